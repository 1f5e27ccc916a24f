/*
 * Defines a track piece whose exit sits one size right and one size down from its entry, with a
 * slanted hit shape matching that offset. The base constructor runs buildGeometry, then
 * loadTextures.
 */
package track;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import app.editor.SwipeRaceGame;
import direction.Orientation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class SkewPiece
extends TrackPiece
{
	@Override
	public final void loadTextures () {
		
		super.loadTextures();
		
		// Runs inside the base constructor, after land is set, so the region name follows the
		// piece's land.
		skewRegion = SwipeRaceGame.atlas.findRegion( new StringBuilder( "skew_" ).append( Orientation.landName( land ) ).toString() );
	
	}
	
	@Override
	public final void buildGeometry () {
		
		prevConnector = new Port();
		nextConnector = new Port( new Vector2( size, -size ), 2 );
		
		// With size 128 the corners are (-128,-118), (128,-246), (128,-10) and (-128,118), a strip
		// sloping down toward the exit.
		hitShape.setVertices( new float[] {
				-size, -size + 10,
				size, 2 * -size + 10,
				size, -10,
				-size, size - 10
		} );
	
	}
	
	
	@Override
	public final void drawPiece ( SpriteBatch canvas ) {
		
		final AtlasRegion tileRegion = skewRegion;
		
		float tx = pieceCenter.x;
		float ty = pieceCenter.y;
		float tr = ( hitShape.rotation + 90 ) % 360;
		
		// With size 128, the 384 by 256 region starts at (-256,-128) from the center before
		// rotation.
		float ox = -size * 2;
		float oy = -size * 1;
		float sx = +size * 3;
		float sy = +size * 2;
		
		drawTransform.idt();
		drawTransform.translate( tx, ty );
		drawTransform.rotate( tr );
		drawTransform.translate( ox, oy );
		
		canvas.draw( tileRegion, sx, sy, drawTransform );
	
	}
	
	
	public SkewPiece ( int land ) {
		
		// Exit direction 0 lets either connector end up as the exit during alignment.
		super( land, 0 );
	
	}
	
	
	@Override
	public final TrackPiece clone () {
		
		return new SkewPiece( land );
	
	}
	
	
	@Override
	public final String getCode () {
		
		// decodeTrack turns code 2 back into this piece.
		return "2";
	
	}

}
