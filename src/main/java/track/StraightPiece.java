/*
 * Models a straight track piece that can hold up to four start places and, when marked as the
 * start, the finish line. Its only exit is at (size, 0); slot states are written as digits by
 * slotCode and read back by readParams. During setup placeCar walks forward from the start,
 * filling free slots and marking them taken, and passes to the last piece walking backwards once
 * the start is full. intersect tests a drawn path against the finish line, and drawPiece draws the
 * tile plus one overlay per used slot.
 */
package track;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import app.editor.Car;
import app.editor.SwipeRaceGame;
import app.game.StringCursor;
import direction.Orientation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

/**
 * Straight piece, code "0" followed by its slot code. The head of every track is a straight piece
 * marked as the start, whose exit connector carries the finish line. Slots are the car start places
 * (0 none, 1 free, 2 taken): slots 0 and 1 are the back row, 2 and 3 the front row, even slots on
 * the right of the travel direction.
 */
public class StraightPiece
extends TrackPiece
{
	// No initializers on these fields: buildGeometry and loadTextures run inside the TrackPiece
	// constructor, and an initializer would run afterwards and wipe what they set.
	public boolean isStart;
	/**
	 * Always four entries, made in buildGeometry; any value above 0 counts as used.
	 */
	public int[] slots;
	public AtlasRegion slotTexture_;
	
	
	public StraightPiece ( int land ) {
		
		super( land, 0 );
	
	}
	
	
	@Override
	public void buildGeometry () {
		
		prevConnector = new Port();
		nextConnector = new Port( new Vector2( size, 0 ), 2 );
		slots = new int[ 4 ];
	
	}
	
	
	@Override
	public void loadTextures () {
		
		super.loadTextures();
		
		// SplitTrack pieces run this same method but take the split_ sprite.
		pieceRegion = SwipeRaceGame.atlas.findRegion( ( this instanceof SplitTrack ? "split_" : "straight_" ) + Orientation.landName( land ) );
		slotTexture_ = SwipeRaceGame.atlas.findRegion( "slot" );
	
	}
	
	
	@Override
	public TrackPiece clone () {
		
		// Only land is copied: buildGeometry makes fresh empty slots and isStart starts false, so
		// a copy carries neither the start mark nor any places.
		return new StraightPiece( land );
	
	}
	
	
	@Override
	public String getCode () {
		
		// Example: slots {1,0,2,0} give "01010", because a taken slot (2) is also written as 1.
		return "0" + slotCode();
	
	}
	
	
	/**
	 * One digit per slot, 1 for a start place and 0 for none. Digits survive the run-length code,
	 * and readParams reads exactly as many as the piece has slots.
	 */
	public final String slotCode () {
		
		final StringBuilder sb = new StringBuilder();
		
		for ( int s : slots )
			sb.append( s > 0 ? '1' : '0' );
		
		return sb.toString();
	
	}
	
	
	@Override
	public void readParams ( final StringCursor cursor ) {
		
		// A missing or non-digit character throws, which decodeTrack reports as a format error.
		for ( int i = 0; i < slots.length; i++ )
			slots[ i ] = Integer.parseInt( cursor.next() ) == 0 ? 0 : 1;
	
	}
	
	
	/**
	 * Marks the start of a chain. alignTo then sets the orientation.
	 */
	public final void markStart () {
		
		isStart = true;
	
	}
	
	
	public final StraightPiece markSlots ( int... indices ) {
		
		// Indices must be 0 to 3, or the array access throws; returning this lets the call be
		// chained after construction.
		for ( int i : indices )
			slots[ i ] = 1;
		
		return this;
	
	}
	
	
	@Override
	public TrackPiece findStart () {
		
		return isStart ? this : super.findStart();
	
	}
	
	
	@Override
	public int countSlots () {
		
		int count = 0;
		
		for ( int s : slots )
			if ( s > 0 ) count++;
		
		return count + super.countSlots();
	
	}
	
	
	@Override
	public boolean placeCar ( Car car, boolean forward ) {
		
		// The start piece without a free slot hands the search to the last piece, which walks
		// backwards. Reached backwards itself, it ends the search.
		if ( isStart && forward )
		{
			int free = 0;
			
			for ( int s : slots )
				if ( s == 1 ) free++;
			
			if ( free == 0 )
				return getLast().placeCar( car, false );
		}
		
		for ( int i = 0; i < slots.length; i++ )
		{
			if ( slots[ i ] == 1 )
			{
				final float dx = Orientation.dirX( nextConnector.direction );
				final float dy = Orientation.dirY( nextConnector.direction );
				// Offsets along the travel direction and to its left, the centres of the overlays
				// drawPiece draws.
				final float along = ( i / 2 == 1 ? size : -size ) / 2;
				// Example: slot 3 has i/2 = 1, so along = size/2 ahead of the centre, and i%2 = 1,
				// so side = 5/12 size to the left; slot 0 is half a size behind and 5/12 size to
				// the right.
				final float side = ( i % 2 == 0 ? -size : size ) * 5 / 12;
				
				car.direction.x = dx;
				car.direction.y = dy;
				car.position.set( pieceCenter );
				// (-dy, dx) is the left normal of the travel direction, so side shifts the car
				// across the piece while along moves it forward.
				car.position.add( dx * along - dy * side, dy * along + dx * side );
				car.bounds.x = car.position.x;
				car.bounds.y = car.position.y;
				car.bounds.dirty = true;
				// taken: the next call moves on
				slots[ i ] = 2;
				return true;
			}
		}
		
		return super.placeCar( car, forward );
	
	}
	
	
	/**
	 * The start piece tests the path against its finish line, which runs across the piece through
	 * its exit connector. The first crossing is stored in hit; the result is 1 for a crossing along
	 * the travel direction and -1 for one against it. Any other piece hands on (0 at the end).
	 */
	@Override
	public int intersect ( Vector2[] path, int numPoints, Vector2 hit ) {
		
		if ( isStart )
		{
			final float dx = Orientation.dirX( nextConnector.direction );
			final float dy = Orientation.dirY( nextConnector.direction );
			
			// the line from one edge of the piece (px, py) to the other, (px + sx, py + sy)
			final float px = pieceCenter.x + nextConnector.position.x + dy * size;
			final float py = pieceCenter.y + nextConnector.position.y - dx * size;
			final float sx = -dy * 2 * size;
			final float sy = dx * 2 * size;
			
			for ( int i = 0; i < numPoints - 1; i++ )
			{
				final float rx = path[ i + 1 ].x - path[ i ].x;
				final float ry = path[ i + 1 ].y - path[ i ].y;
				final float denom = rx * sy - ry * sx;
				
				// parallel to the line
				if ( denom == 0 ) continue;
				
				final float qx = px - path[ i ].x;
				final float qy = py - path[ i ].y;
				// t is the fraction along the path segment and u the fraction along the finish
				// line; both within [0, 1] means the two meet, ends included.
				final float t = ( qx * sy - qy * sx ) / denom;
				final float u = ( qx * ry - qy * rx ) / denom;
				
				if ( t >= 0 && t <= 1 && u >= 0 && u <= 1 )
				{
					hit.set( path[ i ].x + t * rx, path[ i ].y + t * ry );
					// The sign of the dot product of segment and travel direction gives the
					// crossing's direction; a segment exactly across the travel direction gives
					// -1.
					return rx * dx + ry * dy > 0 ? 1 : -1;
				}
			}
		}
		
		return super.intersect( path, numPoints, hit );
	
	}
	
	
	@Override
	public void drawPiece ( SpriteBatch canvas ) {
		
		drawTransform.idt();
		drawTransform.translate( pieceCenter.x, pieceCenter.y );
		drawTransform.rotate( hitShape.rotation );
		drawTransform.translate( -size, -size );
		
		canvas.draw( pieceRegion, size * 2, size * 2, drawTransform );
		
		// an overlay for every used slot, in the frame of the travel direction
		for ( int i = 0; i < slots.length; i++ )
		{
			if ( slots[ i ] > 0 )
			{
				drawTransform.idt();
				drawTransform.translate( pieceCenter.x, pieceCenter.y );
				drawTransform.rotate( MathUtils.angleOf( Orientation.dirX( nextConnector.direction ), Orientation.dirY( nextConnector.direction ) ) * 57.295776f );
				// Slots 2 and 3 start at the centre, 0 and 1 a size behind it; even slots start
				// 2/3 size to one side and odd ones 1/6 size to the other, each overlay size long
				// and size/2 wide.
				drawTransform.translate( i / 2 == 1 ? 0 : -size, i % 2 == 0 ? -size / 3 * 2 : size / 6 );
				
				canvas.draw( slotTexture_, size, size / 2, drawTransform );
			}
		}
	
	}
}
