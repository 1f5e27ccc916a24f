/*
 * Shows a high-score popup with two scrolling columns. The left column lists either one track's
 * local scores or, with no track, each player's count of tracks where they hold the best score.
 * The right column lists an online ranking fetched in pages of ten. build() creates every widget
 * once, and onShow() decides whether to run the medal check and open the name dialog before
 * filling the left column. Most network callbacks only change the shared flags and the
 * pendingRequests counter. act() then consumes those flags each frame, rebuilding tables or
 * sending the next ranking request, and dispose() returns the screen to its empty overview state.
 */
package screens;

import static app.editor.SwipeRaceGame.audio;
import static app.editor.SwipeRaceGame.bundle;
import static app.editor.SwipeRaceGame.skin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import de.dakror.swiperace.AndroidLauncher;

import app.editor.Car;
import app.editor.SwipeRaceGame;
import app.game.NameGenerator;
import app.game.ResponseCallback;
import app.track.NameKey;
import app.track.ScoreEntry;
import app.track.Track;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public final class HighScoreScreen extends PopupDialog {
	public static HighScoreScreen current;
	
	public ScrollPane rankingScroll, localScroll;
	public Table localTable, rankingTable;
	public Table spinner;
	/**
	 * spinnerFrame is -1 while the spinner is hidden and 0 to 3 while it runs; spinnerTick counts
	 * ticks spaced at least 16 ms apart, and four ticks advance one frame.
	 */
	public int spinnerFrame = -1, spinnerTick;
	public long lastTickTime;
	public ImageButton bestsButton, syncButton, backButton;
	public Window nameDialog;
	public Label emptyLabel;
	/**
	 * rankEntries accumulates every fetched ranking page in order, so its size doubles as the
	 * offset of the next page.
	 */
	public Array<ScoreEntry> overviewEntries, rankEntries;
	/**
	 * Handed back to TrackSelectScreen as its selected row when track selection is reopened, and
	 * cleared when returning to the overview.
	 */
	public Table savedSelection;
	public TextField nameField;
	/**
	 * Source of a just-finished race's turn count; a non-null value together with a track makes
	 * onShow offer the name dialog.
	 */
	public Car resultCar;
	/**
	 * The score just saved from the name dialog; populateRows highlights it once and then clears
	 * it.
	 */
	public ScoreEntry pendingEntry;
	/**
	 * Set by listeners and callbacks and consumed in act(): pendingRefresh rebuilds the local
	 * track list, rankingDirty rebuilds the ranking, resetRanking restarts paging, fetchRanking
	 * sends one page request, and wasScrolling limits page loads to one per arrival at the bottom.
	 */
	public boolean reloadOverview, animateRows, pendingRefresh, wasScrolling, fetchRanking, resetRanking, rankingDirty;
	/**
	 * Counts outstanding requests; whichever callback brings it to zero or below removes the
	 * loading screen.
	 */
	public int pendingRequests = 0;
	public int rankOffset;
	/**
	 * Static so the sprite sheet is loaded only on the first build and shared afterwards.
	 */
	public static Texture loadingSprite;

	public Track track;
	
	@Override
	public final void build () {
		backKeyEnabled = true;
		showBackground = true;
		super.build();
		
		if (loadingSprite == null) {
			loadingSprite = new Texture(new FileHandle(Gdx.files.assets, "loading.png", 2), 0, false);
		}
		
		// One expanding row holds both columns side by side.
		rootTable.row().expand();
		
		localTable = new Table();
		emptyLabel = new Label("NoHighscores", skin);
		emptyLabel.setName("NoHighscores");
		emptyLabel.setWrap();
		emptyLabel.setAlignment(1);
		// The local column keeps its vertical scrollbar on the left and always allows vertical
		// scrolling, mirroring the ranking column whose bar is on the right.
		localScroll = new ScrollPane(localTable);
		localScroll.scrollPaneStyle.background = skin.getDrawable("scroll");
		localScroll.setStyle(localScroll.scrollPaneStyle);
		localScroll.scrollbarsOnTop = false;
		localScroll.hScrollOnBottom = false;
		localScroll.vScrollOnRight = false;
		localScroll.forceScrollY = true;
		localScroll.scrollingDisabledX = false;
		// Each column is 370 wide and grows to the full available height.
		Cell localCell = rootTable.add(localScroll);
		localCell.pad(10);
		localCell.width(370);
		localCell.growY();
		rankingTable = new Table();
		rankingScroll = new ScrollPane(rankingTable);
		rankingScroll.scrollPaneStyle.background = skin.getDrawable("scroll");
		rankingScroll.setStyle(rankingScroll.scrollPaneStyle);
		rankingScroll.hScrollOnBottom = false;
		rankingScroll.vScrollOnRight = true;
		rankingScroll.scrollbarsOnTop = false;
		rankingScroll.forceScrollY = true;
		rankingScroll.scrollingDisabledX = false;
		
		// table that draws the animated loading indicator while online scores are fetched
		Cell spinnerCell = (spinner = new Table() {
			@Override
			public final void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				
				// Ticks happen only while the spinner runs and at least 16 ms have passed, so a
				// frame lasts at least about 64 ms regardless of draw rate; frames cycle 0, 1, 2,
				// 3, 0.
				if (System.currentTimeMillis() - lastTickTime >= 16 && spinnerFrame > -1) {
					if (++spinnerTick >= 4) {
						spinnerTick = 0;
						spinnerFrame = (spinnerFrame + 1) % 4;
					}
					
					lastTickTime = System.currentTimeMillis();
				}
				
				if (spinnerFrame > -1) {
					// The sheet holds four frames side by side, each a quarter of the texture
					// wide; frame 2 draws u from 0.5 to 0.75 as a 72 by 72 square centered
					// horizontally at two thirds of the table height.
					float frame = spinnerFrame / 4f;
					batch.draw(loadingSprite, spinner.x + (spinner.width - 72) / 2, spinner.y + spinner.height / 3 * 2, 72, 72, frame, 0, frame + 0.25f, 1);
				}
			}
		}).row();
		spinnerCell.expand();
		spinnerCell.center();
		{
			Actor loadOnline = new TextButton(skin, "LoadOnline");
			loadOnline.addListener(new Fetcher() {
				@Override
				public final void changed(Actor button) {
					audio.playSound(clickSound);
					
					// Without a track the query asks for the overall ranking; a track with id 0
					// has no server id, so the request is refused with a toast.
					String query = "action=ranking";
					if (track != null) {
						if (track.id != 0) query += "&id=" + track.id + "&name=" + NameGenerator.urlEncode(track.name);
						else {
							showToast(bundle.get("TrackNotUploaded"));
							return;
						}
					}
					
					if (!((AndroidLauncher.ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) {
						showToast(bundle.get("NoInternet"));
					} else {
						// The spinner starts only if stopped, so repeated presses do not restart
						// its frame.
						if (spinnerFrame == -1) spinnerFrame = 0;
						
						// The Fetcher itself is passed so the listener can reach this screen
						// through its screen field.
						SwipeRaceGame.sendRequest(query, false, new HighscoreFetchListener(this));
					}
				}
			});
			spinner.add(loadOnline);
		}
		// The spinner with its button is the ranking table's only row until populateRows clears
		// the table and fills it with ranking rows.
		rankingTable.row();
		rankingTable.add(spinner).grow();
		
		Cell rankingCell = rootTable.add(rankingScroll);
		rankingCell.pad(10);
		rankingCell.width(370);
		rankingCell.growY();
		
		// A modal name prompt that stays hidden at alpha 0 until onShow fades it in after a first
		// showing with a race result.
		nameDialog = new Window(skin, "YourName");
		nameDialog.isMovable = false;
		nameDialog.titleLabel.setAlignment(1);
		nameDialog.isModal = true;
		nameDialog.isResizable = false;
		
		nameDialog.titleTable.padTop(10);
		
		Cell headerCell = nameDialog.row();
		headerCell.padTop(5);
		headerCell.growX();
		nameDialog.titleLabel.setAlignment(1);
		
		nameField = new TextField(skin);
		nameField.filter = SwipeRaceGame.nameFilter;
		nameField.onlyFontChars = true;
		nameField.setMaxLength();
		Cell fieldCell = nameDialog.add(nameField);
		fieldCell.width(350);
		fieldCell.fillX();
		fieldCell.colspan(3);
		
		nameDialog.row().padTop(20);
		
		// Cancel only fades the dialog out; the race score is not stored.
		ImageButton cancel = new ImageButton(createButtonStyle("symb_bigx"));
		cancel.addListener(new ChangeListener() {
			@Override
			public final void changed(Actor actor) {
				audio.playSound(clickSound);
				nameDialog.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
			}
		});
		
		ImageButton check = new ImageButton(createButtonStyle("symb_check"));
		check.addListener(new ChangeListener() {
			@Override
			public final void changed(Actor actor) {
				audio.playSound(clickSound);
				
				// An empty trimmed name does nothing and leaves the dialog open; others must be
				// ASCII letters, Latin-1 letters from U+00C0 to U+00FF, digits or spaces, so "Anna
				// 2" passes and "Anna_2" is refused.
				String name = nameField.text.trim();
				if (name.length() > 0) {
					if (!name.matches("[A-Za-z\u00c0-\u00ff0-9 ]+")) {
						showToast(bundle.get("InvalidNickname"));
						return;
					}
					
					double nowMillis = System.currentTimeMillis();
					// Dates are stored in whole seconds, rounded: 1 234 567 ms becomes 1235.
					long time = Math.round(nowMillis / 1000d);
					
					ScoreEntry entry = ScoreEntry.pool.obtain();
					String key = null;
					
					// Reuses the key already known for this name, so the player's scores share one
					// name pair; an unknown name passes a null key.
					for (NameKey pair : SwipeRaceGame.instance.pairs) {
						if (pair.name.equals(name)) {
							key = pair.key;
							break;
						}
					}
					
					entry.nameKey = SwipeRaceGame.instance.findOrAddPair(name, key);
					entry.name = entry.nameKey.name;
					entry.score = resultCar.turnCount;
					entry.date = time;
					entry.id = 0;
					pendingEntry = entry;
					
					// The entry is sorted into the track's list and saved to storage before the
					// dialog closes.
					track.scores.add(entry);
					track.scores.sort();
					
					reloadOverview = true;
					
					SwipeRaceGame.instance.saveTracks();
					
					// Clearing firstShow and resultCar before onShow() stops it from repeating the
					// medal check, reopening the name dialog or adding the score a second time.
					firstShow = false;
					resultCar.saved = true;
					resultCar = null;
					
					nameDialog.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
					
					// Rebuilds the list, where the new entry is highlighted and scrolled into
					// view.
					onShow();
				}
			}
		});
		
		nameDialog.add(cancel).size(80);
		nameDialog.add(check).size(80);
		
		nameDialog.setVisible(false);
		nameDialog.setColor(1, 1, 1, 0);
		
		stage.addActor(nameDialog);
		
		ImageButton.ImageButtonStyle menuBase = skin.get("blue-circle-small", ImageButton.ImageButtonStyle.class);
		// Copying the shared skin style lets this button's icon change later without altering
		// other buttons that use the same base.
		ImageButton.ImageButtonStyle menuStyle = new ImageButton.ImageButtonStyle(menuBase);
		menuStyle.imageUp = skin.getDrawable("symb_menu");
		menuStyle.pressedOffsetY = -2;
		bestsButton = new ImageButton(menuStyle);
		bestsButton.setName("bests");
		// Only plays the click; returning true claims the touch so the button can complete its
		// press and fire the change event handled below.
		bestsButton.addListener(new InputListener() {
			@Override
			public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				audio.playSound(clickSound);
				return true;
			}
		});
		bestsButton.addListener(new Loader() {
			@Override
			public final void changed(Actor actor) {
				// The "track" name means a single track is shown. Pressing then returns to the
				// per-player overview; otherwise it opens track selection in TrackSelectScreen.
				if (bestsButton.getName().equals("track")) {
					backButton.setVisible(false);
					
					track = null;
					loadOverview();
					// The overview lists tracks held per player, so the row label uses "Tracks"
					// rather than "Turns".
					populateRows(overviewEntries, true, false);
					
					bestsButton.setName("bests");
					bestsButton.getStyle().imageUp = skin.getDrawable("symb_menu");
					bestsButton.setStyle(bestsButton.getStyle());
					
					titleLabel.setText(bundle.get("HighScores"));
					TrackSelectScreen.instance.selectedRow = null;
					savedSelection = null;
				} else {
					TrackSelectScreen.instance.selectedRow = savedSelection;
					
					TrackSelectScreen trackSelect = TrackSelectScreen.instance;
					trackSelect.titleLabel.setText(bundle.get("SelectTrack"));
					trackSelect.titleLabel.setName("SelectTrack");
					trackSelect.downloadButtonVisible = false;
					trackSelect.wipAllowed = false;
					trackSelect.minSlots = 0;
					// The listener gets this Loader, whose screen field links it back to this
					// screen.
					trackSelect.selectListener = new TrackLoadListener(this);
					SwipeRaceGame.instance.pushScreen(trackSelect);
				}
				
				// Both branches discard the shown ranking and put the spinner back, so a ranking
				// from another view is never shown under the new one.
				rankEntries.clear();
				rankOffset = 0;
				rankingTable.clearChildren();
				rankingScroll.setScrollY(0);
				rankingTable.row();
				rankingTable.add(spinner).grow();
			}
		});
		stage.addActor(bestsButton);
		
		ImageButton.ImageButtonStyle syncBase = skin.get("blue-circle-small", ImageButton.ImageButtonStyle.class);
		ImageButton.ImageButtonStyle syncStyle = new ImageButton.ImageButtonStyle(syncBase);
		syncStyle.imageUp = skin.getDrawable("symb_sync");
		syncStyle.pressedOffsetY = -2;
		syncButton = new ImageButton(syncStyle);
		syncButton.setName("sync");
		syncButton.addListener(new InputListener() {
			@Override
			public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				audio.playSound(clickSound);
				// Ignored while requests are outstanding, since syncScores resets the counter the
				// running callbacks still decrement.
				if (pendingRequests <= 0) syncScores();
				return true;
			}
		});
		
		stage.addActor(syncButton);
		
		ImageButton.ImageButtonStyle backBase = skin.get("blue-circle-small", ImageButton.ImageButtonStyle.class);
		ImageButton.ImageButtonStyle backStyle = new ImageButton.ImageButtonStyle(backBase);
		backStyle.imageUp = skin.getDrawable("symb_leftarrow");
		backStyle.pressedOffsetY = -2;
		backButton = new ImageButton(backStyle);
		backButton.addListener(new InputListener() {
			@Override
			public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				audio.playSound(clickSound);
				// Clearing the name sends the bests listener into its track-selection branch, so
				// back reopens track selection instead of the overview.
				bestsButton.setName("");
				bestsButton.fire(new ChangeListener.ChangeEvent());
				return true;
			}
		});
		backButton.setVisible(false);
		stage.addActor(backButton);
		
		// The arrays are created here and reused for every later fill.
		overviewEntries = new Array<ScoreEntry>();
		rankEntries = new Array<ScoreEntry>();
	}
	
	/**
	 * With local set, rows go into the left localTable; otherwise they go into the right
	 * rankingTable. The turns flag picks the "Turns" or "Tracks" label.
	 */
	public final void populateRows (Array<ScoreEntry> entries, boolean local, boolean turns) {
		// Sorting first makes index i the place, so indices 0 to 2 receive medals.
		entries.sort();
		
		if (local) localTable.clearChildren();
		else rankingTable.clearChildren();
		
		int highlightIndex = 0;
		for (int i = 0; i < entries.size; i++) {
			final ScoreEntry entry = entries.get(i);
			
			Cell cell = (local ? localTable : rankingTable).row();
			cell.expandX();
			cell.top();
			
			final boolean last = i == entries.size - 1;
			// Only the final row expands, pushing every row to the top of the column.
			if (last) cell.expand();
			
			Table table = new Table() {
				@Override
				public final void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					
					// Every row but the last draws a separator inset 15 on each side, at half the
					// popup's fade alpha.
					if (!last) {
						batch.setColor(0.2f, 0.2f, 0.2f, HighScoreScreen.this.fadeAlpha * 0.5f);
						batch.draw(HighScoreScreen.this.pixel, x + 15, y, width - 30, color.a);
						batch.setColor(1, 1, 1, 1);
					}
				}
			};
			table.row();
			
			Cell medal = null;
			if (i == 0) medal = table.add(new Image(skin.getDrawable("medal_gold"), Scaling.fit));
			if (i == 1) medal = table.add(new Image(skin.getDrawable("medal_silver"), Scaling.fit));
			if (i == 2) medal = table.add(new Image(skin.getDrawable("medal_bronze"), Scaling.fit));
			if (medal != null) {
				medal.fillY();
				medal.left();
				medal.pad(5, 15, 5, 15);
			}
			
			Table details = new Table();
			Cell detailsCell = details.row();
			detailsCell.top();
			detailsCell.grow();
			Color textColor = Color.WHITE;
			// The score fills the "Turns" or "Tracks" message, for example 12 turns for a track
			// score or 12 tracks held in the overview.
			details.add(new Label(bundle.format(turns ? "Turns" : "Tracks", entry.score), skin, "medium", textColor)).growX();
			
			// The upload button is built for every row but is added only when the check below
			// passes.
			ImageButton.ImageButtonStyle upBtnStyle = new ImageButton.ImageButtonStyle();
			upBtnStyle.imageUp = skin.getDrawable("symb_upload");
			upBtnStyle.pressedOffsetY = -2;
			ImageButton uploadBtn = new ImageButton(upBtnStyle);
			uploadBtn.getImage().setName("upload");
			uploadBtn.addListener(new InputListener() {
				@Override
				public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					audio.playSound(clickSound);
					
					if (!((AndroidLauncher.ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) {
						showToast(bundle.get("NoInternet"));
					} else {
						// The hash parameter is included only when the player's key is already
						// known.
						String query = "action=score&id=" + track.id + "&name=" + NameGenerator.urlEncode(track.name) + "&user=" + NameGenerator.urlEncode(entry.nameKey.name) + "&score=" + entry.score + (entry.nameKey.key != null ? "&hash=" + entry.nameKey.key : "");
						SwipeRaceGame.sendRequest(query, true, new ResponseCallback() {
							@Override
							public final void onResponse(String response) {
								JsonReader reader = new JsonReader();
								char[] chars = response.toCharArray();
								JsonValue json = reader.parse(chars, chars.length);
								
								int code = json.getInt("response");
								// Code 100 stores the server id and key and saves, then re-syncs
								// ranks; the ranking is reset only if it had rows, and animation
								// is off so the rebuilt rows do not fade in again.
								if (code == 100) {
									entry.id = json.getInt("id");
									entry.nameKey.key = json.getString("key");
									SwipeRaceGame.instance.saveTracks();
									
									animateRows = false;
									resetRanking = rankEntries.size > 0;
									pendingRefresh = true;
									syncScores();
								} else if (code == 400) {
									showToast(bundle.get("TrackNotUploaded"));
								} else {
									showToast(bundle.format("ServerError", code));
								}
							}
						});
					}
					
					return true;
				}
			});
			
			// Upload is offered only for local track scores not yet on the server whose track has
			// a server id.
			if (local && turns && entry.id == 0 && track.id != 0) {
				Cell uploadCell = details.add(uploadBtn);
				uploadCell.bottom();
				uploadCell.padBottom(-5);
				uploadCell.right();
				// A square of 4 * 11 = 44 units.
				uploadCell.size(4 * 11);
			}
			
			// A rank appears only once the score is uploaded and a sync has reported a nonzero
			// rank.
			if (local && turns && entry.id != 0 && entry.rank != 0) {
				// entry.sync is stored in seconds, so it is scaled to milliseconds. A "*" marks a
				// rank last synced 12 hours (43 200 000 ms) or more ago.
				Label rank = new Label("#" + entry.rank + (System.currentTimeMillis() - entry.sync * 1000 >= 1000 * 60 * 60 * 12 ? "*" : ""), skin, "number", textColor);
				rank.setAlignment(20);
				Cell rankCell = details.add(rank);
				rankCell.bottom();
				rankCell.right();
				rankCell.padRight(5);
				rankCell.padBottom(-5);
			}
			
			details.row();
			final Label nameLabel = new Label(entry.name, skin, "default-font", textColor);
			nameLabel.setColor(0.2f, 0.2f, 0.2f, 0.5f);
			nameLabel.setEllipsis();
			nameLabel.setWrap();
			Cell nameCell = details.add(nameLabel);
			nameCell.padLeft(20);
			nameCell.padTop(-10);
			nameCell.colspan(2);
			nameCell.growX();
			
			// Rows from place four on get a number instead of a medal; index 3 shows "4.".
			if (medal == null) {
				Label placeLabel = new Label((i + 1) + ".", skin);
				placeLabel.color.set(Color.LIGHT_GRAY);
				placeLabel.setAlignment(1);
				Cell placeCell = table.add(placeLabel);
				placeCell.padBottom(15);
				placeCell.width(70);
			}
			
			table.add(details).grow();
			
			// Rows fade in one after another, row i after i * 0.1 s, so row 5 starts at 0.5 s.
			if (local && animateRows) {
				table.setColor(1, 1, 1, 0);
				table.addAction(Actions.sequence(Actions.delay(i * .1f), Actions.fadeIn(0.25f)));
			}
			
			Cell tableCell = (local ? localTable : rankingTable).add(table);
			tableCell.growX();
			tableCell.left();
			// A gap separates the medal rows from the rest, and a last row beyond index 3 gets 200
			// units of bottom padding so it can scroll clear of the edge.
			if (i == 3) tableCell.padTop(10);
			if (last && i > 3) tableCell.padBottom(4 * 50);
			// The fresh entry is highlighted once; clearing pendingEntry keeps later rebuilds from
			// highlighting it again.
			if (entry == pendingEntry && local) {
				pendingEntry = null;
				table.setBackground(skin.getDrawable("highlight"));
				highlightIndex = i;
			}
			
			// Ranking rows whose user and key match a locally known pair are highlighted too.
			if (entry.flagged) table.setBackground(skin.getDrawable("highlight"));
			
			uploadBtn.toFront();
		}
		
		// Brings a highlight past index 4 into view: index 6 scrolls to (6 - 3) * 90 = 270.
		if (highlightIndex > 4 && local) localScroll.setScrollY((highlightIndex - 3) * 90);
		
		// With no rows the column shows the translated no-scores message, whose bundle key is the
		// label's name.
		if (localTable.children.size == 0 && local) {
			localTable.row();
			Cell c = localTable.add(emptyLabel);
			c.fillX();
			c.expand();
			c.top();
			c.padTop(10);
			emptyLabel.setText(bundle.get(emptyLabel.getName()));
		}
		
		// Local fills after the first fade in unless a caller clears the flag first, as the
		// refresh paths do.
		if (local) animateRows = true;
	}
	
	@Override
	public final void drawFrame (Batch batch) {
		super.drawFrame(batch);
		
		float dividerAlpha = fadeAlpha * 0.9f;
		batch.setColor(0.2f, 0.2f, 0.2f, dividerAlpha);
		// A 2-unit vertical divider at the stage center separates the two columns, starting 45
		// above the table's bottom and 150 shorter than it.
		batch.draw(pixel, stage.getWidth() / 2 - 1, rootTable.y + 45, 2, rootTable.height - 150);
		batch.setColor(1, 1, 1, 1);
	}
	
	@Override
	public final void act () {
		super.act();
		
		// Rebuilds the local track list after a sync or upload changed ranks or ids, without the
		// fade-in.
		if (pendingRefresh) {
			animateRows = false;
			populateRows(track.scores, true, true);
			pendingRefresh = false;
		}
		
		if (rankingDirty) {
			// The "Turns" label is used only for a single track's ranking.
			populateRows(rankEntries, false, track != null);
			rankingDirty = false;
		}
		
		// load the next page of the ranking once the list is scrolled to its end
		if (rankingScroll.getScrollPercentY() == 1 && wasScrolling && rankEntries.size % 10 == 0 && rankEntries.size > 0) {
			// Another page is asked for only when every page so far was full and the user scrolled
			// away from the bottom since the last load; at 20 entries the next offset is 20, while
			// 15 entries means the end was reached.
			rankOffset += 10;
			fetchRanking = true;
			wasScrolling = false;
		}
		
		if (rankingScroll.getScrollPercentY() != 1) wasScrolling = true;
		
		// Placed after the paging check so a reset always restarts at offset 0, returning the old
		// rows to the pool.
		if (resetRanking) {
			rankOffset = 0;
			Pools.freeAll(rankEntries, false);
			rankEntries.clear();
			fetchRanking = true;
			resetRanking = false;
		}
		
		if (fetchRanking) {
			if (!((AndroidLauncher.ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) {
				showToast(bundle.get("NoInternet"));
			} else {
				String query = "action=ranking&offset=" + rankOffset + (track != null ? "&id=" + track.id + "&name=" + NameGenerator.urlEncode(track.name) : "");
				
				// Counting this request lets it share the loading-screen removal with rank-sync
				// requests.
				pendingRequests++;
				SwipeRaceGame.sendRequest(query, true, new ResponseCallback() {
					@Override
					public final void onFailure (Exception error) {
						super.onFailure(error);
						
						if (--pendingRequests <= 0) {
							SwipeRaceGame.instance.removeScreen(LoadingScreen.instance);
							// Even after a failure the ranking is rebuilt from whatever rows are
							// held, replacing the spinner.
							rankingDirty = true;
						}
					}
					
					@Override
					public final void onResponse(String response) {
						JsonReader reader = new JsonReader();
						char[] chars = response.toCharArray();
						JsonValue json = reader.parse(chars, chars.length);
						
						int code = json.getInt("response");
						if (code == 100) {
							JsonValue values = json.get("data");
							for (int i = 0; i < values.size; i++) {
								JsonValue row = values.get(i);
								ScoreEntry entry = ScoreEntry.pool.obtain();
								entry.name = row.getString("user");
								entry.score = row.getInt("score");
								// Entries of the overall ranking (no track) are marked reversed,
								// the same way loadOverview marks its per-player counts.
								entry.date = row.getLong("date");
								entry.reversed = track == null;
								entry.flagged = SwipeRaceGame.instance.hasPair(row.getString("user"), row.getString("key"));
								
								rankEntries.add(entry);
							}
							
							// The table is rebuilt on the next act(), not inside the callback.
							rankingDirty = true;
						} else if (code == 400) {
							showToast(bundle.get("TrackNotFound"));
						} else {
							showToast(bundle.format("ServerError", code));
						}
						
						if (--pendingRequests <= 0) {
							SwipeRaceGame.instance.removeScreen(LoadingScreen.instance);
							rankingDirty = true;
						}
					}
				});
			}
			
			// Cleared even when offline, so one request attempt and one toast happen per trigger.
			fetchRanking = false;
		}
	}
	
	@Override
	public final void onShow () {
		boolean wasFirstShow = firstShow;
		// The medal check runs only on the first showing after a race on a track that already has
		// scores.
		if (wasFirstShow && track != null && resultCar != null && track.scores.size > 0) {
			double nowMillis = System.currentTimeMillis();
			long time = Math.round(nowMillis / 1000d);
			
			// insert a placeholder to find the rank the new score reaches
			ScoreEntry entry = Pools.get(ScoreEntry.class).obtain();
			entry.nameKey = SwipeRaceGame.instance.findOrAddPair("---", null);
			entry.name = entry.nameKey.name;
			entry.score = resultCar.turnCount;
			entry.date = time;
			entry.id = 0;
			track.scores.add(entry);
			track.scores.sort();
			// The placeholder's index after sorting is the place the new score would take; it is
			// removed before anything is shown.
			int rank = track.scores.indexOf(entry, true);
			track.scores.removeValue(entry, true);
			
			if (rank < 3) {
				// Places 0 to 2 map to medal values 2 to 4; first place sets 2.
				MedalScreen.instance.medal = rank + 2;
				SwipeRaceGame.instance.pushScreen(MedalScreen.instance);
			}
		}
		
		super.onShow();
		
		// Every showing starts with the spinner stopped.
		spinnerFrame = -1;
		
		// The name dialog opens only on the first showing with a race result; every other case
		// keeps it hidden and fully transparent.
		if (track != null && resultCar != null) {
			if (wasFirstShow) nameDialog.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
			populateRows(track.scores, true, true);
		} else {
			if (track != null) {
				nameDialog.setVisible(false);
				nameDialog.setColor(1, 1, 1, 0);
				
				populateRows(track.scores, true, true);
			} else {
				nameDialog.setVisible(false);
				nameDialog.setColor(1, 1, 1, 0);
				
				populateRows(overviewEntries, true, false);
			}
		}
		
		// Bests and sync straddle the right edge of the table; sync sits below bests when bests is
		// visible and takes its place otherwise.
		bestsButton.setPosition(rootTable.x + rootTable.width - bestsButton.width / 2, rootTable.y + rootTable.height - bestsButton.height * 1.75f);
		if (bestsButton.isVisible()) syncButton.setPosition(rootTable.x + rootTable.width - syncButton.width / 2, rootTable.y + rootTable.height - syncButton.height * 3);
		else syncButton.setPosition(rootTable.x + rootTable.width - syncButton.width / 2, rootTable.y + rootTable.height - syncButton.height * 1.75f);
		
		backButton.setVisible(false);
		// Back straddles the table's top-left corner and starts hidden on every showing.
		backButton.setPosition(rootTable.x - backButton.width / 2, rootTable.y + rootTable.height - backButton.height / 2);
	}
	
	public final void loadOverview () {
		track = null;
		resultCar = null;
		titleLabel.setText("HighScores");
		
		bestsButton.setVisible(true);
		
		// The counts are rebuilt only when a new score marked them stale or none exist yet;
		// otherwise the cached entries are reused.
		if (reloadOverview || overviewEntries.size == 0) {
			Pools.freeAll(overviewEntries, true);
			overviewEntries.clear();
			
			// count for every player the tracks on which they hold the best score
			ObjectIntMap<String> bestCounts = new ObjectIntMap<>();
			
			// Counting probes ObjectIntMap's main slot, its two alternative hash slots and then
			// the stash, incrementing the found value in place; an unknown name is added with
			// count 1. A player best on three tracks and another on one yield entries of 3 and 1.
			tracks:
			for (Track t : SwipeRaceGame.instance.tracks) {
				if (t.scores.size > 0) {
					// Sorting makes first() the track's best score.
					t.scores.sort();
					String name = t.scores.first().name;
					int hashCode = name.hashCode();
					int index = bestCounts.mask & hashCode;
					if (!name.equals(bestCounts.keyTable[index])) {
						index = bestCounts.hash2(hashCode);
						if (!name.equals(bestCounts.keyTable[index])) {
							index = bestCounts.hash3(hashCode);
							if (!name.equals(bestCounts.keyTable[index])) {
								Object[] keys = bestCounts.keyTable;
								int end = bestCounts.stashSize + bestCounts.capacity;
								for (int j = bestCounts.capacity; j < end; j++) {
									if (name.equals(keys[j])) {
										bestCounts.valueTable[j]++;
										continue tracks;
									}
								}
								bestCounts.put(1, name);
								continue;
							}
						}
					}
					bestCounts.valueTable[index]++;
				}
			}
			
			ObjectIntMap.Entries<String> entries = bestCounts.entries();
			while (entries.hasNext()) {
				ObjectIntMap.Entry<String> count = entries.next();
				ScoreEntry entry = ScoreEntry.pool.obtain();
				entry.name = count.key;
				entry.score = count.value;
				entry.reversed = true;
				
				overviewEntries.add(entry);
			}
			
			reloadOverview = false;
		}
		
		translateLabels(null, false);
	}
	
	public final void syncScores () {
		if (!((AndroidLauncher.ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) {
			showToast(bundle.get("NoInternet"));
			return;
		}
		
		// The counter restarts and then counts one rank query per qualifying track.
		pendingRequests = 0;
		
		// build one rank query per uploaded track holding uploaded scores
		for (Track t : SwipeRaceGame.instance.tracks) {
			if (t.id != 0) {
				String ids = "";
				for (ScoreEntry e : t.scores) {
					// Ids are joined with commas and the trailing comma removed: ids 5 and 9
					// become "5,9".
					if (e.id != 0) ids += e.id + ",";
				}
				
				// A track whose scores were never uploaded gets no query and adds nothing to the
				// counter.
				if (ids.length() == 0) continue;
				
				ids = ids.substring(0, ids.length() - 1);
				pendingRequests++;
				t.rankQuery = "action=rank&id=" + t.id + "&name=" + NameGenerator.urlEncode(t.name) + "&ids=" + ids;
			} else {
				t.rankQuery = null;
			}
		}
		
		// The shown ranking is reloaded because uploaded ranks may have changed.
		if (rankEntries.size > 0) resetRanking = true;
		
		// The loading screen is pushed only when at least one query will be sent.
		if (pendingRequests > 0) SwipeRaceGame.instance.pushScreen(LoadingScreen.instance);
		
		for (final Track track : SwipeRaceGame.instance.tracks) {
			if (track.rankQuery == null) continue;
			
			Timer.Task task = new Timer.Task() {
				@Override
				public final void run () {
					SwipeRaceGame.sendRequest(track.rankQuery, false, new ResponseCallback() {
						@Override
						public final void onFailure (Exception error) {
							super.onFailure(error);
							
							if (--pendingRequests <= 0) {
								SwipeRaceGame.instance.removeScreen(LoadingScreen.instance);
								pendingRefresh = HighScoreScreen.this.track != null;
							}
						}
						
						@Override
						public final void onResponse(String response) {
							JsonReader reader = new JsonReader();
							char[] chars = response.toCharArray();
							JsonValue json = reader.parse(chars, chars.length);
							
							int code = json.getInt("response");
							if (code == 100) {
								double nowMillis = System.currentTimeMillis();
								long time = Math.round(nowMillis / 1000d);
								
								JsonValue data = json.get("data");
								// Each local score whose id appears in the reply takes its rank
								// and the sync time in seconds, and the results are saved.
								for (int i = 0; i < track.scores.size; i++) {
									ScoreEntry e = track.scores.get(i);
									for (int j = 0; j < data.size; j++) {
										if (e.id == data.get(j).getInt("id")) {
											e.rank = data.get(j).getInt("rank");
											e.sync = time;
											break;
										}
									}
								}
								
								SwipeRaceGame.instance.saveTracks();
							} else if (code == 400) {
								showToast(bundle.get("TrackNotUploaded"));
							} else {
								showToast(bundle.format("ServerError", code));
							}
							
							if (--pendingRequests <= 0) {
								SwipeRaceGame.instance.removeScreen(LoadingScreen.instance);
								// The last finished request removes the loading screen and asks
								// act() to rebuild the local list if a track is shown.
								pendingRefresh = HighScoreScreen.this.track != null;
							}
						}
					});
				}
			};
			
			if (Timer.instance == null) Timer.instance = new Timer();
			// Each query runs once, 0.016 s later, on the shared Timer, which is created here if
			// absent.
			Timer.instance.scheduleTask(task, 0.016f, 0, 0);
		}
	}
	
	@Override
	public final void dispose () {
		// Returns the screen to the overview state: clears the name, track and selection, restores
		// the bests button's icon and name, and rebuilds the ranking column with only the spinner,
		// as build leaves it.
		nameField.setText("");
		track = null;
		savedSelection = null;
		resultCar = null;
		
		rankingScroll.setScrollY(0);
		localScroll.setScrollY(0);
		
		bestsButton.setChecked(false);
		bestsButton.getStyle().imageUp = skin.getDrawable("symb_menu");
		bestsButton.setStyle(bestsButton.getStyle());
		bestsButton.setName("bests");
		
		rankOffset = 0;
		
		Pools.freeAll(rankEntries, false);
		localScroll.setScrollY(0);
		rankEntries.clear();
		rankingTable.clearChildren();
		rankingScroll.setScrollY(0);
		localTable.clearChildren();
		rankingTable.row();
		rankingTable.add(spinner).grow();
	}

	@Override
	public final int getColspan () {
		// One column each for local scores and the online ranking.
		return 2;
	}

	@Override
	public final String getTitle () {
		return "HighScores";
	}

	/** The load-online button's listener; HighscoreFetchListener reaches the screen through it. */
	public abstract class Fetcher extends ChangeListener {
		public final HighScoreScreen screen = HighScoreScreen.this;
	}

	/** The bests button's change listener; TrackLoadListener reaches the screen through it. */
	public abstract class Loader extends ChangeListener {
		public final HighScoreScreen screen = HighScoreScreen.this;
	}
}
