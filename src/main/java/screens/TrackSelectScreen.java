/*
 * Lists the stored tracks as selectable rows and offers actions per track: rename, delete, upload,
 * server stats and rating. onShow() sorts SwipeRaceGame.instance.tracks and rebuilds every row.
 * Each row gets a click listener that selects the row on the first click and passes the track to
 * selectListener on the next. The popups are built once in build() and share selectedTrack, which
 * each row button sets before opening its window. The rename and delete confirmations save the
 * tracks and queue a RebuildTrackListTask, which act() turns into a fresh onShow(). build() must
 * run before onShow(), since the rows use the popups and downloadButton.
 */
package screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import de.dakror.swiperace.AndroidLauncher.ConnectivityChecker;

import app.editor.SwipeRaceGame;
import app.editor.TrackEditor;
import app.game.ResponseCallback;
import app.track.Track;
import app.game.Callback;
import app.game.NameGenerator;

import java.text.NumberFormat;

/**
 * Track selection screen. Each track in SwipeRaceGame.instance.tracks becomes a row with a
 * thumbnail, name, player count and best score. The selected row also shows its action buttons.
 * The screen owns the rename, delete, rate and info popups, which are built once in build().
 */
public final class TrackSelectScreen extends PopupDialog {
    public static TrackSelectScreen instance;

    /**
     * Holds one row per track. Every onShow() clears it and fills it again.
     */
    public Table trackList;
    /**
     * Added straight to the stage rather than to the layout, so onShow() has to position it by
     * hand.
     */
    public ImageButton downloadButton;
    /**
     * The nameTable of the selected row, or null. Its actor name is the track name, which onShow()
     * uses to find the selection again after a rebuild.
     */
    public Table selectedRow;
    /**
     * The track the open popup acts on. The row's star, delete and rename buttons set it before
     * opening their windows, and the confirm handlers and ServerResponseListener read it.
     */
    public Track selectedTrack;
    
    public Window rateWindow;
    /**
     * Five toggles, ordered left to right; index i stands for a rating of i + 1.
     */
    public ImageButton[] ratingStars;
    
    public Window infoWindow;
    public Label infoLabel;

    public Window editNameWindow;
    public TextField nameField;

    public Window deleteWindow;
    public Label deleteLabel;
    
    /**
     * A caller that uses this screen to pick a track sets these fields. dispose() resets them to
     * true, 0, null and true, but leaves pendingRebuild alone.
     */
    public boolean wipAllowed = true;
    /**
     * A pick is refused when the track has fewer slots than this; 0 lets every track through.
     */
    public int minSlots = 0;
    /**
     * While this is null, rows can still be selected, but a second click never picks a track.
     */
    public Callback<Track> selectListener;
    /**
     * Set by UploadResponseHandler. act() performs the rebuild instead of the response callback,
     * then clears the flag.
     */
    public boolean pendingRebuild = false;
    /**
     * Copied to downloadButton's visibility on every onShow(), so a change takes effect at the
     * next show or rebuild.
     */
    public boolean downloadButtonVisible = true;

