/*
 * Runs a popup that searches the server for tracks and lists them with download buttons. Typing in
 * the search field or cycling the filter button sets searchScheduledAt. act() polls that timestamp
 * and sends one search request once 200 ms have passed. The response callback fills tracks and
 * raises appendPending, and the next act() turns the new entries into rows through populateList.
 * Scrolling to the bottom advances offset by five to fetch more results. Each request also sends
 * localIds, the ids of tracks already stored locally.
 */
package screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import de.dakror.swiperace.AndroidLauncher;

import app.editor.SwipeRaceGame;
import app.game.ResponseCallback;
import app.track.Track;
import app.game.NameGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Date;
import java.util.regex.Pattern;

public final class TrackBrowser extends PopupDialog {
	public static TrackBrowser instance;

	public Array<Track> tracks;
	/**
	 * A value of 0 means no search is pending. Any other value is the time the search was
	 * scheduled, and 1 makes act() send it on the very next frame, because the current time minus
	 * 1 is far over 200.
	 */
	public long searchScheduledAt;
	/**
	 * loading blocks overlapping page loads. wasScrolling requires the pane to leave the bottom
	 * before another page loads. appendPending and rebuildPending are raised elsewhere and
	 * consumed by act().
	 */
	public boolean loading, wasScrolling, appendPending, rebuildPending;

	/**
	 * Number of results to skip, sent only when above 0. A response that arrives while it is 0
	 * replaces the list instead of appending.
	 */
	public int offset;
	/**
	 * Comma-separated ids of the locally stored tracks, for example "3,7,12", or empty when there
	 * are none.
	 */
	public String localIds;
	public Drawable[] filterIcons;
	/**
	 * Index 0 to 3 into filterIcons, sent as the mode parameter. It also decides what each row
	 * shows: mode 0 highlights the search term, modes 0 and 1 show rating stars, mode 2 shows the
	 * download count and mode 3 shows the update time.
	 */
	public int filterMode;
	public Label emptyLabel;

	public TextField searchField;
	public Table listTable;
	public ImageButton filterButton;
	public ScrollPane scrollPane;

	public TrackBrowser () {
		tracks = new Array<Track>();
		appendPending = rebuildPending = false;
		offset = filterMode = 0;
	}

