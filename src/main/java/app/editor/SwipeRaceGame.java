/*
 * Runs the game's lifecycle: create loads settings, translations, graphics and audio, merges saved
 * and stock tracks, builds the screens and shows the main menu. Screens sit on a stack that
 * update, render, resize, pause and resume walk under its lock, while the input multiplexer holds
 * their processors in reverse stack order so the top screen sees input first and debug overlays
 * stay above the rest. update also plays delayed sound effects and steps music fades once per
 * frame. saveTracks writes the track list back in the shape loadTracks reads, and sendRequest
 * posts to the server on a background executor, with toasts on failure.
 */
package app.editor;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.InputMultiplexer;

import app.game.Launcher;
import app.game.MusicManager;
import app.game.NullInputHandler;

import app.game.ResponseCallback;
import app.pretty.PrettyTime;

import app.track.NameKey;
import app.track.Track;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.net.SendHttpRequestTask;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import com.badlogic.gdx.InputProcessor;

import de.dakror.swiperace.AndroidLauncher;

import com.badlogic.gdx.graphics.PixmapIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Stack;
import java.util.regex.Pattern;

import com.badlogic.gdx.math.RandomXS128;

import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.net.NetJavaImpl;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.StreamUtils;

import com.badlogic.gdx.utils.async.AsyncExecutor;

import screens.BaseScreen;
import screens.CountdownScreen;
import screens.CreditsScreen;
import screens.DebugScreen;
import screens.FpsScreen;
import screens.HighScoreScreen;
import screens.LevelResultScreen;
import screens.LoadingScreen;
import screens.MainMenuScreen;
import screens.MedalScreen;
import screens.PauseScreen;
import screens.TrackBrowser;
import screens.TrackSelectScreen;
import screens.TurnScreen;
import screens.TutorialScreen;
import screens.WreckedScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.async.AsyncTaskCallable;

public final class SwipeRaceGame extends ApplicationAdapter {

	/**
	 * Set by the constructor, so static helpers such as sendRequest reach the running game through
	 * it.
	 */
	public static SwipeRaceGame instance;

	/**
	 * Shared services set up in create, with launcher set in the constructor, and read statically
	 * across the game.
	 */
	public static RandomXS128 random;
	public static Preferences settings;
	public static MusicManager audio;
	public static Skin       skin;
	public static Launcher   launcher;
	public static InputMultiplexer inputMultiplexer;
	public static I18NBundle bundle;
	public static PrettyTime prettyTime;
	public static TextureAtlas atlas;
	/**
	 * Known tracks, saved ones first and then stock ones whose names were not taken; loadTracks
	 * adds no name twice, ignoring case.
	 */
	public Array<Track> tracks;
	/**
	 * Name and key pairs handed out by findOrAddPair, which searches linearly instead of relying
	 * on hashing.
	 */
	public HashSet<NameKey> pairs;
	/**
	 * Holds the request being built in sendRequest; it must be null between calls or sendRequest
	 * throws.
	 */
	public HttpRequestBuilder requestBuilder;
	/**
	 * Bottom screen at index 0, top screen last; also the lock that every screen operation and
	 * each frame's update and draw take.
	 */
	public final Stack<BaseScreen> screens = new Stack<>();

	/**
	 * Runs before create; the checker is later cast back to read its state, where 0 turns on
	 * request logging and the debug overlays.
	 */
	public SwipeRaceGame (AndroidLauncher.ConnectivityChecker connectivityChecker) { instance = this; launcher = connectivityChecker; }

	/**
	 * Accepts one character at a time if it is a letter in any script, a digit 0-9 or a space; for
	 * example 'é' and '7' pass, '_' and '-' are rejected.
	 */
	public static final TextField.TextFieldFilter nameFilter = new TextField.TextFieldFilter() {

		public final Pattern pattern = Pattern.compile("[\\p{L}0-9 ]");

		@Override public final boolean acceptChar (final TextField textField, final char c) {
			return pattern.matcher(String.valueOf(c)).matches();
		}

	};