    /**
     * Rebuilds every row from scratch on each show. act() also calls it when pendingRebuild is
     * set, so it must stay safe to run repeatedly.
     */
    @Override
    public void onShow() {
        super.onShow();
        // Centres downloadButton on rootTable's right edge, 1.75 button heights below its top
        // edge. It depends on rootTable's current size, so it is recomputed on every show.
        downloadButton.setPosition(rootTable.x + rootTable.width - downloadButton.width / 2, rootTable.y + rootTable.height - downloadButton.height * 1.75f);
        downloadButton.setVisible(downloadButtonVisible);

        // Every old row and its listeners are dropped. selectedRow can still point at a detached
        // table until a new row matches it below.
        trackList.clearChildren();
        
    	Array<Track> tracks = SwipeRaceGame.instance.tracks;
        // Sorts the shared tracks array in place by Track's natural order, so other users of the
        // array see the new order too.
        tracks.sort();
        
        for (int i = 0; i < tracks.size; i++) {
        	final Track track = tracks.get(i);
        	Cell rowCell = trackList.row();
        	// A single Value object is shared by all four spacings.
        	Value.Fixed space = new Value.Fixed(5);
        	rowCell.spaceTop = space;
        	rowCell.spaceLeft = space;
        	rowCell.spaceBottom = space;
        	rowCell.spaceRight = space;
        	rowCell.height(90);
        	rowCell.top();
        	
        	// Only the last row expands vertically. It takes the spare height, so the rows above
        	// stay packed at the top.
        	if (i == tracks.size - 1) rowCell.expandY();

        	final Table
        		rowTable = new Table(),
        		buttons = new Table(),
        		nameTable = new Table();
        	
        	buttons.setName("buttons");
        	// buttons starts fully transparent and is added to nameTable only while the row is
        	// selected.
        	buttons.setColor(1, 1, 1, 0);

        	nameTable.padLeft(5);
        	nameTable.setName(track.name);
        	
        	// While the row is unselected, the empty holder label fills the lower part of
        	// nameTable. Selecting the row stops holder's expansion so that buttons can take that
        	// space.
        	final Label holder = new Label("", SwipeRaceGame.skin);
        	holder.setName("holder");
        	
        	// The first click on a row selects it and reveals its buttons. A later click on the
        	// already selected row picks the track, but only if selectListener is set. Otherwise
        	// the click does nothing beyond the sound.
        	ClickListener rowListener = new ClickListener() {
        		@Override
        		public void clicked(InputEvent event, float x, float y) {
        			// A null event never leads to a pick. It falls into the selection branch,
        			// which then also skips clearing the previous row.
        			if (selectedRow == nameTable && event != null) {
        				// clicks on the named button images are handled by the buttons themselves
        				if (event.getTarget().getName() == null && !(event.getTarget() instanceof Button)) {
            				SwipeRaceGame.audio.playSound(clickSound);
            				
	        				if (selectListener != null) {
	        					// A refused pick shows a toast and leaves the row selected. WIP
	        					// tracks are refused unless wipAllowed is set, and tracks with
	        					// fewer slots than minSlots are always refused.
	        					if (track.wip && !wipAllowed) {
	        						showToast(SwipeRaceGame.bundle.get("Wip"));
	        						return;
	        					} else if (track.slots < minSlots) {
	        						showToast(SwipeRaceGame.bundle.format("MissingSlots", track.slots));
	        						return;
	        					}
	        					
	        					// The listener is called before fadingOut is set, so it runs while
	        					// the screen is still shown.
	        					selectListener.call(track);
	        					// Picking a track also closes the screen.
	        					fadingOut = true;
	        				}
        				}
        			} else {
        				SwipeRaceGame.audio.playSound(clickSound);
        				
        				if (selectedRow != null && event != null) {
        					// Looked up by actor name; this is null when the old row no longer
        					// holds its buttons table.
        					Table buttons = (Table) selectedRow.findActor("buttons");
        					
        					if (buttons != null) {
        						// Copied into a final local because selectedRow is reassigned
        						// below, before ClearRowRunnable runs on the old row.
        						final Table row = selectedRow;
        						// The fade runs first, and ClearRowRunnable acts on the captured
        						// row and buttons only after it.
        						buttons.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.run(new ClearRowRunnable(row, buttons))));
        					}
        					
        					// The old highlight disappears at once, while its buttons are still
        					// fading out.
        					selectedRow.setBackground(null);
        				}

        				nameTable.setBackground(SwipeRaceGame.skin.getDrawable("highlight"));
            			// Stopping the holder's expansion hands the spare space to buttons, which
            			// grows into it.
            			nameTable.getCell(holder).expandNone();
            			nameTable.add(buttons).grow();
            			
                        // buttons starts at alpha 0, so this 0.1 s fade is what makes it visible.
                        buttons.addAction(Actions.fadeIn(0.1f));
        				
        				// Every click path leaves selectedRow pointing at this row's nameTable.
        				selectedRow = nameTable;
        			}
        		}
        	};

        	rowTable.row();
        	Image img = new Image(track.getThumbnail());
			img.addListener(rowListener);
        	Cell imageCell = rowTable.add(img);
			imageCell.left();
			// Min, pref and max are all fixed at 160x90, so every thumbnail fills the same box
			// whatever its source size.
			Value.Fixed imageWidth = new Value.Fixed(160);
			Value.Fixed imageHeight = new Value.Fixed(90);
			imageCell.minWidth = imageWidth;
			imageCell.minHeight = imageHeight;
			imageCell.prefWidth = imageWidth;
			imageCell.prefHeight = imageHeight;
			imageCell.maxWidth = imageWidth;
			imageCell.maxHeight = imageHeight;

        	// Row one of nameTable holds the name label; row two holds the holder and, while the
        	// row is selected, the buttons.
        	Cell cell = nameTable.row();
        	cell.expandX();
        	cell.height(35);
        	nameTable.addListener(rowListener);
        	
