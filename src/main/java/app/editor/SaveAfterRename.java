/*
 * Queues a save rather than saving. run() only raises TrackEditor.pendingSave, so the writing
 * happens later, in the editor's own draw().
 */
package app.editor;

/**
 * Runs once the editor's name window has faded out: the editor's next draw() then writes the
 * thumbnail and the track data.
 */
public final class SaveAfterRename implements Runnable {
	public final TrackEditor editor;

	public SaveAfterRename (TrackEditor editor) {
		this.editor = editor;
	}

	@Override
	public void run () {
		editor.pendingSave = true;
	}
}