	/**
	 * Indexed by the stored language setting in loadBundle, so the position of each code is what a
	 * stored index means.
	 */
	public static final String[] languages = { "en", "de", "es", "fr" };

	/**
	 * Sends body as a POST to the server on the network executor and reports the reply text or the
	 * error to callback; with loading set, LoadingScreen covers the screens until the reply is
	 * handled.
	 */
	public static void sendRequest (final String body, final boolean loading, final ResponseCallback callback) {
		final HttpRequestBuilder requestBuilder = instance.requestBuilder;
		// Guards against a half-built request left in the shared builder; the builder is emptied
		// again below once the request is taken out.
		if (requestBuilder.httpRequest != null)
			throw new IllegalStateException("A new request has already been started. Call HttpRequestBuilder.build() first.");
		(requestBuilder.httpRequest = Pools.get(HttpRequest.class).obtain()).timeOut = 1000;
		requestBuilder.validate();
		requestBuilder.httpRequest.httpMethod = "POST";
		requestBuilder.validate();
		// The server URL is a setting, so runs and tests can point it at a local server.
		requestBuilder.httpRequest.url = System.getProperty("swiperace.server", "https://api.example/swiperace/tracks");
		// Appends the version field, so a body of a=b is sent as a=b&sv=1.
		final String content = body + "&sv=" + 1;
		requestBuilder.validate();
		requestBuilder.httpRequest.content = content;
		requestBuilder.validate();
		final HttpRequest request = requestBuilder.httpRequest;
		requestBuilder.httpRequest = null;

		// Pushed before sending, so it is on the stack before any reply can try to remove it.
		if (loading) instance.pushScreen(LoadingScreen.instance);

		final HttpResponseListener listener = new HttpResponseListener() {

			@Override public final void handleHttpResponse (NetJavaImpl.HttpClientResponse response) {
				InputStream input = null;

				// getInputStream throws for HTTP error statuses, so the error stream is read
				// instead and the server's error body still reaches callback.
				try {
					input = response.connection.getInputStream();
				} catch (IOException e) {
					input = response.connection.getErrorStream();
				}

				// Stays empty when neither stream is available or reading fails, and callback then
				// gets an empty string.
				String responseText = "";

				if (input != null) try {
					responseText = StreamUtils.copyStreamToString(input, response.connection.getContentLength());
				} catch (IOException e) {} finally {
					StreamUtils.closeQuietly(input);
				}

				Pools.free(request);

				// Logs the request body and the reply as indented JSON, with tabs widened to two
				// spaces.
				if (((AndroidLauncher.ConnectivityChecker)launcher).getState() == 0) {
					final JsonValue.PrettyPrintSettings printSettings = new JsonValue.PrettyPrintSettings();
					printSettings.outputType = JsonWriter.OutputType.javascript;
					System.out.println(new StringBuilder("> ").append(body).toString());
					final StringBuilder builder = new StringBuilder("< ");
					final JsonValue parsed = new JsonReader().parse(responseText);
					final com.badlogic.gdx.utils.StringBuilder buffer = new com.badlogic.gdx.utils.StringBuilder(512);
					JsonValue.prettyPrint(parsed, buffer, 0, printSettings);
					System.out.println(builder.append(buffer.toString().replaceAll("\t", "  ")).append("\n").toString());
				}

				callback.onResponse(responseText);

				// Removed here after callback runs, but before it in failed.
				if (loading) instance.removeScreen(LoadingScreen.instance);
			}

			@Override public final void failed (Exception error) {

				// The toast goes on the screen under LoadingScreen, since that one is about to be
				// removed; the lock keeps the stack from changing while the screen is chosen.
				synchronized (instance.screens) {
					BaseScreen screen = instance.screens.peek();

					if (screen instanceof LoadingScreen) screen = instance.screens.get(instance.screens.size() - 2);

					// An unresolvable host is reported as no internet; any other error as a
					// general network error.
					if (error instanceof UnknownHostException) screen.showToast(bundle.get("NoInternet"));
					else {
						screen.showToast(bundle.get("NetError"));
					}
				}

				if (loading) instance.removeScreen(LoadingScreen.instance);

				callback.onFailure(error);

				Pools.free(request);
			}

		};

		// The request goes through the library's Java networking backend: a connection is opened
		// here, registered with its listener, and sent by a SendHttpRequestTask on the backend's
		// executor.
		final NetJavaImpl netJavaImpl = Gdx.net.netJavaImpl;

		if (request.url == null) {
			listener.failed(new GdxRuntimeException("can't process a HTTP request without URL set"));
		} else {
			try {
				final String method = request.httpMethod;
				URL url;
				// A GET would carry content as a query string; POST and PUT write it as the
				// request body instead, which is what doingOutput selects.
				if (method.equalsIgnoreCase("GET")) {
					final String query = request.content;
					final String queryString = query != null && !"".equals(query) ? "?" + query : "";
					url = new URL(request.url + queryString);
				} else {
					url = new URL(request.url);
				}

				final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				final boolean doingOutput = method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT");
				connection.setDoOutput(doingOutput);
				connection.setDoInput(true);
				connection.setRequestMethod(method);
				HttpURLConnection.setFollowRedirects(request.followRedirects);

				// Registered under the backend's lock, keyed by request; the catch below removes
				// both entries again if any later step throws.
				synchronized (netJavaImpl) {
					netJavaImpl.connections.put(request, connection);
					netJavaImpl.listeners.put(request, listener);
				}

				for (Map.Entry<String, String> header : request.headers.entrySet())
					connection.addRequestProperty(header.getKey(), header.getValue());

				connection.setConnectTimeout(request.timeOut);
				connection.setReadTimeout(request.timeOut);

				final AsyncExecutor asyncExecutor = netJavaImpl.asyncExecutor;
				final SendHttpRequestTask task = new SendHttpRequestTask(netJavaImpl, doingOutput, request, connection, listener);
				// A disposed executor ends up in the catch, so callback still gets onFailure.
				if (asyncExecutor.executor.isShutdown())
					throw new GdxRuntimeException("Cannot run tasks on an executor that has been shutdown (disposed)");
				asyncExecutor.executor.submit(new AsyncTaskCallable(task));
			} catch (Exception e) {
				// failed already frees request to the pool; finally still drops the registered
				// connection and listener.
				try {
					listener.failed(e);
				} finally {
					netJavaImpl.removeFromConnectionsAndListeners(request);
				}
			}
		}
	}

