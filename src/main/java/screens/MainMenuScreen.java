/*
 * Runs the main menu: a title page with play, sound, music, language, credits, editor, track-list
 * and award buttons, and below it a car selection page that the whole table slides up to reach.
 * build creates every widget and listener once. Each frame, act places the floating buttons
 * relative to table.y and rescales the car strip by each car's distance from the viewport centre.
 * draw paints the backgrounds, panels and chosen cars behind the stage. The flags inSelection,
 * transitioning, moving and playing gate the listeners so that slides, slot moves and race start
 * do not overlap, and onShow calls resetSelection on every show after the first.
 */
package screens;

import android.os.Build;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.editor.Car;
import app.editor.RaceScreen;
import app.editor.SwipeRaceGame;
import app.editor.TrackEditor;
import app.game.Callback;
import app.game.TrackFormatException;
import app.track.Track;
import track.TrackPiece;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.security.MessageDigest;
import java.util.Comparator;
import java.util.Iterator;

public final class MainMenuScreen extends BaseScreen
{
	public static MainMenuScreen instance;
	/**
	 * Static flag that the first onShow clears, so the reset in onShow is skipped on that first
	 * show. Being static, it is shared by every instance.
	 */
	public static boolean firstRun = true;
	/**
	 * Orders car actors by the CarType declaration order of the name getName() returns. Actors put back
	 * into carGroup then regain their first order. valueOf throws IllegalArgumentException for a
	 * name that is not a CarType.
	 */
	public static final Comparator carComparator = new Comparator()
	{
		@Override
		public final int compare(Object o1, Object o2)
		{
			Actor a1 = (Actor) o1;
			Actor a2 = (Actor) o2;
			return Car.CarType.valueOf(a1.getName()).ordinal() - Car.CarType.valueOf(a2.getName()).ordinal();
		}
	};

	/**
	 * One x,y pair per player, indexed by playerIndex from 0 to 5. draw pins selectionTable at
	 * slot x and at table.y minus its height minus slot y, and a picked car copies its slot pair
	 * into its position, so the six pairs match the six-car limit.
	 */
	public static final float[][] slotPositions = new float[][] {
		{ 375, 40 },
		{ 323, 143 },
		{ 230, 62 },
		{ 177, 160 },
		{ 88, 80 },
		{ 33, 183 }
	};

	/**
	 * Extra scale at full focus: the centred car is drawn at 1.3 times its size, and act shifts it
	 * left and down by half the growth, 0.15 of its width or height.
	 */
	public float focusScale = 0.3f;
	/**
	 * Distance in pixels from the viewport centre at which a car's focus weight reaches 0.
	 */
	public float focusRange = 80;

	/**
	 * Set to 79 in build. It is the HorizontalGroup spacing, the left start of the first slot in
	 * act, the snap target in act and the padding added on each side of the group width.
	 */
	public float slotOffset;

	public Table table;
	public Image titleImage;
	public Table buttonTable, selectionTable;
	public ImageButton soundButton, musicButton, infoButton, editorButton, playButton, menuButton, randomButton, tracksButton, awardButton, upButton, previousButton;
	public TextButton nextButton;
	public ScrollPane scrollPane;
	public HorizontalGroup carGroup;
	public Texture topBackground, bottomBackground;
	public Label trackLabel, playerLabel, selectCarLabel;
	public NinePatch windowPatch;
	public TextureAtlas.AtlasRegion arrowRegion, arrowShadowRegion;
	public Sound whooshSound, clickSound;
	public Music menuMusic;

	/**
	 * Parallel stacks with selectedActors: entry i is player i's car and the strip actor removed
	 * for it. The previous listener pops both together, and resetSelection returns every actor to
	 * the strip.
	 */
	public Array<Car> selectedCars;
	public Array<Actor> selectedActors;
	/**
	 * Slot that the selection panel points at, from 0 to 5. After the sixth pick it stays at 5 and
	 * nextButton is hidden, and the previous listener relies on that to skip its decrement.
	 */
	public int playerIndex = 0;

	public boolean inSelection = false;
	/**
	 * Set while the pane is flinging or by onScrollEnd. act clears it after snapping amountX onto
	 * centerActor once the fling has stopped.
	 */
	public boolean snapPending = false;
	/**
	 * True while selectionTable glides to another slot. The play and up change listeners refuse to
	 * act while it holds.
	 */
	public boolean moving = false;
	/**
	 * True while the table slides between pages. It is set by the play and up listeners before the
	 * slide starts, and input is refused while it holds.
	 */
	public boolean transitioning = false;
	/**
	 * Blocks a second race start. It is set before the race is built and cleared on failure or in
	 * onShow.
	 */
	public boolean playing;

	/**
	 * Set by the editor button together with fadingOut. act swaps in TrackEditor only once the
	 * fade reaches alpha 0 with this set.
	 */
	public boolean openEditor;

	/**
	 * Play button position on the title page, saved when the first car is picked so that the
	 * button can move back. A value of 0 means nothing is saved yet, which onShow and the previous
	 * listener check.
	 */
	public float savedX;
	public float savedY;