	@Override
	public final void build() {
		backKeyEnabled = showBackground = true;
		super.build();

		rootTable.row();
		searchField = new TextField(SwipeRaceGame.skin);
		searchField.filter = SwipeRaceGame.nameFilter;
		searchField.setMaxLength();
		searchField.setMessageText("Search");
		searchField.listener = new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				// Every typed key restarts the 200 ms wait, and a changed text searches from offset 0.
				searchScheduledAt = System.currentTimeMillis();
				offset = 0;
			}
		};
		Cell cell = rootTable.add(searchField);
		cell.fillX();
		cell.pad(10);
		cell.padBottom(0);

		filterIcons = new Drawable[4];
		filterIcons[0] = SwipeRaceGame.skin.getDrawable("symb_filter");
		filterIcons[1] = SwipeRaceGame.skin.getDrawable("symb_star");
		filterIcons[2] = SwipeRaceGame.skin.getDrawable("symb_download");
		filterIcons[3] = SwipeRaceGame.skin.getDrawable("symb_date");

		ImageButtonStyle style = new ImageButtonStyle(SwipeRaceGame.skin.get("black-square", ImageButtonStyle.class));
		style.imageUp = filterIcons[0];
		style.pressedOffsetY = -2;
		filterButton = new ImageButton(style);
		filterButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SwipeRaceGame.audio.playSound(clickSound);
				// With four icons the mode cycles 0, 1, 2, 3, then back to 0.
				filterMode = (filterMode + 1) % filterIcons.length;
				ImageButtonStyle style = filterButton.getStyle();
				style.imageUp = filterIcons[filterMode];
				filterButton.setStyle(style);
				offset = 0;
				searchScheduledAt = 1;
			}
		});
		filterButton.pad(5);
		cell = rootTable.add(filterButton);
		cell.size(45);
		cell.right();
		cell.bottom();

		// The list row spans both columns, the search field and the filter button, so the scroll
		// pane gets the full width.
		cell = rootTable.row();
		cell.colspan(2);
		cell.expand();

		listTable = new Table();
		scrollPane = new ScrollPane(listTable);
		scrollPane.scrollPaneStyle.background = SwipeRaceGame.skin.getDrawable("scroll");
		scrollPane.hScrollOnBottom = true;
		scrollPane.vScrollOnRight = false;
		scrollPane.scrollbarsOnTop = false;
		scrollPane.forceScrollY = true;
		scrollPane.scrollingDisabledX = false;
		scrollPane.setStyle(scrollPane.scrollPaneStyle);

		cell = rootTable.add(scrollPane);
		cell.pad(10, 10, 10, 10);
		cell.fill();

		emptyLabel = new Label("NoTrackFound", SwipeRaceGame.skin);
		emptyLabel.setWidth(550);
		emptyLabel.setAlignment(1);
		emptyLabel.setWrap();
		// centered on the stage
		emptyLabel.setPosition((stage.getWidth() - emptyLabel.width) / 2, (stage.getHeight() - emptyLabel.height) / 2);
		emptyLabel.setVisible(false);
		stage.addActor(emptyLabel);
	}

	@Override
	public final void onShow() {
		super.onShow();

		// Every opening starts from mode 0, with empty text and no results. Local ids are rebuilt
		// because local tracks may have changed while the popup was closed.
		offset = filterMode = 0;
		ImageButtonStyle style = filterButton.getStyle();
		style.imageUp = filterIcons[filterMode];
		filterButton.setStyle(style);
		searchField.setText("");
		emptyLabel.setVisible(false);
		tracks.clear();
		listTable.clearChildren();
		updateLocalIds();
	}

	@Override
	public final void act() {
		super.act();

		// An append renders only the rows from offset onward and keeps the existing ones, while a
		// rebuild redraws from index 0. Because of else-if, when both flags are set the rebuild
		// waits one frame.
		if (appendPending) {
			populateList(offset);
			appendPending = false;
		} else if (rebuildPending) {
			populateList(0);
			rebuildPending = false;
		}

		// load the next page once the list is scrolled to the bottom
		if (scrollPane.getScrollPercentY() == 1 && !loading && wasScrolling && tracks.size % 5 == 0) {
			searchScheduledAt = 1;
			offset += 5;
			loading = true;
			wasScrolling = false;
		}

		// Sitting at the bottom never triggers a second load; the pane has to move away first.
		if (scrollPane.getScrollPercentY() != 1) wasScrolling = true;

		// Every keystroke resets the timer, so keys typed at t and t+150 lead to a single request
		// at t+350 or later.
		if (searchScheduledAt > 0 && System.currentTimeMillis() - searchScheduledAt >= 200) {
			// With no search text in mode 0 no request is sent, and the list is just cleared.
			if (searchField.text.trim().length() > 0 || filterMode > 0) {
				if (!((AndroidLauncher.ConnectivityChecker) SwipeRaceGame.launcher).isOnline()) {
					showToast(SwipeRaceGame.bundle.get("NoInternet"));
					// Clearing loading lets a later scroll-to-bottom try again.
					loading = false;
				} else {
					// For example, mode 1 with local ids 3 and 7 and offset 5 gives
					// "action=search&mode=1&ids=3,7&offset=5". A non-empty search adds "&name="
					// followed by the URL-encoded text.
					String query = "action=search&mode=" + filterMode + (localIds.length() > 0 ? "&ids=" + localIds : "");
					if (searchField.text.trim().length() > 0) query += "&name=" + NameGenerator.urlEncode(searchField.text.trim());
					if (offset > 0) query += "&offset=" + offset;

					SwipeRaceGame.sendRequest(query, true, new ResponseCallback() {
						@Override
						public void onResponse(String response) {
							JsonValue json = new JsonReader().parse(response);
							int status = json.getInt("response");
							if (status == 100) {
								JsonValue results = json.get("data");
								// offset is read when the response arrives. At 0 this is a fresh
								// search, so old results are dropped; otherwise new results are
								// appended.
								if (offset == 0) tracks.clear();
								for (int i = 0; i < results.size; i++) {
									tracks.add(new Track(results.get(i), true));
								}
								// Rows are not built here. The next act() calls
								// populateList(offset) to add them.
								appendPending = true;
							} else if (status == 400) {
								// When a later page finds nothing, the existing rows stay. Only a
								// first page with no results clears the table and shows the empty
								// label.
								if (offset == 0) {
									listTable.clearChildren();
									emptyLabel.setVisible(true);
								}
							} else if (status == 999) showToast(SwipeRaceGame.bundle.get("SVTooHigh"));
							else showToast(SwipeRaceGame.bundle.format("ServerError", status));

							// Reset after every status, so paging can continue even after an error
							// toast.
							loading = false;
						}
					});
				}
			} else listTable.clearChildren();
			// Reset so the same search is sent only once until something schedules it again.
			searchScheduledAt = 0;
		}
	}

	/**
	 * Adds one row per track starting at index from, and clears the table first when from is 0.
	 * Each row holds a fixed 160x90 thumbnail and an info table. The info table has a title, a
	 * player count, stars or an info label depending on filterMode, and a download or warning
	 * button. The last row expands vertically to take the spare height.
	 */
	public final synchronized void populateList(int from) {
		emptyLabel.setVisible(tracks.size == 0);
		if (from == 0) listTable.clearChildren();

		for (int i = from; i < tracks.size; i++) {
			final Track track = tracks.get(i);

			Cell cell = listTable.row();
			Value.Fixed space = new Value.Fixed(5);
			cell.spaceTop = space;
			cell.spaceLeft = space;
			cell.spaceBottom = space;
			cell.spaceRight = space;
			cell.height(90);
			cell.top();
			if (i == tracks.size - 1) cell.expandY();

			Image thumb = new Image(track.getThumbnail());
			cell = listTable.add(thumb);
			cell.left();
			Value.Fixed thumbWidth = new Value.Fixed(160);
			Value.Fixed thumbHeight = new Value.Fixed(90);
			cell.minWidth = thumbWidth;
			cell.minHeight = thumbHeight;
			cell.prefWidth = thumbWidth;
			cell.prefHeight = thumbHeight;
			cell.maxWidth = thumbWidth;
			cell.maxHeight = thumbHeight;

			Table infoTable = new Table();

			infoTable.row().growX();

			// highlight the search term in the track name
			String name = track.name;
			// Wraps each case-insensitive match of the trimmed search text in color markup.
			// Pattern.quote makes characters such as '.' match literally. For example, searching
			// "ring" turns "Spring Ring" into "Sp[#5f7383]ring[] [#5f7383]Ring[]".
			if (filterMode == 0) name = Pattern.compile(Pattern.quote(searchField.text.trim()), Pattern.CASE_INSENSITIVE).matcher(name).replaceAll("[#5f7383]$0[]");
			Label title = new Label(name, SwipeRaceGame.skin);
			title.setWrap();
			title.setEllipsis(true);
			title.setAlignment(10);
			cell = infoTable.add(title);
			cell.colspan(5);
			cell.fillX();
			infoTable.row().expandY();
			cell = infoTable.add(new Label("[GRAY]" + track.slots + " " + SwipeRaceGame.bundle.get("Players"), SwipeRaceGame.skin, "default-font", Color.WHITE));
			cell.left();
			cell.top();
			cell.expandX();

			RatingStars stars = new RatingStars(track.rating);
			if (filterMode < 2) {
				cell = infoTable.add(stars);
				cell.right();
				cell.top();
				cell.height(32);
				cell.width(160);
				cell.padRight(10);
			}

			String infoKey = "Updated";
			Object text;
			// Mode 2 shows the download count. Other modes show the update time, converted from
			// seconds to milliseconds and formatted as a relative time, but the label is only
			// added in modes 2 and 3.
			if (filterMode == 2) {
				infoKey = "Downloads";
				text = track.downloads;
			} else text = SwipeRaceGame.prettyTime.format(new Date(track.updated * 1000L));

			Label infoLabel = new Label("[GRAY]" + SwipeRaceGame.bundle.get(infoKey) + ": " + text + "[]", SwipeRaceGame.skin);
			infoLabel.setFontScale(0.75f);

			if (filterMode >= 2) {
				cell = infoTable.add(infoLabel);
				cell.right();
				cell.top();
				cell.padRight(10);
			}

			ImageButtonStyle style = new ImageButtonStyle();
			style.imageUp = SwipeRaceGame.skin.getDrawable("symb_download");
			style.pressedOffsetY = -2;

			ImageButton download = new ImageButton(style);
			download.getImage().setName("download");
			download.addListener(new TrackDownloadListener(this, track));

			// Tracks of version 1 or lower get a download button. Newer versions get a warning
			// button that only shows the TLVTooHigh message on touch.
			if (track.version <= 1) {
				cell = infoTable.add(download);
				cell.right();
				cell.padRight(10);
			} else {
				style = new ImageButtonStyle();
				style.imageUp = SwipeRaceGame.skin.getDrawable("symb_warn");
				style.pressedOffsetY = -2;
				ImageButton warning = new ImageButton(style);
				warning.getImage().setName("warn");

				warning.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						showToast(SwipeRaceGame.bundle.get("TLVTooHigh"));
						// Returning true marks the touch as handled.
						return true;
					}
				});

				cell = infoTable.add(warning);
				cell.right();
				cell.padRight(10);
			}

			Cell c = listTable.add(infoTable);
			c.growX();
		}
	}

	@Override
	public final String getTitle() {
		return "TrackBrowser";
	}

	/**
	 * Collects the ids of local tracks that have a positive id, then strips the trailing comma.
	 * For example, ids 3, 0 and 7 give "3,7". With no such ids the string stays empty, and act()
	 * then omits the ids parameter.
	 */
	public final synchronized void updateLocalIds() {
		localIds = "";
		for (Track t : SwipeRaceGame.instance.tracks) {
			if (t.id > 0) localIds += t.id + ",";
		}

		if (localIds.length() > 0) localIds = localIds.substring(0, localIds.length() - 1);
	}
}