	/**
	 * Picks the translation bundle for the chosen language, falling back to the device's default
	 * locale and then to the base file, and stores it together with a matching PrettyTime.
	 */
	public static void loadBundle () {
		final Locale locale;
		I18NBundle bundle;
		I18NBundle baseBundle;
		// settings.getLanguage() indexes languages, so it must be 0 to 3.
		Locale targetLocale = locale = new Locale(languages[settings.getLanguage()]);

		final FileHandle baseFileHandle = new FileHandle(Gdx.files.assets, "i18n/SwipeRace", 2);

		baseBundle = null;
		bundle = null;
		// Tries the chosen locale, then Locale.getDefault() once if it differs, then stops.
		for (; targetLocale != null; targetLocale = targetLocale.equals(Locale.getDefault()) ? null : Locale.getDefault()) {
			final String language = targetLocale.getLanguage();
			final String country = targetLocale.getCountry();
			final String variant = targetLocale.getVariant();

			// Most specific first, ending at the root: chosen de gives [de, ROOT], and a locale
			// de_AT gives [de_AT, de, ROOT].
			final java.util.ArrayList candidateLocales = new java.util.ArrayList(4);
			if (variant.length() > 0) {
				candidateLocales.add(targetLocale);
			}
			if (country.length() > 0) {
				candidateLocales.add(candidateLocales.size() == 0 ? targetLocale : new Locale(language, country));
			}
			if (language.length() > 0) {
				candidateLocales.add(candidateLocales.size() == 0 ? targetLocale : new Locale(language));
			}
			candidateLocales.add(I18NBundle.ROOT_LOCALE);
			bundle = I18NBundle.loadBundleChain(baseFileHandle, candidateLocales, 0, baseBundle);

			if (bundle != null) {
				final Locale bundleLocale = bundle.locale;
				final boolean isBaseBundle = bundleLocale.equals(I18NBundle.ROOT_LOCALE);
				// Stops on any translated bundle, or on the base bundle when that is what was
				// asked for; a base-only result is kept as the fallback while the default locale
				// is tried.
				if (!isBaseBundle || bundleLocale.equals(locale)
					|| candidateLocales.size() == 1 && bundleLocale.equals(candidateLocales.get(0))) break;
				if (isBaseBundle && baseBundle == null) {
					baseBundle = bundle;
				}
			}
		}

		// With nothing better found for either locale, the first base bundle is used; with no
		// bundle at all, loading fails.
		if (bundle == null) if (baseBundle != null) bundle = baseBundle;
		else throw new MissingResourceException(
			new StringBuilder("Can't find bundle for base file handle ").append(baseFileHandle.path())
				.append(", locale ").append(locale).toString(), baseFileHandle + "_" + locale, "");

		SwipeRaceGame.bundle = bundle;
		// Lookups of absent keys no longer throw.
		I18NBundle.exceptionOnMissingKey = false;
		// Uses the locale actually loaded, which can differ from the chosen one after a fallback.
		prettyTime = new PrettyTime(SwipeRaceGame.bundle.locale);
	}