        	final Label lblName = new Label(track.name, SwipeRaceGame.skin);
			lblName.addListener(rowListener);
			lblName.setWrap();
        	lblName.setEllipsis(true);
        	lblName.setAlignment(10);
        	cell = nameTable.add(lblName);
        	// A colspan well above the two cells of the next row keeps the name across the full
        	// width.
        	cell.colspan(50).fillX();
        	
        	nameTable.row().expandY();
        	
			holder.addListener(rowListener);
			nameTable.add(holder).grow();

			Table tDetails = new Table();
			tDetails.addListener(rowListener);
			tDetails.row().growX();
			
			// For example, 4 slots give "[GRAY]4 " followed by the bundle's Players text.
			Label lblPlayers = new Label(new StringBuilder("[GRAY]").append(track.slots).append(" ").append(SwipeRaceGame.bundle.get("Players")).toString(), SwipeRaceGame.skin, "default-font", Color.WHITE);
			lblPlayers.setFontScale(0.75f);
			lblPlayers.setAlignment(10);
			cell = tDetails.add(lblPlayers);
			cell.left().top();
			
			tDetails.row().growX();
			// The best score is the first entry of track.scores. Names longer than 12 characters
			// are cut to 10 plus "... ", so a 15-character name shows its first 10 characters and
			// then "... ". With no scores the label is empty.
			String best = track.scores.size > 0 ? track.scores.first().nameKey.name : "";
			if (best.length() > 12) best = best.substring(0, 10) + "... ";
			// Reads the same first score entry as best, using its name and its score as the
			// argument of the Turns text; with no scores the label is empty.
			final Label lblScore = new Label(track.scores.size > 0 ? "[GRAY]" + best + ": " + SwipeRaceGame.bundle.format("Turns", Integer.valueOf(track.scores.first().score)) : "", SwipeRaceGame.skin, "default-font", Color.WHITE);
			lblScore.setFontScale(0.75f);
			lblScore.setAlignment(10);
			cell = tDetails.add(lblScore);
			cell.left().top();
			
			cell = buttons.add(tDetails);
			cell.left().grow();
			
			Image icon = new Image(SwipeRaceGame.atlas.findRegion("symb_check"));
			icon.setName("im1");
			icon.setColor(0, 0.6f, 0, 1);
			
			Cell buttonCell;
			// The check mark is shown only for tracks with an id above 0.
			if (track.id > 0) {
				buttonCell = buttons.add(icon);
				buttonCell.size(20).center().right().pad(5f).padRight(10f);
			}

			// icon is reused for the WIP icon. It is added further down, and only for WIP tracks.
			icon = new Image(SwipeRaceGame.atlas.findRegion("symb_wip"));
			icon.setName("wipim");
			icon.color.set(Color.SCARLET);
			
			// Each action button gets its own new style. pressedOffsetY of -2 shifts the image
			// down while the button is pressed.
			ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
			style.imageUp = SwipeRaceGame.skin.getDrawable("symb_upload");
			style.pressedOffsetY = -2;
			ImageButton uploadButton = new ImageButton(style);
			// Naming the image keeps rowListener's pick branch from acting on clicks that land on
			// it.
			uploadButton.getImage().setName("upload");
			uploadButton.addListener(new TrackUploadListener(this, track));
			
			style = new ImageButton.ImageButtonStyle();
			style.imageUp = SwipeRaceGame.skin.getDrawable("symb_info");
			style.pressedOffsetY = -2;
			ImageButton infoButton = new ImageButton(style);
			infoButton.getImage().setName("info");
			infoButton.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SwipeRaceGame.audio.playSound(clickSound);
					
