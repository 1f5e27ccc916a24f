/*
 * Detaches the buttons table from its cell in the row table, resets that cell, and then lets the
 * cell of the row's actor named "holder" expand into the freed space.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public final class ClearRowRunnable implements Runnable {
	public final Table row;
	public final Table buttons;

	public ClearRowRunnable(Table row, Table buttons) {
		this.row = row;
		this.buttons = buttons;
	}

	@Override
	public void run() {
		Cell cell = row.getCell(buttons);
		if (cell != null) {
            Actor actor = cell.actor;
            if (actor != null) {
                actor.remove();
                cell.actor = null;
            }

            cell.reset();
        }
		// Assumes the row holds an actor named "holder" with a cell of its own.
		row.getCell(row.findActor("holder")).expand();
	}
}
