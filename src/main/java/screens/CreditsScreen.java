/*
 * Builds a popup with a single wrapped, centred label holding the credits text, titled "Credits".
 * build() sets the background and back-key flags and then calls super.build(), which has to come
 * before the label because rootTable is used right after it.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.editor.SwipeRaceGame;

/**
 * Popup opened by the main menu's info button. It shows the credits text and closes through
 * PopupDialog: the close button, the back key or a tap outside it.
 */
public final class CreditsScreen extends PopupDialog {
	public static CreditsScreen instance;

	public Label creditsLabel;

	@Override
	public final void build() {
		// Set before super.build() so the dialog is built with the back key and background already
		// enabled.
		backKeyEnabled = showBackground = true;
		super.build();

		rootTable.row().expand();
		// The text is a bundle key; translateLabels replaces it with the text of the current
		// language, as for every other label.
		creditsLabel = new Label("CreditsText", SwipeRaceGame.skin);
		creditsLabel.setAlignment(1);
		creditsLabel.setWrap();
		// The fixed width of 700 lets setWrap() break the text into lines instead of widening the
		// label.
		rootTable.add(creditsLabel).width(700).pad(10);
	}

	@Override
	public final String getTitle() {
		return "Credits";
	}
}