	/**
	 * Builds everything in dependency order: settings before the bundle, bundle, atlas and skin
	 * before any screen (each screen builds itself in its constructor), pairs before the tracks.
	 */
	@Override public final void create () {
		// Read first, since loadBundle indexes languages with the stored language.
		settings = Gdx.app.getPreferences("swiperace");
		// Android back key reaches the screens instead of closing the activity.
		Gdx.input.setCatchBackKey(true);
		random = new RandomXS128();
		loadBundle();
		atlas = new TextureAtlas(new FileHandle(Gdx.files.assets, "swiperace.atlas", 2));
		skin = new Skin(new FileHandle(Gdx.files.assets, "swiperace.skin", 2), atlas);
		audio = new MusicManager();

		inputMultiplexer = new InputMultiplexer();
		Gdx.input.setInputProcessor(inputMultiplexer);
		// Screens go in front of it, so the back key exits only when no screen consumed it.
		inputMultiplexer.addProcessor(new BackKeyHandler());

		requestBuilder = new HttpRequestBuilder();

		tracks = new Array<>();
		pairs = new HashSet<>();
		final FileHandle local = Gdx.files.local("tracks/swiperace_tracks.txt");
		final JsonReader reader = new JsonReader();
		// Without a saved file, an empty list in the same [1, tracks] shape is parsed, so only
		// stock tracks get loaded.
		loadTracks(local.exists() ? reader.parse(local) : reader.parse("[1, []]"), reader);

		// Each screen is created once here and stored in its class's static field.
		LoadingScreen.instance = new LoadingScreen();
		TutorialScreen.instance = new TutorialScreen();
		PauseScreen.instance = new PauseScreen();
		TurnScreen.instance = new TurnScreen();
		CountdownScreen.instance = new CountdownScreen();
		LevelResultScreen.instance = new LevelResultScreen();
		WreckedScreen.instance = new WreckedScreen();
		MedalScreen.instance = new MedalScreen();
		HighScoreScreen.current = new HighScoreScreen();
		TrackSelectScreen.instance = new TrackSelectScreen();
		TrackBrowser.instance = new TrackBrowser();
		CreditsScreen.instance = new CreditsScreen();
		RaceScreen.instance = new RaceScreen();
		TrackEditor.instance = new TrackEditor();
		MainMenuScreen.instance = new MainMenuScreen();

		// The main menu becomes the bottom of the stack.
		pushScreen(MainMenuScreen.instance);

		// A debuggable build also shows the frame rate and graph overlays, above every other screen.
		if (((AndroidLauncher.ConnectivityChecker)launcher).getState() == 0) {
			// Pushed after the menu; each later push is moved under them by belowOverlays.
			pushScreen(new FpsScreen());
			pushScreen(new DebugScreen());
		}
	}

