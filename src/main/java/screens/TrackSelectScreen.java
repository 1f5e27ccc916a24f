package screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.a_2;

import actions.Actions;
import assets.AssetFile;
import util.Platform;
import widgets.TrackScrollPane;

import de.dakror.swiperace.AndroidLauncher.ConnectivityChecker;

import app.editor.SwipeRaceGame;
import app.editor.TrackEditor;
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

    public Table trackList;
    public ImageButton downloadButton;
    public Table selectedRow;
    public Track selectedTrack;
    
    public Window rateWindow;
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
    public int minSlots = 0;
    public Callback<Track> selectListener;
    /**
     * Set by UploadResponseHandler. act() performs the rebuild instead of the response callback,
     * then clears the flag.
     */
    public boolean pendingRebuild = false;
    public boolean topButtonVisible = true;

    /**
     * Rebuilds every row from scratch on each show. act() also calls it when pendingRebuild is
     * set, so it must stay safe to run repeatedly.
     */
    @Override
    public void onShow() {
        super.onShow();
        // Centres downloadButton on rootTable's right edge, 1.75 button heights below its top
        // edge. It depends on rootTable's current size, so it is recomputed on every show.
        downloadButton.U(rootTable.x + rootTable.width - downloadButton.width / 2, rootTable.y + rootTable.height - downloadButton.height * 1.75f);
        downloadButton.Z(topButtonVisible);

        trackList.k0();
        
    	q.Array2<Track> l = SwipeRaceGame.instance.tracks;
        l.l();
        
        for (int i = 0; i < l.size; i++) {
        	final Track track = l.get(i);
        	Cell c = trackList.Q0();
        	Value.Fixed space = new Value.Fixed(5);
        	c.spaceTop = space;
        	c.spaceLeft = space;
        	c.spaceBottom = space;
        	c.spaceRight = space;
        	c.n(90);
        	c.A();
        	
        	if (i == l.size - 1) c.g();

        	final Table
        		tPic = new Table(),
        		buttons = new Table(),
        		tName = new Table();
        	
        	buttons.T("buttons");
        	// buttons starts fully transparent and is added to tName only while the row is
        	// selected.
        	buttons.R(1, 1, 1, 0);

        	tName.O0(5);
        	tName.T(track.name);
        	
        	final Label holder = new Label("", SwipeRaceGame.skin);
        	holder.T("holder");
        	
        	// The first click on a row selects it and reveals its buttons. A later click on the
        	// already selected row picks the track, but only if selectListener is set. Otherwise
        	// the click does nothing beyond the sound.
        	ClickListener l1 = new ClickListener() {
        		@Override
        		public void l(InputEvent event, float x, float y) {
        			if (selectedRow == tName && event != null) {
        				// clicks on the named button images are handled by the buttons themselves
        				if (event.e().y() == null && !(event.e() instanceof Button)) {
            				SwipeRaceGame.audio.playSound(clickSound);
            				
	        				if (selectListener != null) {
	        					// A refused pick shows a toast and leaves the row selected. WIP
	        					// tracks are refused unless wipAllowed is set, and tracks with
	        					// fewer slots than minSlots are always refused.
	        					if (track.wip && !wipAllowed) {
	        						showToast(SwipeRaceGame.bundle.b("Wip"));
	        						return;
	        					} else if (track.slots < minSlots) {
	        						showToast(SwipeRaceGame.bundle.a("MissingSlots", track.slots));
	        						return;
	        					}
	        					
	        					selectListener.call(track);
	        					// Picking a track also closes the screen.
	        					fadingOut = true;
	        				}
        				}
        			} else {
        				SwipeRaceGame.audio.playSound(clickSound);
        				
        				if (selectedRow != null && event != null) {
        					Table buttons = (Table) selectedRow.findActor("buttons");
        					
        					if (buttons != null) {
        						// Copied into a final local because selectedRow is reassigned
        						// below, before ClearRowRunnable runs on the old row.
        						final Table row = selectedRow;
        						buttons.m(Actions.sequence(Actions.fadeOut(0.1f), Actions.run(new ClearRowRunnable(row, buttons))));
        					}
        					
        					selectedRow.R0(null);
        				}

        				tName.R0(SwipeRaceGame.skin.c("highlight"));
            			tName.I0(holder).e();
            			tName.z0(buttons).k();
            			
                        buttons.m(Actions.fadeIn(0.1f));
        				
        				// Every click path leaves selectedRow pointing at this row's tName.
        				selectedRow = tName;
        			}
        		}
        	};

        	tPic.Q0();
        	Image img = new Image(track.getThumbnail());
			img.o(l1);
        	Cell imageCell = tPic.z0(img);
			imageCell.o();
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

        	Cell cName = tName.Q0();
        	cName.f();
        	cName.n(35);
        	tName.o(l1);
        	
        	final Label lblName = new Label(track.name, SwipeRaceGame.skin);
			lblName.o(l1);
			lblName.r0();
        	lblName.n0(true);
        	lblName.l0(10);
        	cName = tName.z0(lblName);
        	cName.c(50).i();
        	
        	tName.Q0().g();
        	
			holder.o(l1);
			tName.z0(holder).k();

			Table tDetails = new Table();
			tDetails.o(l1);
			tDetails.Q0().l();
			
			Label lblPlayers = new Label(new StringBuilder("[GRAY]").append(track.slots).append(" ").append(SwipeRaceGame.bundle.b("Players")).toString(), SwipeRaceGame.skin, "default-font", Color.WHITE);
			lblPlayers.o0(0.75f);
			lblPlayers.l0(10);
			cName = tDetails.z0(lblPlayers);
			cName.o().A();
			
			tDetails.Q0().l();
			// The best score is the first entry of track.scores. Names longer than 12 characters
			// are cut to 10 plus "... ", so a 15-character name shows its first 10 characters and
			// then "... ". With no scores the label is empty.
			String best = track.scores.size > 0 ? track.scores.first().nameKey.name : "";
			if (best.length() > 12) best = best.substring(0, 10) + "... ";
			final Label lblScore = new Label(track.scores.size > 0 ? "[GRAY]" + best + ": " + SwipeRaceGame.bundle.a("Turns", Integer.valueOf(track.scores.first().score)) : "", SwipeRaceGame.skin, "default-font", Color.WHITE);
			lblScore.o0(0.75f);
			lblScore.l0(10);
			cName = tDetails.z0(lblScore);
			cName.o().A();
			
			cName = buttons.z0(tDetails);
			cName.o().k();
			
			Image i1 = new Image(SwipeRaceGame.font.findRegion("symb_check"));
			i1.T("im1");
			i1.R(0, 0.6f, 0, 1);
			
			Cell c1;
			// The check mark is shown only for tracks with an id above 0.
			if (track.id > 0) {
				c1 = buttons.z0(i1);
				c1.z(20).b().w().q(5f).u(10f);
			}

			// i1 is reused for the WIP icon. It is added further down, and only for WIP tracks.
			i1 = new Image(SwipeRaceGame.font.findRegion("symb_wip"));
			i1.T("wipim");
			i1.color.set(Color.SCARLET);
			
			ImageButton.ImageButtonStyle ibs = new ImageButton.ImageButtonStyle();
			ibs.imageUp = SwipeRaceGame.skin.c("symb_upload");
			ibs.pressedOffsetY = -2;
			ImageButton b = new ImageButton(ibs);
			b.Z0().T("upload");
			b.o(new TrackUploadListener(this, track));
			
			ibs = new ImageButton.ImageButtonStyle();
			ibs.imageUp = SwipeRaceGame.skin.c("symb_info");
			ibs.pressedOffsetY = -2;
			ImageButton b3 = new ImageButton(ibs);
			b3.Z0().T("info");
			b3.o(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SwipeRaceGame.audio.playSound(clickSound);
					
					if (!((ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) {
						showToast(SwipeRaceGame.bundle.b("NoInternet"));
						return true;
					}
					
					// The track name is URL-encoded before being put into the request body.
					String data = new StringBuilder("action=get&id=").append(track.id).append("&name=").append(NameGenerator.urlEncode(track.name)).toString();

					SwipeRaceGame.postTracks(data, true, new q.i_2() {
						@Override
						public void o(String result) {
							q.n_2 parser = new q.n_2();
							char[] a = result.toCharArray();
							q.JsonValue json = parser.d(a, a.length);
							// Reply codes: 100 gives the stats in "data", 400 means the track was
							// not found, 999 shows "SVTooHigh", and any other code is shown as a
							// server error with its number.
							int response = json.n("response");

							if (response == 100) {
								infoLabel.q0(SwipeRaceGame.bundle.b("Rating") + ": " + NumberFormat.getInstance(SwipeRaceGame.texts.locale).format(json.k("data").getFloat()) + "\r\n" +
										SwipeRaceGame.bundle.b("Ratings") + ": " + json.k("data").n("raters") + "\r\n" + 
										SwipeRaceGame.bundle.b("Downloads") + ": " + json.k("data").n("downloads"));
								
								infoWindow.k();
								infoWindow.U((stage.B() - infoWindow.width) / 2, (stage.w() - infoWindow.height) / 4 * 3);
								
								infoWindow.m(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
							} else if (response == 400) {
								showToast(SwipeRaceGame.bundle.b("NoTrackFound"));
							} else if (response == 999) {
								showToast(SwipeRaceGame.bundle.b("SVTooHigh"));
							} else showToast(SwipeRaceGame.bundle.a("ServerError", response));
						}
					});
					
					return true;
				}
			});
			
			ibs = new ImageButton.ImageButtonStyle();
			ibs.imageUp = SwipeRaceGame.skin.c("symb_star");
			ibs.pressedOffsetY = -2;
			ImageButton star = new ImageButton(ibs);
			star.Z0().T("rating");
			star.o(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SwipeRaceGame.audio.playSound(clickSound);
					selectedTrack = track;
					
					// All stars are cleared before the rating popup opens, so an earlier choice is
					// not carried over.
					for (int i = 0; i < 5; i++) {
						ratingStars[i].W0(false);
					}

					rateWindow.m(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
					
					return true;
				}
			});

			ibs = new ImageButton.ImageButtonStyle();
			ibs.imageUp = SwipeRaceGame.skin.c("symb_trash");
			ibs.pressedOffsetY = -2;
			ImageButton b2 = new ImageButton(ibs);
			b2.Z0().T("remove");
			b2.o(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SwipeRaceGame.audio.playSound(clickSound);
					selectedTrack = track;
					
					// The confirmation text differs for tracks that hold a key.
					deleteLabel.q0(SwipeRaceGame.bundle.b(selectedTrack.key != null ? "SureOwnTrack" : "Sure"));
					deleteWindow.k();
					deleteWindow.U((stage.B() - deleteWindow.width) / 2, (stage.w() - deleteWindow.height) / 4 * 3);
					deleteWindow.m(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
					
					return true;
				}
			});
			
			ibs = new ImageButton.ImageButtonStyle();
			ibs.imageUp = SwipeRaceGame.skin.c("symb_settings");
			ibs.pressedOffsetY = -2;
			ImageButton edit = new ImageButton(ibs);
			edit.Z0().T("edit");
			edit.o(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SwipeRaceGame.audio.playSound(clickSound);
					selectedTrack = track;
					
					// The field is pre-filled with the current name.
					nameField.D0(track.name);
					editNameWindow.m(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.25f)));
					
					return true;
				}
			});

			
			// Button order: WIP icon, upload, info, rating, rename, delete.
			if (track.wip) {
				c1 = buttons.z0(i1);
				c1.z(24).b().w().q(5f).u(10f);
			}
			
			// own or unpublished tracks can be uploaded; stock tracks only for user type 0
			if (!track.stock && !track.wip && (track.id == 0 || track.key != null) || ((ConnectivityChecker) SwipeRaceGame.launcher).getUserType() == 0 && track.stock) {
				c1 = buttons.z0(b);
				c1.z(44).w().u(10f);
			}
			
			// Info is offered only for uploaded tracks whose key is held.
			if (!track.stock && !track.wip && track.id != 0 && track.key != null) {
				c1 = buttons.z0(b3);
				c1.z(44).w().u(10f);
			}
			
			// Rating is offered only for uploaded tracks without a key that have not been rated
			// yet.
			if (!track.stock && !track.wip && track.id != 0 && track.key == null && !track.rated) {
				c1 = buttons.z0(star);
				c1.z(44).w().u(10f);
			}
			
			// Rename and delete are offered for every non-stock track.
			if (!track.stock) {
				c1 = buttons.z0(edit);
				c1.z(44).w().u(10f);
			}
			
			if (!track.stock) {
				c1 = buttons.z0(b2);
				c1.z(44).w().u(10f);
			}
			
			tPic.z0(tName).k();
			trackList.z0(tPic).l();

			// A rebuild discards the old row tables, so the selection is matched again by track
			// name. The matching row is shown selected straight away, with fully opaque buttons.
			// This relies on the rename check keeping track names unique.
			if (selectedRow != null && selectedRow.y().equals(tName.y())) {
				tName.R0(SwipeRaceGame.skin.c("highlight"));
    			tName.I0(holder).e();
    			tName.z0(buttons).k();
    			
    			buttons.R(1, 1, 1, 1);
				
				selectedRow = tName;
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
        topButtonVisible = true;
    }

    @Override
    public void build() {
        // The back key is handled by the stage listener at the end of build().
        backKeyEnabled = false;
    	showBackground = true;
        super.build();

        Skin skin = SwipeRaceGame.skin;

        editNameWindow = new Window(skin, "EditTrackName");
        editNameWindow.isMovable = false;
        editNameWindow.titleLabel.l0(1);
        editNameWindow.isModal = true;
        editNameWindow.isResizable = false;
        editNameWindow.titleTable.P0(10);
        Cell cell = editNameWindow.Q0().v(5);
        cell.l();
        editNameWindow.titleLabel.l0(1);

        nameField = new TextField(SwipeRaceGame.skin);
        nameField.filter = SwipeRaceGame.nameFilter;
        nameField.onlyFontChars = true;
        nameField.A0();
        
        cell = editNameWindow.z0(nameField).B(350);
        cell.i().c(3);
        editNameWindow.Q0().v(20);
        
        ImageButton b = new ImageButton(BaseScreen.createButtonStyle("symb_bigx"));
        b.o(new a_2() {
            @Override
            public void b(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                editNameWindow.m(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
            }
        });

        ImageButton random = new ImageButton(BaseScreen.createButtonStyle("symb_random"));
        random.o(new a_2() {
            @Override
            public void b(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                
                nameField.D0(NameGenerator.generateTrackName());
            }
        });

        ImageButton check = new ImageButton(BaseScreen.createButtonStyle("symb_check"));
        check.o(new a_2() {
            @Override
            public void b(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                
                // Empty or all-space input is ignored without a toast.
                String s = nameField.text.trim();
                if (s.length() == 0) return;
                
                // Allowed characters are the ASCII letters, U+00C0 to U+00FF, digits, dot and
                // space.
                if (!s.matches("[A-Za-z\u00C0-\u00FF0-9\\. ]+")) {
                    showToast(SwipeRaceGame.bundle.b("InvalidName"));
                    return;
                }
                
                String newName = s;
                SwipeRaceGame game = SwipeRaceGame.instance;
                Track track = selectedTrack;
                
                boolean valid = true;
                
                // Names must be unique across all tracks. The track being renamed is skipped, so
                // saving an unchanged name is accepted.
                for (Track t : game.tracks) {
                    if (t == track) continue;
                    
                    if (t.name.equalsIgnoreCase(newName)) {
                        valid = false;
                        break;
                    }
                }
                
                if (!valid) {
                    showToast(SwipeRaceGame.bundle.b("TrackNameTaken"));
                    return;
                }
                
                // The .cim file is keyed by track name, so it is moved before track.name changes.
                // TrackUploadListener looks it up by the current name and sends it as the
                // thumbnail.
                AssetFile oldCIM = Platform.files.a("tracks/" + track.name + ".cim");
                if (oldCIM.h() && !newName.equals(track.name)) {
                    AssetFile newCIM = Platform.files.a("tracks/" + newName + ".cim");
                    
                    // move: copy, delete the source and remove a leftover directory
                    if (oldCIM.type == 1) throw new q.GdxRuntimeException("Cannot move a classpath file: " + oldCIM.file);
                    if (oldCIM.type == 2) throw new q.GdxRuntimeException("Cannot move an internal file: " + oldCIM.file);
                    oldCIM.d(newCIM);
                    oldCIM.e();
                    if (oldCIM.h() && oldCIM.j()) {
                        if (oldCIM.type == 1) throw new q.GdxRuntimeException("Cannot delete a classpath file: " + oldCIM.file);
                        if (oldCIM.type == 2) throw new q.GdxRuntimeException("Cannot delete an internal file: " + oldCIM.file);
                        e.a_2.f(oldCIM.i());
                    }
                }
                
                // The name is changed only after the file move has succeeded. A thrown exception
                // above leaves the old name in place.
                track.name = newName;
                game.saveTracks();
                
                editNameWindow.m(Actions.sequence(
                	Actions.fadeOut(0.25f), 
                	Actions.visible(false), 
                	Actions.run(new ResumeCreditsTask(TrackSelectScreen.this))));
            }
        });
        
        editNameWindow.z0(b).z(80);
        editNameWindow.z0(random).z(80);
        editNameWindow.z0(check).z(80);
        editNameWindow.Z(false);
        editNameWindow.R(1, 1, 1, 0);
        stage.e(editNameWindow);

        deleteWindow = new Window(skin, "");
        deleteWindow.isMovable = false;
        deleteWindow.isModal = true;
        deleteWindow.isResizable = false;
        deleteWindow.S0(false);
        deleteWindow.M0(20);
        
        cell = deleteWindow.Q0().k().c(2).b();
        cell.minWidth = new Value.Fixed(400);
        
        deleteLabel = new Label("Sure", SwipeRaceGame.skin);
        deleteLabel.l0(1);
        deleteLabel.r0();
        deleteLabel.n0(false);
        deleteWindow.z0(deleteLabel);

        deleteWindow.Q0().f().v(10);
        
        b = new ImageButton(BaseScreen.createButtonStyle("symb_bigx"));
        b.o(new a_2() {
            @Override
            public void b(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                deleteWindow.m(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
            }
        });

        check = new ImageButton(BaseScreen.createButtonStyle("symb_check"));
        check.o(new a_2() {
            @Override
            public void b(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                
                Track track = selectedTrack;
                SwipeRaceGame game = SwipeRaceGame.instance;

                // The track currently open in TrackEditor cannot be deleted.
                if (track == TrackEditor.instance.track) {
                    showToast(SwipeRaceGame.bundle.b("CantDeleteCurrent"));
                    return;
                }

                game.tracks.removeValue(track, true);
                // A missing .cim file is not an error.
                AssetFile cim = Platform.files.a("tracks/" + track.name + ".cim");
                if (cim.h()) cim.e();
                
                game.saveTracks();
                HighScoreScreen.current.reloadTracks = true;
                
                // The deleted track's row may have been selected. Clearing selectedRow keeps a
                // rebuild from trying to match it again.
                selectedRow = null;
                deleteWindow.m(Actions.sequence(
                	Actions.fadeOut(0.25f), 
                	Actions.visible(false), 
                	Actions.run(new ResumeCreditsTask(TrackSelectScreen.this))));
            }
        });

        deleteWindow.z0(b).z(80);
        deleteWindow.z0(check).z(80);
        deleteWindow.Z(false);
        deleteWindow.R(1, 1, 1, 0);
        stage.e(deleteWindow);

        
        rateWindow = new Window(skin, "Rate");
        rateWindow.titleTable.P0(10);
        rateWindow.titleLabel.l0(1);
        rateWindow.isMovable = false;
        rateWindow.isModal = true;
        rateWindow.isResizable = false;
        
        rateWindow.Q0().k().c(2).b();
        
        // Clicking star fi checks stars 0 through fi and unchecks the rest. The sent rating is
        // therefore fi + 1.
        ratingStars = new ImageButton[5];
        
        Table ratings = new Table();
        ratings.Q0().d();
        
        for (int i = 0; i < 5; i++) {
        	final int fi = i;
        	final ImageButton.ImageButtonStyle s = new ImageButton.ImageButtonStyle();
        	s.imageUp = SwipeRaceGame.skin.c("ui_star_empty");
        	s.imageChecked = SwipeRaceGame.skin.c("ui_star_normal");
        	
        	ratingStars[i] = new ImageButton(s);
        	ratingStars[i].o(new ClickListener() {
        		@Override
        		public void l(InputEvent event, float x, float y) {
        			SwipeRaceGame.audio.playSound(clickSound);
        			
        			for (int i = 0; i < 5; i++) {
        				ratingStars[i].W0(false);
            		}
        			
        			for (int i = 0; i <= fi; i++) {
        				ratingStars[i].W0(true);
            		}
        		}
        	});
        	
        	ratings.z0(ratingStars[i]).z(50);
        }
        rateWindow.z0(ratings).B(275);
        
        rateWindow.Q0().f().v(10);
        
        b = new ImageButton(BaseScreen.createButtonStyle("symb_bigx"));
        b.o(new a_2() {
            @Override
            public void b(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                rateWindow.m(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
            }
        });

        check = new ImageButton(BaseScreen.createButtonStyle("symb_check"));
        check.o(new a_2() {
            @Override
            public void b(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                
            	// r is the index of the highest checked star plus one. For example, three checked
            	// stars give 3. With none checked, 0 is still sent.
            	int r = 0;
            	for (int i = 0; i < 5; i++) {
            		if (ratingStars[i].isChecked) r = i + 1;
        		}
            	
            	if (!((ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) showToast(SwipeRaceGame.bundle.b("NoInternet"));
            	else {
            		String data = "action=rate&rating=" + r + "&id=" + selectedTrack.id + "&name=" + NameGenerator.urlEncode(selectedTrack.name);

	            	SwipeRaceGame.postTracks(data, true, new ServerResponseListener(TrackSelectScreen.this));
            	}
            }
        });

        rateWindow.z0(b).z(80);
        rateWindow.z0(check).z(80);
        rateWindow.W(400, 275);
        rateWindow.U((stage.B() - rateWindow.width) / 2, (stage.w() - rateWindow.height) / 4 * 3);
        rateWindow.Z(false);
        rateWindow.R(1, 1, 1, 0);
        stage.e(rateWindow);


        infoWindow = new Window(skin, "TrackInfo");
        infoWindow.titleTable.P0(10);
        infoWindow.titleLabel.l0(1);
        infoWindow.isMovable = false;
        infoWindow.isModal = true;
        infoWindow.isResizable = false;
        
        infoWindow.Q0().d().b();
        infoLabel = new Label("", SwipeRaceGame.skin);
        infoWindow.z0(infoLabel).b().h();
        
        infoWindow.Q0().f().v(10);
        
        TextButton tb = new TextButton(SwipeRaceGame.skin, SwipeRaceGame.bundle.b("Ok"));
        tb.o(new a_2() {
            @Override
            public void b(Actor actor) {
                SwipeRaceGame.audio.playSound(clickSound);
                infoWindow.m(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
            }
        });
        
        infoWindow.z0(tb);
        infoWindow.Z(false);
        infoWindow.R(1, 1, 1, 0);
        stage.e(infoWindow);

        
        ImageButton.ImageButtonStyle ibs = new ImageButton.ImageButtonStyle();
        ibs.up = SwipeRaceGame.skin.c("btn_gray_circle_out");
        ibs.down = SwipeRaceGame.skin.c("btn_gray_circle_in");
        ibs.imageUp = SwipeRaceGame.skin.c("symb_redx");
        ibs.pressedOffsetY = -2;

        rootTable.Q0().d();
        
        trackList = new Table();
        
        TrackScrollPane pane = new TrackScrollPane(trackList);
        pane.a.a = SwipeRaceGame.skin.c("scroll");
        pane.n = true;
        pane.m = false;
        pane.W = false;
        pane.S = true;
        pane.T = false;
        pane.E0(pane.a);
        
        cell = rootTable.z0(pane);
        cell.r(20, 10, 10, 10).h();
        
        
        // A copy of the skin's shared style is made, so setting imageUp here does not change other
        // buttons that use "blue-circle-small".
        ImageButton.ImageButtonStyle ibs1 = SwipeRaceGame.skin.b("blue-circle-small", ImageButton.ImageButtonStyle.class);
        ibs = new ImageButton.ImageButtonStyle(ibs1);
        ibs.imageUp = SwipeRaceGame.skin.c("symb_globe");
        ibs.pressedOffsetY = -2;
        downloadButton = new ImageButton(ibs);
        downloadButton.Z0().T("download");
        downloadButton.o(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SwipeRaceGame.audio.playSound(clickSound);
                
                if (!((ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) showToast(SwipeRaceGame.bundle.b("NoInternet"));
                else {
                	// TrackBrowser is opened only when a connection is available.
                	SwipeRaceGame.instance.pushScreen(TrackBrowser.instance);
                }
                
                return true;
            }
        });
        stage.e(downloadButton);
        downloadButton.e0();
        
        // Stage-wide listener. It handles the back key and closes popups on outside touches.
        stage.h(new InputListener() {
            @Override
            public boolean h(int keyCode) {
            	return true;
            }
            
            @Override
            public boolean f(int keyCode) {
                // Android back key
                if (keyCode == 4) {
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
            	if (editNameWindow.H()) {
                    if (x < editNameWindow.x || y < editNameWindow.y || x > editNameWindow.x + editNameWindow.width || y > editNameWindow.y + editNameWindow.height) {
                        editNameWindow.m(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
                    } else return true;
                } else if (rateWindow.H()) {
                    if (x < rateWindow.x || y < rateWindow.y || x > rateWindow.x + rateWindow.width || y > rateWindow.y + rateWindow.height) {
                    	rateWindow.m(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
                    } else return true;
                } else if (infoWindow.H()) {
                    if (x < infoWindow.x || y < infoWindow.y || x > infoWindow.x + infoWindow.width || y > infoWindow.y + infoWindow.height) {
                    	infoWindow.m(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
                    } else return true;
                } else if (stage.C(x, y, false) == null) {
                	closeButton.v(new com.badlogic.gdx.scenes.scene2d.utils.a_2.a_3());
                }
            	
                return true;
            }
        });
    }
}