	/**
	 * Last car in the strip whose scale came out above 1 in act. It is null after a pick or a step
	 * back until act finds one again.
	 */
	public Actor centerActor;
	/**
	 * Track picked from the track list, or null to pick a random fitting track at race start.
	 */
	public Track selectedTrack;

	@Override
	public final void onShow()
	{
		openEditor = false;
		// On the first show build has just run, so there is nothing to reset. Later shows come
		// back from other screens and restore the title page.
		if (!firstRun)
		{
			super.onShow();
			// Puts the table back at the title page, since the selection page is reached with the
			// table at table.height.
			table.setY(0);
			playing = false;
			// Picking a car moved the play button onto the selection page, so the saved
			// coordinates put it back.
			if (savedX != 0)
				playButton.setPosition(savedX, savedY);
			resetSelection();
		}
		firstRun = false;
		SwipeRaceGame.audio.playMusic(menuMusic);
	}

	@Override
	public final void act()
	{
		super.act();

		// These buttons are stage children, not table cells, so each frame places them from
		// table.y. The info and editor buttons ride with the title page, while the up, menu and
		// random buttons and the track label sit one page lower and rise into view as the table
		// moves up.
		infoButton.setPosition(stage.getWidth() - 90, table.y + stage.getHeight() - 90);
		editorButton.setPosition(90 - editorButton.width, table.y + stage.getHeight() - 90);
		upButton.setPosition(stage.getWidth() - 20 - upButton.width, table.y - upButton.height - 20);

		menuButton.setPosition(stage.getWidth() * 0.745f, table.y - stage.getHeight() * 0.80f);
		trackLabel.setPosition(stage.getWidth() * 0.7f - trackLabel.getPrefWidth(), table.y - stage.getHeight() * 0.85f);
		randomButton.setPosition(stage.getWidth() * 0.83f, table.y - stage.getHeight() * 0.83f);

		// The editor opens only after the fade-out finishes. It is inserted below this screen
		// before this screen is removed.
		if (fadingOut && fadeAlpha == 0 && openEditor)
		{
			SwipeRaceGame.instance.insertScreenBelow(TrackEditor.instance);
			SwipeRaceGame.instance.removeScreen(this);
		}

		if (inSelection)
		{
			// While a fling runs, the snap is deferred. Afterwards, if the pane lies strictly
			// between its ends, amountX jumps so that the centre car, measured from its scaled
			// centre less half its width, sits slotOffset from the pane's left edge.
			if (scrollPane.flingTimer != 0)
				snapPending = true;
			else if (snapPending && centerActor != null && scrollPane.amountX > 0 && scrollPane.amountX < carGroup.width - scrollPane.width)
			{
				scrollPane.amountX = MathUtils.clamp(centerActor.x + (centerActor.scaleX - 1) * centerActor.width / 2 - slotOffset, 0, scrollPane.maxX);
				snapPending = false;
			}

			for (int i = 0; i < carGroup.children.size; i++)
			{
				Actor car = carGroup.children.get(i);
				// The focus weight falls from 1 at the viewport centre to 0 at focusRange away. It
				// measures from the actor's centre after scaling, minus the pane offset when
				// enabled. With focusRange 80, a distance of 40 gives focus 0.5 and scale 1.15; 80
				// or more gives scale 1.
				float focus = 1 - MathUtils.clamp(Math.abs(car.x + (car.scaleX - 1) * car.width / 2 + car.width / 2 - (scrollPane.scrollX ? scrollPane.visualAmountX : 0) - scrollPane.width / 2), 0, focusRange) / focusRange;
				float scale = 1 + focusScale * focus;

				// The last child with focus above 0 wins. If no car is within focusRange,
				// centerActor keeps its previous value.
				if (scale > 1)
					centerActor = car;

				car.scaleX = scale;
				car.scaleY = scale;
				// The slot is fixed from the child index: 161.8 apart, starting at slotOffset.
				// Shifting left by half the growth makes the car grow around its centre. Width 100
				// at focus 1 shifts by 15, so index 2 lands at 323.6 + 79 - 15 = 387.6.
				float x = i * 161.8f + slotOffset - focusScale / 2 * car.width * focus;
				if (car.x != x)
					car.x = x;
				// Lowering y by half the height growth keeps the car centred vertically on the row
				// at y 25.
				car.setY(25 - focusScale / 2 * car.height * focus);
			}
		}
	}