	@Override public final void resize (final int width, final int height) {
		// Every screen on the stack, visible or not, gets the new size.
		synchronized (screens) {
			for (final BaseScreen screen : screens) screen.resize(width, height);
		}
	}

	@Override public final void pause () {
		// Music fades before the screens are told to pause.
		audio.fadeOut();
		synchronized (screens) {
			for (final BaseScreen screen : screens) screen.onPause();
		}
	}

	@Override public final void render () {
		synchronized (screens) {
			// Screens act before anything is drawn, so each frame shows the state from this
			// frame's update.
			update();

			// GL_COLOR_BUFFER_BIT
			Gdx.gl.glClear(16384);
			// Stack iteration runs from index 0 up, so lower screens are drawn first and the top
			// screen is painted over them.
			for (final BaseScreen screen : screens) screen.draw();

			// Counted once per frame for FpsScreen.
			FpsScreen.framesCounted++;
		}
	}

	@Override public final void resume () {
		audio.resume();
		synchronized (screens) {
			for (final BaseScreen screen : screens) screen.onResume();
		}
	}

	/**
	 * Adds screen on top, under any debug overlays, and calls onShow once its input is wired.
	 */
	public final void pushScreen (final BaseScreen screen) {
		synchronized (screens) {
			// Index 0 makes the new top screen see input first. NullInputHandler screens register
			// inputProcessor instead of stage.
			if (screen instanceof NullInputHandler) instance.inputMultiplexer.addProcessor(0, ((NullInputHandler)screen).inputProcessor);
			else inputMultiplexer.addProcessor(0, screen.stage);
			screens.push(screen);
			belowOverlays(screen, 0);
			screen.onShow();
		}
	}

	/**
	 * Places screen one below the top of the stack, so [Menu, Race] becomes [Menu, Pause, Race],
	 * with its input processor second in line; on an empty stack it goes to index 0.
	 */
	public final void insertScreenBelow (final BaseScreen screen) {
		synchronized (screens) {
			if (screen instanceof NullInputHandler) instance.inputMultiplexer.addProcessor(1, ((NullInputHandler)screen).inputProcessor);
			else inputMultiplexer.addProcessor(1, screen.stage);
			screens.add(Math.max(0, screens.size() - 1), screen);
			belowOverlays(screen, 1);
			screen.onShow();
		}
	}

	/**
	 * Removes the topmost screen that is not an overlay: with [Menu, Race, Fps, Debug] there are 2
	 * overlays, and index 4-1-2=1 removes Race.
	 */
	public final void popScreen () {
		synchronized (screens) {
			if (overlays() > 0) {
				removeScreen(screens.get(screens.size() - 1 - overlays()));
				return;
			}
			// Relies on the top screen's processor being first in the multiplexer, as pushScreen
			// arranges.
			screens.peek().dispose();
			inputMultiplexer.processors.removeIndex(0);
			screens.pop();
		}
	}

	/** The debug overlays (FpsScreen, DebugScreen) on the stack; they stay above every other screen. */
	final int overlays () {
		int count = 0;
		for (final BaseScreen screen : screens) if (screen instanceof FpsScreen || screen instanceof DebugScreen) count++;
		return count;
	}

