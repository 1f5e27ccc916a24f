/*
 * Draws either a track piece or a texture region as a scene2d drawable, with a dark offset shadow
 * under it while toggleButton is checked. Its minimum width and height give the layout its size;
 * for pieces they are scaled from the piece's hit shape bounds.
 */
package screens;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import track.SkewPiece2;
import track.SplitTrack;
import track.TrackPiece;

/** Draws a track piece (mode 0) or a texture region (mode 1), with a shadow while the toggle button is checked. */
public final class TrackDrawable implements Drawable {
	public final int mode;
	/**
	 * Holds a TrackPiece in mode 0 and an AtlasRegion in mode 1, and draw casts by mode.
	 */
	public Object target;
	/**
	 * Must be assigned before the first draw, because draw reads isChecked in both modes.
	 */
	public ImageButton toggleButton;

	public TrackDrawable (TextureAtlas.AtlasRegion region) {
		mode = 1;
		target = region;
	}

	public TrackDrawable (TrackPiece piece) {
		mode = 0;
		target = piece;
		// Fixes the piece's drawn scale. With size 36, a bounding width of 256 gives a minimum
		// width of 36 / 128 × 256 = 72.
		piece.size = 36;
	}

	@Override
	public void draw(Batch canvas, float x, float y, float width, float height) {
		switch (mode) {
		case 0:
			SpriteBatch batch = (SpriteBatch) canvas;
			// The batch alpha is kept so the shadow and the piece both follow any fade already
			// applied to the batch.
			float batchAlpha = batch.getColor().a;

			if (toggleButton.isChecked) {
				// The shadow's center is the piece's center shifted 2 right and 4 down. With size
				// 36 and x = 10, centerX is 48, or 30 for a SplitTrack, whose size counts only
				// half.
				float centerX = ((TrackPiece) target).size * (target instanceof SplitTrack ? 0.5f : 1) + x + 2;
				float centerY = getMinHeight() + y - ((TrackPiece) target).size * (target instanceof SkewPiece2 ? 2 : 1) - 4;
				((TrackPiece) target).pieceCenter.x = centerX;
				((TrackPiece) target).pieceCenter.y = centerY;

				// The shadow is drawn in black at half alpha before the piece, so the piece covers
				// it.
				batch.setColor(0, 0, 0, 0.5f * batchAlpha);
				((TrackPiece) target).drawAll(batch);
			}

			float centerX = ((TrackPiece) target).size * (target instanceof SplitTrack ? 0.5f : 1) + x;
			float centerY = getMinHeight() + y - ((TrackPiece) target).size * (target instanceof SkewPiece2 ? 2 : 1);
			((TrackPiece) target).pieceCenter.x = centerX;
			((TrackPiece) target).pieceCenter.y = centerY;

			// The color is set to white with the saved alpha, and the batch stays that color after
			// draw returns.
			batch.setColor(1, 1, 1, batchAlpha);
			((TrackPiece) target).drawAll(batch);

			break;
		case 1:
			batch = (SpriteBatch) canvas;
			batchAlpha = batch.getColor().a;
			if (toggleButton.isChecked) {
				batch.setColor(0, 0, 0, 0.5f * batchAlpha);
				batch.draw((TextureRegion) target, x + 2, y - 4, width, height);
			}

			batch.setColor(1, 1, 1, batchAlpha);
			batch.draw((TextureRegion) target, x, y, width, height);
			break;
		}
	}

	// no padding on any side
	@Override
	public float getLeftWidth() {
		return 0;
	}

	@Override
	public float getRightWidth() {
		return 0;
	}

	@Override
	public float getTopHeight() {
		return 0;
	}

	@Override
	public float getBottomHeight() {
		return 0;
	}

	// minimum width
	@Override
	public float getMinWidth() {
		switch (mode) {
		case 0:
			// Scales the hit shape's bounding width by size / 128; mode 1 uses the region's pixel
			// width instead.
			return ((TrackPiece) target).size / 128.0f * ((TrackPiece) target).hitShape.getBoundingRectangle().width;
		case 1:
			return ((TextureRegion) target).regionWidth;
		}

		return 0;
	}

	// minimum height
	@Override
	public float getMinHeight() {
		switch (mode) {
		case 0:
			return ((TrackPiece) target).size / 128.0f * ((TrackPiece) target).hitShape.getBoundingRectangle().height;
		case 1:
			return ((TextureRegion) target).regionHeight;
		}

		return 0;
	}
}