	/**
	 * Returns to the title state. Chosen actors go back to the strip in type order, amountX ends
	 * at 0 and amountY at maxY.
	 */
	public final void resetSelection()
	{
		transitioning = false;
		moving = false;
		inSelection = false;
		selectedCars.clear();
		playerIndex = 0;
		selectedTrack = null;
		// Random is the default track choice, so its toggle is checked to match selectedTrack
		// being null.
		randomButton.setChecked(true);
		previousButton.setVisible(false);
		nextButton.setVisible(true);
		nextButton.setText(SwipeRaceGame.bundle.get("Next"));
		trackLabel.setText(SwipeRaceGame.bundle.get("CurrentTrack") + ": " + SwipeRaceGame.bundle.get("Random"));
		playerLabel.setText(SwipeRaceGame.bundle.get("Player") + " " + (playerIndex + 1));

		for (int i = 0; i < selectedActors.size; i++)
			carGroup.addActorAt(selectedActors.get(i));
		selectedActors.clear();
		carGroup.children.sort(carComparator);

		// scroll the car list back to its start
		float scrollX = scrollPane.amountX;
		// Worked case: with overscrollX 0 and amountX 300, the ternary yields 0 and the clamp
		// keeps it there. A negative amount is also clamped up to 0.
		if (0 > scrollX + scrollPane.overscrollX)
			scrollX = 0 - scrollPane.overscrollX;
		scrollPane.amountX = MathUtils.clamp(0 < scrollX ? 0 : scrollX, 0, scrollPane.maxX);

		// Y follows the same pattern aimed at maxY: any amountY below maxY is raised to it, and
		// the clamp caps it at maxY.
		float scrollY = scrollPane.amountY;
		float maxY = scrollPane.maxY;
		if (scrollY > maxY + scrollPane.overscrollY)
			scrollY = maxY + scrollPane.overscrollY;
		scrollPane.amountY = MathUtils.clamp(scrollY < maxY ? maxY : scrollY, 0, maxY);
	}

	@Override
	public final void draw()
	{
		// Everything in this batch is drawn before super.draw, so stage actors paint on top. Every
		// colour multiplies alpha by fadeAlpha, so this layer fades with the screen.
		stage.getBatch().begin();

		stage.getBatch().setColor(1, 1, 1, fadeAlpha);
		// Each half is one stage tall. The top image covers the title page at table.y, and the
		// bottom image covers the selection page one stage below it.
		stage.getBatch().draw(topBackground, 0, table.y - stage.getHeight() + stage.getHeight(), stage.getWidth(), stage.getHeight());
		stage.getBatch().draw(bottomBackground, 0, table.y - stage.getHeight(), stage.getWidth(), stage.getHeight());
		// Translucent black for the drop shadows drawn next, each grown 5 pixels on every side.
		stage.getBatch().setColor(0, 0, 0, 0.35f * fadeAlpha);

		float startX = stage.getWidth() / 8 * 3, startY = stage.getHeight() / 7 * 2 - 10;
		float panelWidth = stage.getWidth() / 4, panelHeight = stage.getHeight() * 0.4f;

		buttonTable.setPosition(stage.getWidth() - buttonTable.width, table.y + (stage.getHeight() - buttonTable.height) / 2 - 20);

		windowPatch.draw(stage.getBatch(), startX - 5, table.y + startY - 5, panelWidth + 10, panelHeight + 10);
		windowPatch.draw(stage.getBatch(), buttonTable.x, buttonTable.y, buttonTable.width + 20, buttonTable.height);

		stage.getBatch().setColor(1, 1, 1, fadeAlpha);
		// Opaque strip over the panel shadow, one tenth of the stage tall.
		windowPatch.draw(stage.getBatch(), startX, table.y + startY, panelWidth, stage.getHeight() / 10);

		float selectionWidth = selectionTable.width;
		float selectionHeight = selectionTable.height;

		// During a slide or on the title page, the selection panel is pinned to the current slot.
		// Once selection is active, slot changes are left to its moveTo actions.
		if (transitioning || !inSelection)
			selectionTable.setPosition(slotPositions[playerIndex][0], table.y - selectionHeight - slotPositions[playerIndex][1]);

		// Chosen cars are drawn at 0.75 scale, rotated by their direction angle (83 degrees as set
		// when picked), and placed from their slot position relative to the panel width and
		// table.y.
		for (Car car : selectedCars)
		{
			float carWidth = car.region.regionWidth * 0.75f, carHeight = car.region.regionHeight * 0.75f;
			stage.getBatch().draw(car.region, car.position.x - carWidth / 2 + selectionWidth - 93.5f, table.y - selectionTable.height - car.position.y - 55.5f - carHeight / 2, carWidth / 2, carHeight / 2, carWidth, carHeight, 1, 1, car.direction.angle());
		}

		// The panel and its arrow fade with selectionTable's alpha, which the play listener sets
		// to 1 when the slide starts.
		if (inSelection)
		{
			stage.getBatch().setColor(0, 0, 0, 0.35f * selectionTable.color.a * fadeAlpha);
			windowPatch.draw(stage.getBatch(), selectionTable.x - 5, selectionTable.y - 5, selectionWidth + 10, selectionHeight + 10);
			stage.getBatch().draw(arrowShadowRegion, selectionTable.x + selectionWidth - 110 - 8.5f, selectionTable.y - 45 - 8.5f, arrowShadowRegion.regionWidth, arrowShadowRegion.regionHeight);

			stage.getBatch().setColor(1, 1, 1, selectionTable.color.a * fadeAlpha);
			windowPatch.draw(stage.getBatch(), selectionTable.x, selectionTable.y, selectionWidth, selectionHeight);
			stage.getBatch().draw(arrowRegion, selectionTable.x + selectionWidth - 110, selectionTable.y - 45, arrowRegion.regionWidth, arrowRegion.regionHeight);
		}
		stage.getBatch().end();

		super.draw();
	}