	/** Moves the screen just placed below the debug overlays, that many screens under the top one. */
	final void belowOverlays (final BaseScreen screen, final int fromTop) {
		// Called from pushScreen and insertScreenBelow, inside their lock on screens.
		final int overlays = overlays();
		if (overlays == 0 || screen instanceof FpsScreen || screen instanceof DebugScreen) return;
		final InputProcessor input = screen instanceof NullInputHandler ? ((NullInputHandler)screen).inputProcessor : screen.stage;
		screens.remove(screen);
		// Example: after pushing Race onto [Menu, Fps, Debug], removing it leaves 3 screens, so
		// index 3-2-0=1 gives [Menu, Race, Fps, Debug].
		final int index = Math.max(0, screens.size() - overlays - fromTop);
		screens.add(index, screen);
		inputMultiplexer.processors.removeValue(input, true);
		// Processors are kept in reverse stack order, so stack index 1 of 4 maps to processor
		// 4-1-1=2, behind Debug and Fps.
		inputMultiplexer.addProcessor(screens.size() - 1 - index, input);
	}

	/**
	 * Unlike popScreen, this works on a screen at any depth; its processor is found by identity,
	 * not position.
	 */
	public final void removeScreen (final BaseScreen screen) {
		synchronized (screens) {
			screen.dispose();
			screens.remove(screen);
			if (screen instanceof NullInputHandler) inputMultiplexer.processors.removeValue(((NullInputHandler)screen).inputProcessor, true);
			else inputMultiplexer.processors.removeValue(screen.stage, true);
		}
	}

	public final void saveTracks () {
		final FileHandle file = new FileHandle(null, "tracks/swiperace_tracks.txt", 5);

		// Sorted by Track's natural order before writing.
		tracks.sort();

		// Each pending thumbnail is written once to tracks/<name>.cim and freed, so later saves
		// skip it.
		for (Track track : tracks) {
			if (track.bitmap != null) {
				PixmapIO.writeCIM(Gdx.files.local(new StringBuilder("tracks/").append(track.name).append(".cim").toString()), track.bitmap);
				track.bitmap.dispose();
				track.bitmap = null;
			}
		}

		// Optional fields are written only when set: slots and id when positive, key when not
		// null, the three flags when true, and scores when not empty.
		JsonValue tracksJson = new JsonValue(2);
		for (Track track : tracks) {
			JsonValue trackJson = new JsonValue(1);

			JsonValue nameValue = new JsonValue(track.name);
			nameValue.name = "name";
			trackJson.addChild(nameValue);

			JsonValue versionValue = new JsonValue((long)track.version);
			versionValue.name = "version";
			trackJson.addChild(versionValue);

			JsonValue dataValue = new JsonValue(track.data);
			dataValue.name = "data";
			trackJson.addChild(dataValue);

			if (track.slots > 0) {
				JsonValue slotsValue = new JsonValue((long)track.slots);
				slotsValue.name = "slots";
				trackJson.addChild(slotsValue);
			}

			if (track.id > 0) {
				JsonValue idValue = new JsonValue((long)track.id);
				idValue.name = "id";
				trackJson.addChild(idValue);
			}

			if (track.key != null) {
				JsonValue keyValue = new JsonValue(track.key);
				keyValue.name = "key";
				trackJson.addChild(keyValue);
			}

			if (track.stock) {
				JsonValue stockValue = new JsonValue(track.stock);
				stockValue.name = "stock";
				trackJson.addChild(stockValue);
			}

			if (track.wip) {
				JsonValue wipValue = new JsonValue(track.wip);
				wipValue.name = "wip";
				trackJson.addChild(wipValue);
			}

			if (track.rated) {
				JsonValue ratedValue = new JsonValue(track.rated);
				ratedValue.name = "rated";
				trackJson.addChild(ratedValue);
			}

			if (track.scores.size > 0) {
				JsonValue scoresValue = new JsonValue(2);
				for (int i = 0; i < track.scores.size; i++) {
					scoresValue.addChild(track.scores.get(i).toJson());
				}
				scoresValue.name = "scores";
				trackJson.addChild(scoresValue);
			}

			tracksJson.addChild(trackJson);
		}

		Writer writer = null;
		final Json jsonWriter = new Json();

		// Wrapped as [1, tracks], the shape loadTracks reads with get(1).
		final StringBuilder builder = new StringBuilder("[1, ");
		String serialized;
		if (tracksJson.isValue()) {
			serialized = tracksJson.asString();
		} else {
			final com.badlogic.gdx.utils.StringBuilder buffer = new com.badlogic.gdx.utils.StringBuilder(512);
			JsonValue.json(tracksJson, buffer);
			serialized = buffer.toString();
		}

		String json = jsonWriter.prettyPrint(builder.append(serialized).append("]").toString());

		try {
			writer = file.writer();
			writer.write(json);
		} catch (Exception ex) {
			// Write errors surface as a GdxRuntimeException naming the file; the writer is closed
			// either way.
			throw new GdxRuntimeException("Error writing file: " + file.file + " (" + file.typeName() + ")",
				ex);
		} finally {
			StreamUtils.closeQuietly(writer);
		}
	}