					// The launcher is cast to ConnectivityChecker; a launcher of any other type
					// would throw ClassCastException here.
					if (!((ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) {
						showToast(SwipeRaceGame.bundle.get("NoInternet"));
						return true;
					}
					
					// The track name is URL-encoded before being put into the request body.
					String data = new StringBuilder("action=get&id=").append(track.id).append("&name=").append(NameGenerator.urlEncode(track.name)).toString();

					SwipeRaceGame.sendRequest(data, true, new ResponseCallback() {
						@Override
						public void onResponse(String result) {
							JsonReader parser = new JsonReader();
							char[] chars = result.toCharArray();
							JsonValue json = parser.parse(chars, chars.length);
							// Reply codes: 100 gives the stats in "data", 400 means the track was
							// not found, 999 shows "SVTooHigh", and any other code is shown as a
							// server error with its number.
							int response = json.getInt("response");

							if (response == 100) {
								// The rating is formatted with the prettyTime locale, so 4.5 can
								// show as "4,5".
								infoLabel.setText(SwipeRaceGame.bundle.get("Rating") + ": " + NumberFormat.getInstance(SwipeRaceGame.prettyTime.locale).format(json.get("data").getFloat()) + "\r\n" +
										SwipeRaceGame.bundle.get("Ratings") + ": " + json.get("data").getInt("raters") + "\r\n" + 
										SwipeRaceGame.bundle.get("Downloads") + ": " + json.get("data").getInt("downloads"));
								
								// pack() comes first because the new text changes the window size
								// that the positioning uses.
								infoWindow.pack();
								// Centred horizontally and placed at three quarters of the free
								// height. A 480-high stage and a 200-high window give y = 280 / 4
								// * 3 = 210.
								infoWindow.setPosition((stage.getWidth() - infoWindow.width) / 2, (stage.getHeight() - infoWindow.height) / 4 * 3);
								
								infoWindow.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
							} else if (response == 400) {
								showToast(SwipeRaceGame.bundle.get("NoTrackFound"));
							} else if (response == 999) {
								showToast(SwipeRaceGame.bundle.get("SVTooHigh"));
							} else showToast(SwipeRaceGame.bundle.format("ServerError", response));
						}
					});
					
					return true;
				}
			});
			
			style = new ImageButton.ImageButtonStyle();
			style.imageUp = SwipeRaceGame.skin.getDrawable("symb_star");
			style.pressedOffsetY = -2;
			ImageButton star = new ImageButton(style);
			star.getImage().setName("rating");
			star.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SwipeRaceGame.audio.playSound(clickSound);
					// Set at touch time, so the rate window's check button and
					// ServerResponseListener act on this row's track.
					selectedTrack = track;
					
					// All stars are cleared before the rating popup opens, so an earlier choice is
					// not carried over.
					for (int i = 0; i < 5; i++) {
						ratingStars[i].setChecked(false);
					}

					rateWindow.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
					
					return true;
				}
			});

			style = new ImageButton.ImageButtonStyle();
			style.imageUp = SwipeRaceGame.skin.getDrawable("symb_trash");
			style.pressedOffsetY = -2;
			ImageButton deleteButton = new ImageButton(style);
			deleteButton.getImage().setName("remove");
			deleteButton.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SwipeRaceGame.audio.playSound(clickSound);
					selectedTrack = track;
					
					// The confirmation text differs for tracks that hold a key.
					deleteLabel.setText(SwipeRaceGame.bundle.get(selectedTrack.key != null ? "SureOwnTrack" : "Sure"));
					// Packed before positioning, since the two confirmation texts can differ in
					// size.
					deleteWindow.pack();
					deleteWindow.setPosition((stage.getWidth() - deleteWindow.width) / 2, (stage.getHeight() - deleteWindow.height) / 4 * 3);
					deleteWindow.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
					
					return true;
				}
			});
			
			style = new ImageButton.ImageButtonStyle();
			style.imageUp = SwipeRaceGame.skin.getDrawable("symb_settings");
			style.pressedOffsetY = -2;
			ImageButton edit = new ImageButton(style);
			edit.getImage().setName("edit");
			edit.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SwipeRaceGame.audio.playSound(clickSound);
					selectedTrack = track;
					
					// The field is pre-filled with the current name.
					nameField.setText(track.name);
					editNameWindow.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
					
					return true;
				}
			});

			
			// Button order: WIP icon, upload, info, rating, rename, delete.
			if (track.wip) {
				buttonCell = buttons.add(icon);
				buttonCell.size(24).center().right().pad(5f).padRight(10f);
			}
			
			// own or unpublished tracks can be uploaded; stock tracks only for user type 0
			if (!track.stock && !track.wip && (track.id == 0 || track.key != null) || ((ConnectivityChecker) SwipeRaceGame.launcher).getUserType() == 0 && track.stock) {
				buttonCell = buttons.add(uploadButton);
				buttonCell.size(44).right().padRight(10f);
			}
			
			// Info is offered only for uploaded tracks whose key is held.
			if (!track.stock && !track.wip && track.id != 0 && track.key != null) {
				buttonCell = buttons.add(infoButton);
				buttonCell.size(44).right().padRight(10f);
			}
			
			// Rating is offered only for uploaded tracks without a key that have not been rated
			// yet.
			if (!track.stock && !track.wip && track.id != 0 && track.key == null && !track.rated) {
				buttonCell = buttons.add(star);
				buttonCell.size(44).right().padRight(10f);
			}
			
			// Rename and delete are offered for every non-stock track.
			if (!track.stock) {
				buttonCell = buttons.add(edit);
				buttonCell.size(44).right().padRight(10f);
			}
			
			if (!track.stock) {
				buttonCell = buttons.add(deleteButton);
				buttonCell.size(44).right().padRight(10f);
			}
			
			// nameTable takes all the space to the right of the thumbnail.
			rowTable.add(nameTable).grow();
			trackList.add(rowTable).growX();

			// A rebuild discards the old row tables, so the selection is matched again by track
			// name. The matching row is shown selected straight away, with fully opaque buttons.
			// This relies on the rename check keeping track names unique.
			if (selectedRow != null && selectedRow.getName().equals(nameTable.getName())) {
				nameTable.setBackground(SwipeRaceGame.skin.getDrawable("highlight"));
    			nameTable.getCell(holder).expandNone();
    			nameTable.add(buttons).grow();
    			
    			// Made opaque at once, with no fade, because the row was already selected before
    			// the rebuild.
    			buttons.setColor(1, 1, 1, 1);
				
				selectedRow = nameTable;
			}
        }
    }
    
    @Override
    public String getTitle() {
        return "SelectTrack";
    }
    
    @Override
    public void act() {
    	// The rebuild runs after super.act(), and the flag is cleared only after onShow() returns.
    	super.act();
    	
    	if (pendingRebuild) {
    		onShow();
    		// Because the flag is cleared only after onShow() returns, a rebuild that throws
    		// leaves the flag set.
    		pendingRebuild = false;
    	}
    }
    
    @Override
    public void dispose() {
    	// Restores the caller-supplied options to their defaults and drops the selection.
    	wipAllowed = true;
    	minSlots = 0;
        selectedRow = null;
        selectListener = null;
        downloadButtonVisible = true;
    }

    @Override
    public void build() {
        // The back key is handled by the stage listener at the end of build().
        backKeyEnabled = false;
    	showBackground = true;
        // super.build() has to run first; rootTable is used by the code below.
        super.build();

        editNameWindow = new Window(SwipeRaceGame.skin, "EditTrackName");
        editNameWindow.isMovable = false;
        editNameWindow.titleLabel.setAlignment(1);
        // As a modal window it blocks touches to the list beneath it while it is shown.
        editNameWindow.isModal = true;
        editNameWindow.isResizable = false;
        editNameWindow.titleTable.padTop(10);
        Cell cell = editNameWindow.row().padTop(5);
        cell.growX();
        editNameWindow.titleLabel.setAlignment(1);

        nameField = new TextField(SwipeRaceGame.skin);
        nameField.filter = SwipeRaceGame.nameFilter;
        nameField.onlyFontChars = true;
        nameField.setMaxLength();
        
        // 350 wide, and spanning the three button columns below it.
        cell = editNameWindow.add(nameField).width(350);
        cell.fillX().colspan(3);
        editNameWindow.row().padTop(20);
        
        ImageButton cancelButton = new ImageButton(BaseScreen.createButtonStyle("symb_bigx"));
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                editNameWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
            }
        });

        ImageButton random = new ImageButton(BaseScreen.createButtonStyle("symb_random"));
        random.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                
                // Only replaces the field text. Nothing is checked or saved until the check button
                // is pressed.
                nameField.setText(NameGenerator.generateTrackName());
            }
        });

        ImageButton check = new ImageButton(BaseScreen.createButtonStyle("symb_check"));
        check.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                
                // Empty or all-space input is ignored without a toast.
                String newName = nameField.text.trim();
                if (newName.length() == 0) return;
                
                // Allowed characters are the ASCII letters, U+00C0 to U+00FF, digits, dot and
                // space.
                if (!newName.matches("[A-Za-z\u00C0-\u00FF0-9\\. ]+")) {
                    showToast(SwipeRaceGame.bundle.get("InvalidName"));
                    return;
                }
                
                Track track = selectedTrack;
                
                boolean valid = true;
                
                // Names must be unique across all tracks. The track being renamed is skipped, so
                // saving an unchanged name is accepted.
                for (Track t : SwipeRaceGame.instance.tracks) {
                    // An identity comparison, so only this exact object is skipped.
                    if (t == track) continue;
                    
                    // Case-insensitive, so "Oval" clashes with an existing "oval".
                    if (t.name.equalsIgnoreCase(newName)) {
                        valid = false;
                        break;
                    }
                }
                
                if (!valid) {
                    showToast(SwipeRaceGame.bundle.get("TrackNameTaken"));
                    return;
                }
                
                // The .cim file is keyed by track name, so it is moved before track.name changes.
                // TrackUploadListener looks it up by the current name and sends it as the
                // thumbnail.
                FileHandle oldCIM = Gdx.files.local("tracks/" + track.name + ".cim");
                // Nothing is moved when the file is absent or the name is unchanged. A change of
                // case alone still moves the file, because equals is case-sensitive.
                if (oldCIM.exists() && !newName.equals(track.name)) {
                    FileHandle newCIM = Gdx.files.local("tracks/" + newName + ".cim");
                    
                    // move: copy, delete the source and remove a leftover directory
                    if (oldCIM.type == 1) throw new GdxRuntimeException("Cannot move a classpath file: " + oldCIM.file);
                    if (oldCIM.type == 2) throw new GdxRuntimeException("Cannot move an internal file: " + oldCIM.file);
                    oldCIM.copyTo(newCIM);
                    oldCIM.delete();
                    // delete() does not remove a non-empty directory, so a directory left at the
                    // old path is removed recursively.
                    if (oldCIM.exists() && oldCIM.isDirectory()) {
                        if (oldCIM.type == 1) throw new GdxRuntimeException("Cannot delete a classpath file: " + oldCIM.file);
                        if (oldCIM.type == 2) throw new GdxRuntimeException("Cannot delete an internal file: " + oldCIM.file);
                        FileHandle.deleteDirectory(oldCIM.file());
                    }
                }
                
                // The name is changed only after the file move has succeeded. A thrown exception
                // above leaves the old name in place.
                track.name = newName;
                // Saved before the window starts to fade, so the new name is stored even if the
                // screen closes during the fade.
                SwipeRaceGame.instance.saveTracks();
                
                // Runs the rebuild as the final step, so the list does not change until the window
                // has faded out and been hidden.
                editNameWindow.addAction(Actions.sequence(
                	Actions.fadeOut(0.25f), 
                	Actions.visible(false), 
                	Actions.run(new RebuildTrackListTask(TrackSelectScreen.this))));
            }
        });
        
        editNameWindow.add(cancelButton).size(80);
        editNameWindow.add(random).size(80);
        editNameWindow.add(check).size(80);
        // Hidden and fully transparent until a row button runs visible(true) and then fadeIn on
        // it.
        editNameWindow.setVisible(false);
        editNameWindow.setColor(1, 1, 1, 0);
        stage.addActor(editNameWindow);

        deleteWindow = new Window(SwipeRaceGame.skin, "");
        deleteWindow.isMovable = false;
        deleteWindow.isModal = true;
        deleteWindow.isResizable = false;
        deleteWindow.setClip(false);
        deleteWindow.pad(20);
        
        cell = deleteWindow.row().grow().colspan(2).center();
        // The 400-unit minimum width gives the wrapped question room instead of squeezing it into
        // a narrow column.
        cell.minWidth = new Value.Fixed(400);
        
        deleteLabel = new Label("Sure", SwipeRaceGame.skin);
        deleteLabel.setAlignment(1);
        deleteLabel.setWrap();
        deleteLabel.setEllipsis(false);
        deleteWindow.add(deleteLabel);

        deleteWindow.row().expandX().padTop(10);
        
        cancelButton = new ImageButton(BaseScreen.createButtonStyle("symb_bigx"));
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                deleteWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
            }
        });

        check = new ImageButton(BaseScreen.createButtonStyle("symb_check"));
        check.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                
                Track track = selectedTrack;

                // The track currently open in TrackEditor cannot be deleted.
                if (track == TrackEditor.instance.track) {
                    showToast(SwipeRaceGame.bundle.get("CantDeleteCurrent"));
                    return;
                }

                // With identity set to true, this removes this exact object rather than an equal
                // one.
                SwipeRaceGame.instance.tracks.removeValue(track, true);
                // A missing .cim file is not an error.
                FileHandle cim = Gdx.files.local("tracks/" + track.name + ".cim");
                if (cim.exists()) cim.delete();
                
                SwipeRaceGame.instance.saveTracks();
                // Tells HighScoreScreen.current to reload its overview; that screen must exist at
                // this point.
                HighScoreScreen.current.reloadOverview = true;
                
                // The deleted track's row may have been selected. Clearing selectedRow keeps a
                // rebuild from trying to match it again.
                selectedRow = null;
                deleteWindow.addAction(Actions.sequence(
                	Actions.fadeOut(0.25f), 
                	Actions.visible(false), 
                	Actions.run(new RebuildTrackListTask(TrackSelectScreen.this))));
            }
        });

        deleteWindow.add(cancelButton).size(80);
        deleteWindow.add(check).size(80);
        deleteWindow.setVisible(false);
        deleteWindow.setColor(1, 1, 1, 0);
        stage.addActor(deleteWindow);

        
        rateWindow = new Window(SwipeRaceGame.skin, "Rate");
        rateWindow.titleTable.padTop(10);
        rateWindow.titleLabel.setAlignment(1);
        rateWindow.isMovable = false;
        rateWindow.isModal = true;
        rateWindow.isResizable = false;
        
        rateWindow.row().grow().colspan(2).center();
        
        // Clicking star starIndex checks stars 0 through starIndex and unchecks the rest. The sent
        // rating is therefore starIndex + 1.
        ratingStars = new ImageButton[5];
        
        Table ratings = new Table();
        ratings.row().expand();
        
        for (int i = 0; i < 5; i++) {
        	// Copied into a final local so that each listener keeps its own index.
        	final int starIndex = i;
        	final ImageButton.ImageButtonStyle starStyle = new ImageButton.ImageButtonStyle();
        	starStyle.imageUp = SwipeRaceGame.skin.getDrawable("ui_star_empty");
        	starStyle.imageChecked = SwipeRaceGame.skin.getDrawable("ui_star_normal");
        	
        	ratingStars[i] = new ImageButton(starStyle);
        	ratingStars[i].addListener(new ClickListener() {
        		@Override
        		public void clicked(InputEvent event, float x, float y) {
        			SwipeRaceGame.audio.playSound(clickSound);
        			
        			// Every star is unchecked first, so choosing a lower rating also clears the
        			// higher stars.
        			for (int i = 0; i < 5; i++) {
        				ratingStars[i].setChecked(false);
            		}
        			
        			// For example, clicking the third star (starIndex 2) checks indices 0 to 2.
        			for (int i = 0; i <= starIndex; i++) {
        				ratingStars[i].setChecked(true);
            		}
        		}
        	});
        	
        	ratings.add(ratingStars[i]).size(50);
        }
        rateWindow.add(ratings).width(275);
        
        rateWindow.row().expandX().padTop(10);
        
        cancelButton = new ImageButton(BaseScreen.createButtonStyle("symb_bigx"));
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                rateWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
            }
        });

        check = new ImageButton(BaseScreen.createButtonStyle("symb_check"));
        check.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                
            	// rating is the index of the highest checked star plus one. For example, three
            	// checked stars give 3. With none checked, 0 is still sent.
            	int rating = 0;
            	for (int i = 0; i < 5; i++) {
            		if (ratingStars[i].isChecked) rating = i + 1;
        		}
            	
            	// When offline, only a toast is shown and the rate window stays open.
            	if (!((ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) showToast(SwipeRaceGame.bundle.get("NoInternet"));
            	else {
            		// The rate window is not closed here; ServerResponseListener fades it out only
            		// on response 100.
            		String data = "action=rate&rating=" + rating + "&id=" + selectedTrack.id + "&name=" + NameGenerator.urlEncode(selectedTrack.name);

	            	SwipeRaceGame.sendRequest(data, true, new ServerResponseListener(TrackSelectScreen.this));
            	}
            }
        });

        rateWindow.add(cancelButton).size(80);
        rateWindow.add(check).size(80);
        rateWindow.setSize(400, 275);
        // Sized first, so the placement uses 400 by 275. On a 480-high stage, y = (480 - 275) / 4
        // * 3 = 153.75.
        rateWindow.setPosition((stage.getWidth() - rateWindow.width) / 2, (stage.getHeight() - rateWindow.height) / 4 * 3);
        rateWindow.setVisible(false);
        rateWindow.setColor(1, 1, 1, 0);
        stage.addActor(rateWindow);


        infoWindow = new Window(SwipeRaceGame.skin, "TrackInfo");
        infoWindow.titleTable.padTop(10);
        infoWindow.titleLabel.setAlignment(1);
        infoWindow.isMovable = false;
        infoWindow.isModal = true;
        infoWindow.isResizable = false;
        
        infoWindow.row().expand().center();
        infoLabel = new Label("", SwipeRaceGame.skin);
        infoWindow.add(infoLabel).center().fill();
        
        infoWindow.row().expandX().padTop(10);
        
        TextButton okButton = new TextButton(SwipeRaceGame.skin, SwipeRaceGame.bundle.get("Ok"));
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                infoWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
            }
        });
        
        infoWindow.add(okButton);
        infoWindow.setVisible(false);
        infoWindow.setColor(1, 1, 1, 0);
        stage.addActor(infoWindow);

        
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = SwipeRaceGame.skin.getDrawable("btn_gray_circle_out");
        style.down = SwipeRaceGame.skin.getDrawable("btn_gray_circle_in");
        style.imageUp = SwipeRaceGame.skin.getDrawable("symb_redx");
        style.pressedOffsetY = -2;

        rootTable.row().expand();
        
        trackList = new Table();
        
        ScrollPane pane = new ScrollPane(trackList);
        // Changes the pane's own style object, then passes it back through setStyle.
        pane.scrollPaneStyle.background = SwipeRaceGame.skin.getDrawable("scroll");
        pane.hScrollOnBottom = true;
        pane.vScrollOnRight = false;
        pane.scrollbarsOnTop = false;
        // Vertical scrolling stays on even when all rows fit.
        pane.forceScrollY = true;
        pane.scrollingDisabledX = false;
        pane.setStyle(pane.scrollPaneStyle);
        
        cell = rootTable.add(pane);
        cell.pad(20, 10, 10, 10).fill();
        
        
        // A copy of the skin's shared style is made, so setting imageUp here does not change other
        // buttons that use "blue-circle-small".
        ImageButton.ImageButtonStyle baseStyle = SwipeRaceGame.skin.get("blue-circle-small", ImageButton.ImageButtonStyle.class);
        style = new ImageButton.ImageButtonStyle(baseStyle);
        style.imageUp = SwipeRaceGame.skin.getDrawable("symb_globe");
        style.pressedOffsetY = -2;
        downloadButton = new ImageButton(style);
        downloadButton.getImage().setName("download");
        downloadButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SwipeRaceGame.audio.playSound(clickSound);
                
                if (!((ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) showToast(SwipeRaceGame.bundle.get("NoInternet"));
                else {
                	// TrackBrowser is opened only when a connection is available.
                	SwipeRaceGame.instance.pushScreen(TrackBrowser.instance);
                }
                
                return true;
            }
        });
        stage.addActor(downloadButton);
        // Added after the popups and moved to the front, so it draws above both the list and the
        // popups.
        downloadButton.toFront();
        
        // Stage-wide listener. It handles the back key and closes popups on outside touches.
        stage.addListener(new InputListener() {
            @Override
            public boolean scrolled(int amount) {
            	// Marks every scroll event on the stage as handled.
            	return true;
            }
            
            @Override
            public boolean keyDown(int keyCode) {
                // Android back key
                if (keyCode == Keys.BACK) {
                    // The back key closes the screen immediately once it is fully faded in. During
                    // a fade-in the close is only requested. Either way the key is consumed.
                    if (fadeAlpha == 1) fadingOut = true;
                    else if (fadingIn) closeRequested = true;
                    return true;
                }
                
                return false;
            }
            
            // Only the first visible popup in the order rename, rate, info is checked. A touch
            // outside it closes it, and a touch inside is consumed. Every touch returns true.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	if (editNameWindow.isVisible()) {
                    // For example, a window at (100, 200) sized 400 by 275 contains a touch at
                    // (300, 400). A touch at (90, 400) falls outside it and fades the window.
                    if (x < editNameWindow.x || y < editNameWindow.y || x > editNameWindow.x + editNameWindow.width || y > editNameWindow.y + editNameWindow.height) {
                        editNameWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
                    } else return true;
                } else if (rateWindow.isVisible()) {
                    if (x < rateWindow.x || y < rateWindow.y || x > rateWindow.x + rateWindow.width || y > rateWindow.y + rateWindow.height) {
                    	rateWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
                    } else return true;
                } else if (infoWindow.isVisible()) {
                    if (x < infoWindow.x || y < infoWindow.y || x > infoWindow.x + infoWindow.width || y > infoWindow.y + infoWindow.height) {
                    	infoWindow.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
                    } else return true;
                } else if (stage.hit(x, y, false) == null) {
                	// Firing a ChangeEvent on closeButton runs its change listeners the same way a
                	// real click would.
                	closeButton.fire(new ChangeListener.ChangeEvent());
                }
            	
                return true;
            }
        });
    }
}
