/*
 * Defines a track piece that leaves diagonally, to the side opposite SkewPiece's, by giving its
 * connectors, hit polygon and sprite transform. loadTextures picks the sprite by land,
 * buildGeometry sets the connectors and polygon in the piece's own frame, and drawPiece places the
 * sprite from pieceCenter and the polygon's rotation. clone and getCode let the piece be copied
 * and written out.
 */
package track;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import app.editor.SwipeRaceGame;
import direction.Orientation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Skewed piece, code "3": the mirror image of SkewPiece. Its exit is offset diagonally to the
 * other side, (128,128) from its center.
 */
public final class SkewPiece2
extends TrackPiece
{
	@Override
	public final void loadTextures () {
		
		super.loadTextures();
		
		// the same sprite as SkewPiece, drawn mirrored
		skewRegion = SwipeRaceGame.atlas.findRegion( "skew_" + Orientation.landName( land ) );
	
	}
	
	@Override
	public final void buildGeometry () {
		
		prevConnector = new Port();
		// The exit sits at (size, size) from the centre and carries direction 2, the same code
		// StraightPiece gives its exit.
		nextConnector = new Port( new Vector2( size, size ), 2 );
		
		// SkewPiece's parallelogram with y negated, kept counter-clockwise
		hitShape.setVertices( new float[] {
				-size, -size + 10,
				size, 10,
				size, 2 * size - 10,
				-size, size - 10
		} );
	
	}
	
	
	@Override
	public final void drawPiece ( SpriteBatch canvas ) {
		
		final AtlasRegion tileRegion = skewRegion;
		
		float tx = pieceCenter.x;
		float ty = pieceCenter.y;
		// As SkewPiece, but the sprite's long side is flipped (a negative width): after the quarter
		// turn that mirrors it across the travel direction.
		float tr = ( hitShape.rotation + 90 ) % 360;
		
		float ox = +size * 2;
		float oy = -size * 1;
		float sx = -size * 3;
		float sy = +size * 2;
		
		drawTransform.idt();
		drawTransform.translate( tx, ty );
		drawTransform.rotate( tr );
		drawTransform.translate( ox, oy );
		
		canvas.draw( tileRegion, sx, sy, drawTransform );
	
	}
	
	
	public SkewPiece2 ( int land ) {
		
		super( land, 0 );
	
	}
	
	
	@Override
	public final TrackPiece clone () {
		
		return new SkewPiece2( land );
	
	}
	
	
	@Override
	public final String getCode () {
		
		return "3";
	
	}

}