	/**
	 * Stack.peek throws EmptyStackException when no screen is on the stack.
	 */
	public final BaseScreen currentScreen () { synchronized (screens) { return screens.peek(); } }

	/**
	 * Returns the existing pair with this name and key, treating two null keys as equal, or adds a
	 * new one; repeated calls get the same instance.
	 */
	public final NameKey findOrAddPair (final String name, final String key) {
		NameKey nameKey = null;

		for (final NameKey pair : pairs) {
			if (pair.name.equals(name)
				&& (pair.key != null && pair.key.equals(key)
					|| pair.key == null && key == null)) {
				nameKey = pair;
				break;
			}
		}

		if (nameKey == null) {
			nameKey = new NameKey(name, key);
			pairs.add(nameKey);
		}

		return nameKey;
	}

	/**
	 * Same match as findOrAddPair, without adding anything.
	 */
	public final boolean hasPair (final String name, final String key) {
		for (final NameKey pair : pairs) {
			if (pair.name.equals(name)
				&& (pair.key != null && pair.key.equals(key)
					|| pair.key == null && key == null)) return true;
		}

		return false;
	}

	public final void loadTracks (final JsonValue serializedData, final JsonReader jsonReader) {
		// Index 1 holds the list of tracks, after the leading 1 that saveTracks writes.
		JsonValue savedTracks = serializedData.get(1);

		for (int i = 0; i < savedTracks.size; i++) {
			JsonValue trackJson = savedTracks.get(i);

			// The first track with a given name wins, ignoring case; later duplicates in the file
			// are dropped.
			if (!hasTrackNamed(trackJson.getString("name"))) {
				Track track = new Track(trackJson, false);
				tracks.add(track);
			}
		}

		JsonValue stockTracks = jsonReader.parse(new FileHandle(Gdx.files.assets, "tracks/swiperace_tracks.txt", 2));

		stockTracks = stockTracks.get(1);

		for (int i = 0; i < stockTracks.size; i++) {
			boolean added = false;

			JsonValue trackJson = stockTracks.get(i);

			// Saved tracks were added first, so a saved track keeps its name over a stock one of
			// the same name.
			if (!hasTrackNamed(trackJson.getString("name"))) {
				Track track = new Track(trackJson, false);

				tracks.add(track);

				added = true;
			}

			if (added) System.out.println(new StringBuilder("Added new default track: ").append(stockTracks.get(i).getString("name"))
				.toString());
			else System.out.println(new StringBuilder("Skipping default track: ").append(stockTracks.get(i).getString("name")).toString());
		}

		// extract stock thumbnails
		for (Track stockTrack : tracks) {
			// Each track flagged stock, saved ones included, gets its thumbnail copied from assets
			// when no local copy exists; a missing asset is logged and skipped.
			FileHandle thumb = Gdx.files.local(new StringBuilder("tracks/").append(stockTrack.name).append(".cim").toString());

			if (!thumb.exists() && stockTrack.stock) {
				try {
					thumb.write(new FileHandle(Gdx.files.assets, "tracks/" + stockTrack.name + ".cim", 2).read());
					System.out.println("Stock thumbnail extracted: " + stockTrack.name);
				} catch (RuntimeException e) {
					System.err.println(new StringBuilder("Thumbnail not found: ").append(stockTrack.name).toString());
				}
			}
		}
	}