	@Override
	public final void build()
	{
		selectedActors = new Array<Actor>();

		clickSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/click3.ogg", 2));
		whooshSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/whoosh.ogg", 2));
		menuMusic = Gdx.audio.newMusic(new FileHandle(Gdx.files.assets, "music/Cut and Dry.ogg", 2));
		topBackground = new Texture(new FileHandle(Gdx.files.assets, "mainmenuU.jpg", 2), 0, false);
		bottomBackground = new Texture(new FileHandle(Gdx.files.assets, "mainmenuD.jpg", 2), 0, false);

		windowPatch = SwipeRaceGame.atlas.createPatch();
		arrowRegion = SwipeRaceGame.atlas.findRegion("window-arr");
		arrowShadowRegion = SwipeRaceGame.atlas.findRegion("window-arr-shadow");

		table = new Table();
		table.setFillParent();
		stage.addActor(table);
		table.align = (table.align | 2) & ~4;

		titleImage = new Image(new TextureRegionDrawable(new TextureRegion(new Texture(new FileHandle(Gdx.files.assets, "Title.png", 2), 0, false))), Scaling.fit);
		Cell titleRow = table.row();
		titleRow.padTop(20);
		titleRow.top();
		titleRow.colspan(3);
		// The title takes a quarter of the stage height across all three columns.
		table.add(titleImage).height(this.stage.getHeight() / 4);

		ImageButtonStyle play = SwipeRaceGame.skin.get("blue-circle", ImageButtonStyle.class);
		play.imageUp = SwipeRaceGame.skin.getDrawable("symb_play");
		playButton = new ImageButton(play);
		playButton.addListener(new PlayButtonListener()
		{
			@Override
			public void changed(Actor a)
			{
				SwipeRaceGame.audio.playSound(clickSound);

				// On the selection page a tap starts a race, and on the title page it starts the
				// upward slide. moving and transitioning block both while an animation runs.
				if (inSelection && !transitioning && !moving && !playing)
				{
					playing = true;
					RaceScreen.instance.resetRace();
					// Each chosen car is copied by type into the race's car array. Once carCount
					// reaches 6, the remaining cars are skipped.
					for (Car car : selectedCars)
					{
						RaceScreen race = RaceScreen.instance;
						Car copy = new Car(car.type);
						int count = race.carCount;
						if (count == 6)
							continue;
						race.cars[count] = copy;
						count++;
						race.carCount = count;
					}

					Track track = selectedTrack;
					String error = null;
					if (track == null)
					{
						// pick a random track that has enough slots for all players
						int players = selectedCars.size;
						Array tracks = SwipeRaceGame.instance.tracks;
						boolean ordered = tracks.ordered;
						// pool is a copy of the track list, so picks are removed from the copy
						// without touching the shared list. Each rejected pick is dropped, so
						// every track is tried at most once, and an empty pool leaves track null.
						Object[] pool = (Object[]) java.lang.reflect.Array.newInstance(tracks.items.getClass().getComponentType(), tracks.size);
						int size = tracks.size;
						System.arraycopy(tracks.items, 0, pool, 0, size);
						do
						{
							if (size == 0)
							{
								track = null;
								break;
							}
							int index = SwipeRaceGame.random.nextInt(size);
							if (index >= size)
								throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
							Object picked = pool[index];
							size--;
							// Removal follows the Array's ordered flag: either the tail shifts
							// left, or the last item moves into the gap.
							if (ordered)
								System.arraycopy(pool, index + 1, pool, index, size - index);
							else
								pool[index] = pool[size];
							pool[size] = null;
							track = (Track) picked;
						}
						while (track == null || track.wip || track.slots < players);
					}
					RaceScreen.instance.track = track;

					try
					{
						RaceScreen.instance.loadTrack(TrackPiece.parseTrack(track));
					}
					catch (TrackFormatException e)
					{
						e.printStackTrace();
						error = e.getMessage();
					}

					// With no fitting track or a parse error, a toast shows the message, the race
					// is cleared and playing is released so that another tap can retry.
					if (track == null || error != null)
					{
						showToast(error);
						RaceScreen.instance.resetRace();
						playing = false;
					}
					else
					{
						SwipeRaceGame.audio.stopMusic();
						// Music stops before the countdown screen is pushed on top.
						SwipeRaceGame.instance.pushScreen(CountdownScreen.instance);
					}
				}
				else if (!transitioning && !moving)
				{
					// transitioning is set first. The table then moves up by its own height in
					// 0.75 seconds between two run tasks, and inSelection turns true at once, so
					// act scales cars during the slide.
					transitioning = true;
					selectionTable.setColor(1, 1, 1, 1);
					table.addAction(Actions.sequence(Actions.run(new SlideTask(this)), Actions.moveTo(0, table.height, 0.75f), Actions.run(new ClearTransitioningTask(this))));
					inSelection = true;
					SwipeRaceGame.audio.playSound(whooshSound);
				}
			}
		});
		Actor playImage = playButton.getImage();
		playImage.scaleX = 2;
		playImage.scaleY = 2;
		Cell playRow = table.row();
		playRow.padTop(65);
		playRow.colspan(3);
		table.add(playButton).size(150);

		ImageButtonStyle sound = new ImageButtonStyle(SwipeRaceGame.skin.get("black-square", ImageButtonStyle.class));
		sound.imageUp = SwipeRaceGame.skin.getDrawable("symb_volume");
		sound.imageChecked = SwipeRaceGame.skin.getDrawable("symb_mute");
		// The checked background reuses the up drawable, so only the icon shows the muted state.
		sound.checked = sound.up;

		sound.unpressedOffsetX = sound.checkedOffsetX = sound.pressedOffsetX = 7;
		sound.unpressedOffsetY = sound.checkedOffsetY = 5;
		sound.pressedOffsetY = 4;

		soundButton = new ImageButton(sound);
		// Checked means muted, so the button shows the inverse of the stored setting. The listener
		// writes the inverse back and flushes.
		soundButton.setChecked(!SwipeRaceGame.settings.getBoolean("Sound"));
		soundButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(Actor a)
			{
				SwipeRaceGame.audio.playSound(clickSound);
				SwipeRaceGame.settings.putBoolean("Sound", !soundButton.isChecked);
				SwipeRaceGame.settings.flush();
			}
		});
		Actor soundImage = soundButton.getImage();
		soundImage.scaleX = 0.75f;
		soundImage.scaleY = 0.75f;

		ImageButtonStyle music = new ImageButtonStyle(SwipeRaceGame.skin.get("black-square", ImageButtonStyle.class));
		music.imageUp = SwipeRaceGame.skin.getDrawable("symb_music");
		music.imageChecked = SwipeRaceGame.skin.getDrawable("symb_music_mute");
		music.checked = music.up;

		music.unpressedOffsetX = music.checkedOffsetX = music.pressedOffsetX = 7;
		music.unpressedOffsetY = music.checkedOffsetY = 5;
		music.pressedOffsetY = 4;

		musicButton = new ImageButton(music);
		// Uses the same inverse mapping as the sound button, here for the Music setting.
		musicButton.setChecked(!SwipeRaceGame.settings.getBoolean("Music"));
		musicButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(Actor a)
			{
				SwipeRaceGame.audio.playSound(clickSound);
				SwipeRaceGame.settings.putBoolean("Music", !musicButton.isChecked);
				SwipeRaceGame.settings.flush();
			}
		});
		Actor musicImage = musicButton.getImage();
		musicImage.scaleX = 0.75f;
		musicImage.scaleY = 0.75f;

		// Sound is right-aligned and music left-aligned, each with expandX, so they flank the
		// centred language button.
		Cell settingsRow = table.row();
		settingsRow.padTop(50);
		settingsRow.top();
		Cell soundCell = table.add(soundButton);
		soundCell.right();
		soundCell.expandX();
		soundCell.padRight(30);

		ImageButton langButton = new ImageButton(SwipeRaceGame.skin.get("language", ImageButtonStyle.class));
		langButton.setSkin(SwipeRaceGame.skin);
		ImageButtonStyle style = langButton.getStyle();
		style.imageUp = SwipeRaceGame.skin.getDrawable("flag_" + SwipeRaceGame.languages[SwipeRaceGame.settings.getLanguage()]);
		langButton.setStyle(style);
		langButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(Actor a)
			{
				SwipeRaceGame.audio.playSound(clickSound);
				Preferences settings = SwipeRaceGame.settings;
				// Steps through the language list and wraps around: with three languages, index 2
				// becomes 0.
				int language = (settings.getLanguage() + 1) % SwipeRaceGame.languages.length;
				// Writes through the shared-preferences editor, creating it on first use, then
				// flushes.
				if (settings.editor == null)
					settings.editor = settings.sharedPrefs.edit();
				settings.editor.putInt("Language", language);
				SwipeRaceGame.settings.flush();
				ImageButton button = (ImageButton) a;
				ImageButtonStyle buttonStyle = button.getStyle();
				buttonStyle.imageUp = SwipeRaceGame.skin.getDrawable("flag_" + SwipeRaceGame.languages[SwipeRaceGame.settings.getLanguage()]);
				button.setStyle(buttonStyle);

				// After the bundle reloads, every open screen re-reads its texts. The loop holds
				// the screen list's lock while it iterates.
				SwipeRaceGame.loadBundle();
				// update the texts of all open screens
				synchronized (SwipeRaceGame.instance.screens)
				{
					Iterator<BaseScreen> iterator = SwipeRaceGame.instance.screens.iterator();
					while (iterator.hasNext())
						iterator.next().refresh();
				}
			}
		});
		Cell langCell = table.add(langButton);
		langCell.padTop(46);
		langCell.center();

		Cell musicCell = table.add(musicButton);
		musicCell.left();
		musicCell.expandX();
		musicCell.padLeft(30);

		ImageButtonStyle info = createCircleButtonStyle(-15, "symb_info");
		info.checkedOffsetY = -19;
		info.pressedOffsetY = -19;
		infoButton = new ImageButton(info);
		infoButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SwipeRaceGame.audio.playSound(clickSound);
				SwipeRaceGame.instance.pushScreen(CreditsScreen.instance);
			}
		});
		stage.addActor(infoButton);

		ImageButtonStyle editor = createCircleButtonStyle(15, "symb_editor");
		editor.unpressedOffsetY = -15;
		editor.checkedOffsetY = -19;
		editor.pressedOffsetY = -19;
		editorButton = new ImageButton(editor);
		editorButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SwipeRaceGame.audio.playSound(clickSound);
				SwipeRaceGame.audio.stopMusic();
				// Only flags are set here; act completes the switch once the fade ends.
				fadingOut = true;
				openEditor = true;
			}
		});
		stage.addActor(editorButton);

		selectionTable = new Table();
		selectionTable.pad(10);
		stage.addActor(selectionTable);
		selectionTable.setSize(this.stage.getWidth() * 0.405f, this.stage.getHeight() / 3 + 15);

		playerLabel = new Label(SwipeRaceGame.bundle.get("Player") + " 1", SwipeRaceGame.skin, "huge", Color.WHITE);
		// refresh rebuilds this label's text with the current player number.
		playerLabel.setName("donottranslate");
		playerLabel.setFontScale(0.5f);
		selectionTable.row().expandX();
		Cell playerCell = selectionTable.add(playerLabel);
		playerCell.left();
		playerCell.top();
		playerCell.padLeft(50);

		ImageButtonStyle back = createCircleButtonStyle(0, "symb_rightarrow");
		back.pressedOffsetY = -4;
		previousButton = new ImageButton(back);
		// The click listener only plays the sound. The change listener below does the work, and
		// the back key fires it directly.
		previousButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SwipeRaceGame.audio.playSound(clickSound);
			}
		});
		previousButton.addListener(new PreviousButtonListener()
		{
			@Override
			public void changed(Actor a)
			{
				if (transitioning) return;

				// After a sixth pick, playerIndex stayed at 5 with next hidden, so the index drops
				// only while next is visible. After three picks, index 3 becomes 2 and the car at
				// slot 2 is removed. After six picks, index 5 stays and the sixth car is removed.
				if (nextButton.isVisible()) playerIndex--;

				// Both stacks are popped together, and the returned actor is sorted back into
				// CarType order.
				carGroup.addActorAt(selectedActors.pop());
				carGroup.children.sort(carComparator);
				selectedCars.pop();
				playerLabel.setText(SwipeRaceGame.bundle.get("Player") + " " + (playerIndex + 1));

				moving = true;
				selectionTable.addAction(Actions.sequence(Actions.moveTo(slotPositions[playerIndex][0], table.y - selectionTable.height - slotPositions[playerIndex][1], 0.35f), Actions.run(new ClearMovingAfterPreviousTask(this))));
				previousButton.setVisible(playerIndex > 0);
				nextButton.setVisible(true);
				nextButton.setText(SwipeRaceGame.bundle.get(playerIndex == 5 ? "Finish" : "Next"));
				centerActor = null;
				// With no car chosen any more, the play button returns to its title position.
				if (savedX != 0 && playerIndex == 0)
					playButton.addAction(Actions.moveTo(savedX, savedY, 0.75f));
			}
		});
		previousButton.setVisible(false);
		Cell previousCell = selectionTable.add(previousButton);
		previousCell.right();
		previousCell.top();
		previousCell.size(60);

		selectCarLabel = new Label("SelectCar", SwipeRaceGame.skin, "default-font", Color.LIGHT_GRAY);
		selectionTable.row();
		Cell selectCarCell = selectionTable.add(selectCarLabel);
		selectCarCell.left();
		selectCarCell.top();
		selectCarCell.padLeft(75);
		selectCarCell.padTop(-5);
		selectCarCell.padBottom(10);

		final ChangeListener selectCarListener = new SelectCarListener()
		{
			@Override
			public void changed(Actor a)
			{
				SwipeRaceGame.audio.playSound(clickSound);

				// Runs from the next button and from a tap on the centred car, so it reads only
				// centerActor and ignores its argument.
				if (centerActor != null && !transitioning)
				{
					// At most six cars. Each new car faces 83 degrees and takes the current slot's
					// coordinates, which draw uses.
					if (selectedCars.size < 6)
					{
						Car car = new Car(Car.CarType.valueOf(centerActor.getName()));
						car.direction.x = MathUtils.cosDeg(83);
						car.direction.y = MathUtils.sinDeg(83);
						car.position.x = slotPositions[playerIndex][0];
						car.position.y = slotPositions[playerIndex][1];
						selectedCars.add(car);

						// Below the last slot, the panel glides to the next slot. At slot 5 the
						// index stays put and next is hidden, which ends selection at six cars.
						if (playerIndex < 5)
						{
							playerIndex++;
							moving = true;
							selectionTable.addAction(Actions.sequence(Actions.moveTo(slotPositions[playerIndex][0], table.y - selectionTable.height - slotPositions[playerIndex][1], 0.35f), Actions.run(new ClearMovingAfterSelectTask(this))));
						}
						else
							nextButton.setVisible(false);
						nextButton.setText(SwipeRaceGame.bundle.get(playerIndex == 5 ? "Finish" : "Next"));
						previousButton.setVisible(playerIndex > 0);
						selectedActors.add(centerActor);

						// Removing the actor from the strip means each car type can be chosen only
						// once until it is returned.
						carGroup.removeActor(centerActor, true);
						centerActor = null;

						playerLabel.setText(SwipeRaceGame.bundle.get("Player") + " " + (playerIndex + 1));

						// A chosen track with fewer slots than the number of cars falls back to
						// random. The return also skips the play button move below.
						if (selectedTrack != null && selectedTrack.slots < selectedCars.size)
						{
							showToast(SwipeRaceGame.bundle.format("MissingSlots", selectedTrack.slots));
							selectedTrack = null;
							randomButton.setChecked(true);
							trackLabel.setText(SwipeRaceGame.bundle.get("CurrentTrack") + ": " + SwipeRaceGame.bundle.get("Random"));
							return;
						}
					}

					// playerIndex 1 here means the first car was just added, so the play button's
					// title position is saved before it moves onto the selection page.
					if (playerIndex == 1)
					{
						savedX = playButton.x;
						savedY = playButton.y;

						float newX = stage.getWidth() * 0.72f, newY = stage.getHeight() * -0.65f;
						playButton.addAction(Actions.moveTo(newX, newY, 0.75f));
						SwipeRaceGame.audio.playSound(whooshSound);
					}
				}
			}
		};

		nextButton = new TextButton(SwipeRaceGame.skin, "Next");
		nextButton.addListener(selectCarListener);
		selectionTable.row().expand();
		carGroup = new HorizontalGroup();
		carGroup.top();
		slotOffset = 79;
		carGroup.center();
		carGroup.space(slotOffset);

		// One image is added per CarType in declaration order, which carComparator restores after
		// actors are returned.
		for (Car.CarType type : Car.CarType.values())
		{
			// the pink car is only offered on devices whose serial hash is listed here
			if (type == Car.CarType.pink)
			{
				String serialId = Build.SERIAL;
				String hash;

				if (serialId != null)
				{
					try
					{
						MessageDigest digest = MessageDigest.getInstance("SHA-1");
						digest.update(serialId.getBytes("UTF-8"));
						byte[] bytes = digest.digest();
						StringBuilder builder = new StringBuilder();
						for (byte b : bytes)
							builder.append(Integer.toString((b & 0xff) + 256, 16).substring(1));
						hash = builder.toString();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						hash = null;
					}
				}
				else
					hash = null;

				// A missing serial, a hashing failure or a non-matching hash skips the pink car.
				if (hash == null || !(hash.equalsIgnoreCase("fd428ea5df42f291627135c160541901440bb0b2") || hash.equalsIgnoreCase("c52b35a82a607cd3d9f6c9f99511497104290c83")))
					continue;
			}
			Image car = new Image(SwipeRaceGame.atlas.findRegion("car_" + type.name() + "_3"));
			car.setName(type.name());
			carGroup.addActor(car);

			car.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// A tap selects only when it lands on the car that is currently centred.
					if (centerActor == event.getTarget()) selectCarListener.changed(null);
				}
			});
		}

		carGroup.setWidth(carGroup.width + slotOffset * 2);
		scrollPane = new ScrollPane(carGroup)
		{
			@Override
			public final void onScrollEnd()
			{
				// The snap itself happens in act once no fling is running.
				snapPending = true;
			}
		};
		scrollPane.showBars = false;
		scrollPane.flickScroll = true;

		Cell paneCell = selectionTable.add(scrollPane);
		paneCell.fill();
		paneCell.width(290);
		Cell nextCell = selectionTable.add(nextButton);
		nextCell.width(130);
		nextCell.colspan(2);
		nextCell.bottom();
		nextCell.right();

		ImageButtonStyle up = createCircleButtonStyle(0, "symb_uparrow");
		up.pressedOffsetY = -4;
		upButton = new ImageButton(up);
		upButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// The click sound plays only when the slide back is allowed. The change listener
				// below performs it.
				if (!transitioning && inSelection)
					SwipeRaceGame.audio.playSound(clickSound);
			}
		});
		upButton.addListener(new UpButtonListener()
		{
			@Override
			public void changed(Actor a)
			{
				if (!transitioning && !moving && inSelection)
				{
					transitioning = true;
					// The table slides back to y 0 in 0.75 seconds, with run tasks before and
					// after the move.
					table.addAction(Actions.sequence(Actions.run(new RestorePlayButtonTask(this)), Actions.moveTo(0, 0, 0.75f), Actions.run(new RefreshStateTask(this))));
					SwipeRaceGame.audio.playSound(whooshSound);
				}
			}
		});
		upButton.setSize(90, 90);
		stage.addActor(upButton);

		ImageButtonStyle menu = createCircleButtonStyle(0, "symb_menu");
		menu.pressedOffsetY = -4;
		menuButton = new ImageButton(menu);
		menuButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// The shared track screen is set up for a race pick: wipAllowed is cleared, the
				// download button is shown, minSlots is set to the number of chosen cars, and the
				// callback stores the result and unchecks random.
				if (!transitioning && inSelection)
				{
					SwipeRaceGame.audio.playSound(clickSound);
					TrackSelectScreen screen = TrackSelectScreen.instance;
					screen.titleLabel.setText(SwipeRaceGame.bundle.get("SelectTrack"));
					screen.titleLabel.setName("SelectTrack");
					screen.wipAllowed = false;
					screen.downloadButtonVisible = true;
					screen.minSlots = selectedCars.size;
					screen.selectListener = new Callback<Track>()
					{
						@Override
						public final void call(Track result)
						{
							selectedTrack = result;
							trackLabel.setText(SwipeRaceGame.bundle.get("CurrentTrack") + ": " + selectedTrack.name);
							randomButton.setChecked(false);
						}
					};
					SwipeRaceGame.instance.pushScreen(screen);
				}
			}
		});
		menuButton.setSize(100, 100);
		stage.addActor(menuButton);

		ImageButtonStyle random = createCircleButtonStyle(0, "symb_random");
		// The checked state reuses the down drawable, so random looks pressed while no track is
		// chosen.
		random.checked = random.down;
		random.pressedOffsetY = -4;
		randomButton = new ImageButton(random);
		randomButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SwipeRaceGame.audio.playSound(clickSound);
				// Clears any chosen track, so the race start picks at random.
				selectedTrack = null;
				trackLabel.setText(SwipeRaceGame.bundle.get("CurrentTrack") + ": " + SwipeRaceGame.bundle.get("Random"));
			}
		});
		randomButton.setChecked(true);
		randomButton.setSize(70, 70);
		stage.addActor(randomButton);

		trackLabel = new Label(SwipeRaceGame.bundle.get("CurrentTrack") + ": " + SwipeRaceGame.bundle.get("Random"), SwipeRaceGame.skin);
		trackLabel.setName("donottranslate");
		stage.addActor(trackLabel);

		buttonTable = new Table();
		buttonTable.setSize(130, 250);
		buttonTable.row().expand();

		ImageButtonStyle tracks = createCircleButtonStyle(0, "symb_menu");
		tracks.pressedOffsetY = -4;
		tracksButton = new ImageButton(tracks);
		tracksButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SwipeRaceGame.audio.playSound(clickSound);
				// Reuses the same track screen instance under a different title.
				PopupDialog dialog = TrackSelectScreen.instance;
				dialog.titleLabel.setText(SwipeRaceGame.bundle.get("YourTracks"));
				dialog.titleLabel.setName("YourTracks");
				SwipeRaceGame.instance.pushScreen(dialog);
			}
		});
		Cell tracksCell = buttonTable.add(tracksButton);
		tracksCell.size(100);
		tracksCell.center();
		buttonTable.row().expand();

		ImageButtonStyle award = createCircleButtonStyle(0, "symb_award");
		award.pressedOffsetY = -4;
		awardButton = new ImageButton(award);
		awardButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SwipeRaceGame.audio.playSound(clickSound);
				HighScoreScreen screen = HighScoreScreen.current;
				// The overview is loaded before the high score screen is pushed.
				screen.loadOverview();
				SwipeRaceGame.instance.pushScreen(screen);
			}
		});
		Cell awardCell = buttonTable.add(awardButton);
		awardCell.size(100);
		awardCell.center();
		stage.addActor(buttonTable);

		selectedCars = new Array<Car>();

		this.stage.addListener(new InputListener()
		{
			@Override
			public boolean keyDown(int keycode)
			{
				// back key
				if (keycode == Keys.BACK)
				{
					// In selection, back steps to the previous player if any car is chosen and
					// otherwise slides up. On the title page it exits. Firing a ChangeEvent runs
					// the same change listeners as a tap, with their guards.
					if (inSelection)
					{
						SwipeRaceGame.audio.playSound(clickSound);
						if (playerIndex > 0)
							previousButton.fire(new ChangeListener.ChangeEvent());
						else
							upButton.fire(new ChangeListener.ChangeEvent());
					}
					else
						Gdx.app.exit();

					// Returning true consumes the back key so that nothing else handles it.
					return true;
				}

				return false;
			}
		});
	}

	@Override
	public final void refresh()
	{
		// Rebuilds the two labels whose text holds runtime values: the player number and the
		// chosen track or Random.
		super.refresh();
		playerLabel.setText(SwipeRaceGame.bundle.get("Player") + " " + (playerIndex + 1));
		trackLabel.setText(SwipeRaceGame.bundle.get("CurrentTrack") + ": " + (selectedTrack == null ? SwipeRaceGame.bundle.get("Random") : selectedTrack.name));
	}

	/** The play button's listener; SlideTask and ClearTransitioningTask reach the screen through it. */
	public abstract class PlayButtonListener extends ChangeListener
	{
		public final MainMenuScreen screen = MainMenuScreen.this;
	}

	/** The up button's listener; RestorePlayButtonTask and RefreshStateTask reach the screen through it. */
	public abstract class UpButtonListener extends ChangeListener
	{
		public final MainMenuScreen screen = MainMenuScreen.this;
	}

	/** The previous button's listener; ClearMovingAfterPreviousTask reaches the screen through it. */
	public abstract class PreviousButtonListener extends ChangeListener
	{
		public final MainMenuScreen screen = MainMenuScreen.this;
	}

	/** The select-car listener; ClearMovingAfterSelectTask reaches the screen through it. */
	public abstract class SelectCarListener extends ChangeListener
	{
		public final MainMenuScreen screen = MainMenuScreen.this;
	}
}