	/**
	 * Case-insensitive, so Loop and loop count as the same name.
	 */
	public final boolean hasTrackNamed (final String name) {
		for (final Track track : tracks) if (track.name.equalsIgnoreCase(name)) return true;
		return false;
	}

	public final void update () {
		synchronized (screens) {
			try {
				// Acts from the top screen down; a screen that removes screens during act can
				// leave i past the end, and the exception then ends this frame's pass.
				for (int i = screens.size() - 1; i > -1; i--) {
					screens.get(i).act();
				}
			} catch (ArrayIndexOutOfBoundsException ignored) {}
		}

		final float delta = Gdx.graphics.getDeltaTime();

		Iterator<MusicManager.PlayRequest> pending = audio.pendingSounds.iterator();

		while (pending.hasNext()) {
			final MusicManager.PlayRequest request = pending.next();

			// delay serves as the remaining time before the effect plays. The callback and
			// removal happen even when Sound is off.
			if ((request.delay -= delta) <= 0) {
				if (settings.getBoolean("Sound")) {
					final Sound sound = request.sound;
					final IntArray streamIds = sound.streamIds;
					int size = streamIds.size;
					// at most 8 streams are tracked, drop the last one
					if (size == 8) {
						size--;
						streamIds.size = size;
					}
					// Android SoundPool arguments: both volumes 1, priority 1, no loop, normal
					// rate; a stream id of 0 means the play failed, and it is not tracked.
					final int streamId = sound.soundPool.play(sound.soundId, 1f, 1f, 1, 0, 1f);
					// New ids go first, so the capped drop above removes the oldest one.
					if (streamId != 0) sound.streamIds.insert(0, streamId);
				}

				if (request.callback != null) request.callback.call(request);

				pending.remove();
			}
		}

		// A fadeLevel of -1 means no fade; it rises by 2 per second, so a fade takes 0.5 s.
		if (audio.fadeLevel > -1) {
			audio.fadeLevel += delta * 2f;

			// With pending music this is a cross-fade: the new track rises as the current one
			// falls.
			if (audio.pendingMusic != null) {
				audio.pendingMusic.setVolume(Math.min(1, audio.fadeLevel));
				audio.currentMusic.setVolume(1 - Math.min(1, audio.fadeLevel));
			} else {
				if (audio.fadingOut) audio.currentMusic.setVolume(1 - Math.min(1, audio.fadeLevel));
				else audio.currentMusic.setVolume(Math.min(1, audio.fadeLevel));
			}

			// When the fade ends, a cross-fade swaps pending into current, and a fade-out pauses
			// or stops the music as pauseAfterFade asks.
			if (audio.fadeLevel >= 1) {
				audio.fadeLevel = -1;

				if (audio.pendingMusic != null) {
					audio.currentMusic.stop();
					audio.currentMusic = audio.pendingMusic;
					audio.pendingMusic = null;
				}

				if (audio.fadingOut) {
					if (audio.pauseAfterFade) audio.currentMusic.pause();
					else {
						audio.currentMusic.stop();
						audio.currentMusic = null;
					}
					audio.fadingOut = false;
					audio.pauseAfterFade = false;
				}
			}
		}

		// Music switched off while playing fades out; switched on while stopped, it resumes.
		if (!audio.fadingOut && audio.currentMusic != null && audio.currentMusic.isPlaying() && !settings.getBoolean("Music")
			&& audio.musicWasOn) {
			audio.fadeOut();
		}
		if (audio.currentMusic != null && !audio.currentMusic.isPlaying() && settings.getBoolean("Music")
			&& !audio.musicWasOn) {
			audio.resume();
		}

		// musicWasOn holds last frame's Music setting, so the two checks above react only when the
		// setting changes.
		audio.musicWasOn = settings.getBoolean("Music");
	}

	/**
	 * saveTracks uses a local Json of the same name, not this one.
	 */
	public static final Json jsonWriter = new Json();

}
