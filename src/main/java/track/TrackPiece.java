package track;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.editor.Car;
import app.editor.SwipeRaceGame;
import app.game.StringCursor;
import app.game.TrackFormatException;
import app.track.Track;
import direction.Orientation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.Gdx;

/**
 * Base type for all track pieces. Each piece has a number of connectors,
 * which define how the pieces can be connected to each other. A piece also
 * has an orientation within the chain of pieces (the dock), which is defined
 * by the linked list of previous and next pieces.
 */
public abstract class TrackPiece
{
	/**
	 * Whole-string form: "SR", a version number, a dash, then letters or digits. Group 2 is the
	 * version that parseTrack compares.
	 */
	private static final String PATTERN_STRING = "(SR)(\\d+)-([a-zA-Z0-9]+)";
	public static final Pattern TRACK_ID_PATTERN = Pattern.compile( PATTERN_STRING );
	
	public int land;
	public int exitDirection;
	public int index;
	
	public AtlasRegion dockARegion;
	public AtlasRegion dockBRegion;
	public AtlasRegion skewRegion;
	// Set by loadTextures of straights, splits and bends; no initializer (it would run after the
	// constructor's loadTextures call).
	public AtlasRegion pieceRegion;
	
	public Polygon hitShape;
	
	public Port prevConnector;
	public Port nextConnector;
	public Vector2 pieceCenter;
	/**
	 * Half-extent of a piece, 128. The constructor and every buildGeometry read it, which works
	 * because field initializers run before the constructor body.
	 */
	public float size = 32 * 4;
	public Rectangle bounds;
	
	public Color color;
	
	// cached SAT solver result
	public final Intersector.MinimumTranslationVector separationResult = new Intersector.MinimumTranslationVector();
	// reusable transform used for drawing
	public final Affine2 drawTransform = new Affine2();
	
	/**
	 * Scratch points reused to avoid allocation. Their contents are only meaningful within a
	 * single method call.
	 */
	public final Vector2 tempPointA = new Vector2();
	public final Vector2 tempPointB = new Vector2();
	
	
	////////////////////////////////////////////////////////////////
	// Base class
	////////////////////////////////////////////////////////////////
	
	/**
	 * Constructor.
	 */
	public TrackPiece( int land, int exitDirection )
	{
		this.pieceCenter = new Vector2();
		this.land = land;
		this.exitDirection = exitDirection;
		
		// Default hit box: 256 wide and 236 high (±128 by ±118), inset 10 units at top and bottom.
		this.hitShape = new Polygon( new float[] {
			-size, -size + 10,
			size, -size + 10,
			size, size - 10,
			-size, size - 10
		} );
		
		// Both hooks run inside the base constructor, before any subclass field initializers.
		// Overrides may only rely on base fields. buildGeometry must create prevConnector and
		// nextConnector, which everything else dereferences.
		buildGeometry();
		loadTextures();
	}
	
	
	/**
	 * Constructor helper.
	 */
	public abstract void buildGeometry();
	
	
	/**
	 * Returns the first of the three lands whose lower-case name starts with filter, so a
	 * one-letter initial selects a land.
	 */
	public static int findLand ( final String filter ) throws TrackFormatException
	{
		for ( final int i : Orientation.indices( 3 ) )
		{
			if ( Orientation.landName( i ).toLowerCase().startsWith( filter ) )
			{
				return i;
			}
		}
		
		throw new TrackFormatException();
	}
	
	
	/**
	 * Parses a track string. Throws an application-error if the track format
	 * is invalid. Otherwise, it returns the first track piece of the parsed
	 * string. 
	 * @throws TrackFormatException 
	 */
	public static TrackPiece parseTrack ( final Track track ) throws TrackFormatException
	{
		if ( track == null || track.data.length() == 0 )
		{
			throw new TrackFormatException( "NoTrackInput" );
		}
		
		// Version 0 means the data has no "SR<n>-" prefix and is decoded as it stands.
		if ( track.version == 0 )
		{
			return decodeTrack( track.data );
		}
		
		
		final Matcher trackMatcher = TRACK_ID_PATTERN.matcher( track.data );
		
		// Check if the track matches the patter for plain track strings
		if ( !trackMatcher.matches() )
		{
			// Track does not match, input string can't be parsed as valid
			// track data.
			throw new TrackFormatException();
		}
		
		
		// The pattern's \d+ guarantees digits here, although a very long number can still overflow
		// parseInt.
		final int version = Integer.parseInt( trackMatcher.group( 2 ) );
		
		if ( version != track.version )
		{
			// The version in the string is different from the expected one
			throw new TrackFormatException();
		}
		else if ( version > 1 )
		{
			throw new TrackFormatException( "TFVTooHigh" );
		}
		else if ( version != 1 )
		{
			throw new TrackFormatException();
		}
		
		// Remove the "SR1-" prefix
		return decodeTrack( track.data.substring( 4 ) );
	}
	
	
	public static TrackPiece decodeTrack ( final String trackString ) throws TrackFormatException
	{
		final String trimmedString = trackString.trim();
		
		// decompress track string
		final StringBuilder sb = new StringBuilder();
		{
			// Run-length decoding: an upper-case letter sets a count for the next character only,
			// A=1 through Z=26. For example "C0" becomes "000" and "Ba" becomes "aa". A second
			// letter replaces the pending count. A letter at the very end produces nothing.
			// Upper-case letters never reach the decoded output.
			int rleRepeat = 0;
			
			for ( int i = 0; i < trimmedString.length(); i++ )
			{
				int c = (int) trimmedString.charAt( i );
				
				if ( c >= 'A' && c <= 'Z' )
				{
					rleRepeat = c - 'A' + 1;
					continue;
				}
				else if ( rleRepeat > 0 )
				{
					for ( int j = 0; j < rleRepeat; j++ )
					{
						sb.append( (char) c );
					}
					
					rleRepeat = 0;
					continue;
				}
				
				sb.append( (char) c );
			}
		}
		final String rawTrack = sb.toString();
		
		final StringCursor cursor = new StringCursor( rawTrack );
		try
		{
			// read prefix
			int land = findLand( cursor.next() );
			// The second token selects the start orientation by prefix match against the four
			// connector names.
			final String orientationTag = cursor.next();
			
			for ( final int orientation : Orientation.indices( 4 ) )
			{
				if ( Orientation.directionName( orientation ).toLowerCase().startsWith( orientationTag ) )
				{
					if ( ! cursor.peek().equals( "0" ) )
					{
						// the track must start with piece code 0
						throw new TrackFormatException();
					}
					
					TrackPiece head = null;
					TrackPiece previous = null;
					TrackPiece piece = null;
					
					while ( cursor.hasNext() )
					{
						// check for land
						String token = cursor.next();
						
						// A single lower-case letter changes the land for every following
						// piece code until the next letter.
						if ( token.matches( "[a-z]" ) )
						{
							// set land to read next track entry
							land = findLand( token );
							continue;
						}
						
						// check for track piece code
						int code = Integer.parseInt( token );
						
						if ( code == 0 )
						{
							piece = new StraightPiece( land );
						}
						if ( code == 1 )
						{
							piece = new SplitTrack( land );
						}
						if ( code == 2 )
						{
							piece = new SkewPiece( land );
						}
						if ( code == 3 )
						{
							piece = new SkewPiece2( land );
						}
						// Codes 4 and up are bends. Code 4 takes the first bend orientation, 5 the
						// second, and so on.
						if ( code >= 4 )
						{
							code -= 4;
							
							piece = new BendTrack( land, Orientation.indices( 4 )[ code ] );
						}
						
						// read parameters for track piece
						if ( cursor.hasNext() )
							piece.readParams( cursor );
						
						
						// check for first track element
						if ( previous == null )
						{
							// The first piece gets index 0 and is aligned to the start
							// orientation. It keeps its own center.
							piece.makeHead( orientation );
							
							previous = piece;
							head = previous;
							continue;
						}
						
						// make track pieces geometrically continuous
						piece.index = previous.index + 1;
						// Alignment must come before linking and updateLinkedPieces, because it
						// can rotate or swap the entry connector that the placement reads.
						piece.alignTo( previous.nextConnector.direction );
						
						// link to each other
						previous.nextConnector.neighbor = piece;
						piece.prevConnector.neighbor = previous;
						previous.updateLinkedPieces();
						
						previous = piece;
					}
					
					return head;
				}
			}
			
			throw new TrackFormatException();
		}
		catch ( final RuntimeException e )
		{
			// Prints the decoded text that was consumed before the failure.
			System.out.println( rawTrack.substring( 0, cursor.pos + 1 ) );
			// Runtime failures such as a bad number or a missing token are reported as a
			// TrackFormatException with code "InvalidTrackFormat".
			throw new TrackFormatException( "InvalidTrackFormat", e );
		}
	}
	
	
	public void readParams ( final StringCursor cursor ) {
		
		// do nothing here: no additional parameters were defined, so no
		// additional parameters must be read
	
	}
	
	
	public abstract String getCode ();
	
	
	/**
	 * Writes the code for the chain starting here. The head adds a land initial and an orientation
	 * initial. A land initial is also added before any following piece whose land differs.
	 */
	public final void appendCode ( StringBuilder sb )
	{
		if ( index == 0 )
		{
			final String landName = Orientation.landName( land );
			sb.append( landName.substring( 0, 1 ).toLowerCase() );
			
			final String directionName = Orientation.directionName( nextConnector.direction );
			sb.append( directionName.substring( 0, 1 ).toLowerCase() );
		}
		
		sb.append( getCode().toLowerCase() );
		
		if ( nextConnector.neighbor != null )
		{
			final int nextLand = nextConnector.neighbor.land;
			
			if ( nextLand != land )
			{
				final String landName = Orientation.landName( nextLand );
				sb.append( landName.substring( 0, 1 ) );
			}
			
			nextConnector.neighbor.appendCode( sb );
		}
	}
	
	
	@Override
	public TrackPiece clone ()
	{
		return null;
	}
	
	
	/**
	 * Rotates a quarter turn
	 */
	public void rotateQuarter ()
	{
		// Connector directions, connector offsets and the hit shape all turn together. This keeps
		// the connectors on the edges of the shape. The dirty flag makes the polygon recompute.
		prevConnector.direction = Orientation.rotate( prevConnector.direction );
		nextConnector.direction = Orientation.rotate( nextConnector.direction );
		
		prevConnector.position.rotate90( 1 );
		nextConnector.position.rotate90( 1 );
		
		hitShape.rotation = ( hitShape.rotation + 90 ) % 360;
		hitShape.dirty = true;
	}
	
	
	/**
	 * Requirement 0 leaves the piece untouched. Otherwise up to four quarter turns are tried. If
	 * nothing fits, the fourth turn brings the piece back to its starting rotation.
	 */
	public final void alignTo ( int requiredOrientation )
	{
		if ( requiredOrientation == 0 )
			return;
		
		boolean swapConnectors = false;
		
		for ( int i = 0; i < 4; i++ )
		{
			// directions opposite to each connector
			int fitA = Orientation.indices( 4 )[ ( prevConnector.direction + 1 ) % 4 ];
			int fitB = Orientation.indices( 4 )[ ( nextConnector.direction + 1 ) % 4 ];
			
			// A non-zero exitDirection additionally requires that the connector left over as the
			// exit points in that direction.
			boolean validFitA = ( fitA == requiredOrientation ) && ( exitDirection == 0 || nextConnector.direction == exitDirection );
			boolean validFitB = ( fitA != requiredOrientation ) && ( fitB == requiredOrientation ) && ( exitDirection == 0 || prevConnector.direction == exitDirection );
			
			if ( validFitA )
			{
				break;
			}
			else if ( validFitB )
			{
				// The next connector is the one that fits, so the two connectors swap roles and
				// the fitting one becomes the entry.
				swapConnectors = true;
				break;
			}
			
			rotateQuarter();
		}
		
		if ( swapConnectors )
		{
			swapConnectors();
		}
	}
	
	
	public void swapConnectors ()
	{
		int prevDirection = prevConnector.direction;
		prevConnector.direction = nextConnector.direction;
		nextConnector.direction = prevDirection;
		
		// Offsets are copied through a scratch point, so the swap moves values rather than
		// references.
		tempPointA.set( prevConnector.position );
		prevConnector.position.set( nextConnector.position );
		nextConnector.position.set( tempPointA );
	}
	
	
	public final void makeHead ( int fromOrientation )
	{
		index = 0;
		
		// Straight pieces are marked as the start before alignment when they start a chain.
		if ( this instanceof StraightPiece ) ( (StraightPiece) this ).markStart();
		
		alignTo( fromOrientation );
	}
	
	
	public void updateShapePosition ()
	{
		hitShape.x = pieceCenter.x;
		hitShape.y = pieceCenter.y;
		hitShape.dirty = true;
	}
	
	
	public final void updateLinkedPieces ()
	{
		if ( nextConnector.neighbor == null )
			return;
		
		// The neighbor's center is this center plus the exit offset minus the neighbor's entry
		// offset, so both connectors meet at one point. For example, a center at (0,0) with exit
		// (128,0) and a neighbor entry of (-128,0) puts the neighbor's center at (256,0). The call
		// recurses to the end of the chain.
		nextConnector.neighbor.pieceCenter.set( pieceCenter );
		nextConnector.neighbor.pieceCenter.add( nextConnector.position );
		nextConnector.neighbor.pieceCenter.sub( nextConnector.neighbor.prevConnector.position );
		
		nextConnector.neighbor.updateShapePosition();
		nextConnector.neighbor.updateLinkedPieces();
	}
	
	
	////////////////////////////////////////////////////////////////
	// Track query
	////////////////////////////////////////////////////////////////
	

	public final TrackPiece findPieceAt ( Vector2 queryPoint )
	{
		// Returns the first piece along the chain whose shape holds the point.
		if ( hitShape.contains( queryPoint ) )
			return this;
		
		if ( nextConnector.neighbor != null )
			return nextConnector.neighbor.findPieceAt( queryPoint );
		
		return null;
	}
	
	
	public final boolean containsPoint ( Vector2 queryPoint )
	{
		if ( hitShape.contains( queryPoint ) )
			return true;
		
		if ( nextConnector.neighbor != null )
			return nextConnector.neighbor.containsPoint( queryPoint );
		
		return false;
	}
	
	
	/**
	 * Checks whether the given piece lies off the track and its entry
	 * matches the exit of the last piece.
	 */
	public final boolean canAppend ( TrackPiece piece )
	{
		// Any piece that already covers the candidate's center rejects it. Only the last piece
		// compares its exit point with the candidate's entry point.
		if ( containsPoint( piece.pieceCenter ) )
			return false;
		
		if ( nextConnector.neighbor != null )
			return nextConnector.neighbor.canAppend( piece );
		
		tempPointA.set( nextConnector.position );
		tempPointA.add( pieceCenter );
		
		tempPointB.set( piece.prevConnector.position );
		tempPointB.add( piece.pieceCenter );
		
		return tempPointA.equals( tempPointB );
	}
	
	
	public boolean placeCar ( Car car, boolean forward )
	{
		// Moves forward when forward is set and backward otherwise. At the end of the chain the
		// base version yields false.
		if ( nextConnector.neighbor != null && forward )
		{
			return nextConnector.neighbor.placeCar( car, true );
		}
		else if ( prevConnector.neighbor != null && ! forward )
		{
			return prevConnector.neighbor.placeCar( car, false );
		}
		else
		{
			return false;
		}
	}
	
	
	public TrackPiece findStart ()
	{
		if ( nextConnector.neighbor != null )
			return nextConnector.neighbor.findStart();
		else
			return null;
	}
	
	
	public final TrackPiece getLast ()
	{
		if ( nextConnector.neighbor != null )
			return nextConnector.neighbor.getLast();
		else
			return this;
	}
	
	
	/**
	 * Looks for the piece at the given point and unlinks it from the track
	 * if possible. Returns 0 if no piece was hit, 1, 2 or 3 for the special
	 * cases below, or the piece that followed the unlinked one.
	 */
	public final Object detachAt ( Vector2 queryPoint )
	{
		// Straight pieces marked as the start are never hit themselves. The search passes through
		// them.
		if ( ( this instanceof StraightPiece ) && ( (StraightPiece) this ).isStart )
		{
			if ( nextConnector.neighbor != null )
				return nextConnector.neighbor.detachAt( queryPoint );
			else
				return 0;
		}
		else if ( hitShape.contains( queryPoint ) )
		{
			// The result is either an Integer code or a TrackPiece, so callers must test its type.
			if ( index == 0 && nextConnector.neighbor == null )
			{
				// start piece without following pieces
				return 2;
			}
			else if ( index == 0 )
			{
				// start piece: detach the following pieces
				nextConnector.neighbor.prevConnector.neighbor = null;
				return 3;
			}
			else if ( nextConnector.neighbor == null )
			{
				// last piece: detach it from the previous piece
				prevConnector.neighbor.nextConnector.neighbor = null;
				return 1;
			}
			else
			{
				// detach this piece from the previous one
				prevConnector.neighbor.nextConnector.neighbor = null;
				return nextConnector.neighbor;
			}
		}
		else if ( nextConnector.neighbor != null )
		{
			return nextConnector.neighbor.detachAt( queryPoint );
		}
		else
		{
			return 0;
		}
	}
	
	
	////////////////////////////////////////////////////////////////
	// Dock modification
	////////////////////////////////////////////////////////////////
	

	public final void setIndexFrom ( int startIndex )
	{
		// This piece gets startIndex + 1, so passing -1 numbers the chain from 0.
		index = startIndex + 1;
		
		if ( nextConnector.neighbor != null )
			nextConnector.neighbor.setIndexFrom( index );
	}
	
	
	/**
	 * Appends at the end of the chain and positions the new piece from the previous last piece. It
	 * does not align the new piece, so the caller must align it first.
	 */
	public final TrackPiece appendPiece ( TrackPiece piece )
	{
		if ( nextConnector.neighbor == null )
		{
			piece.index = index + 1;
			nextConnector.neighbor = piece;
			piece.prevConnector.neighbor = this;
			updateLinkedPieces();
			
			return piece;
		}
		
		return nextConnector.neighbor.appendPiece( piece );
	}
	
	
	////////////////////////////////////////////////////////////////
	// Draw
	////////////////////////////////////////////////////////////////
	
	
	public void loadTextures () {
		
		dockARegion = SwipeRaceGame.atlas.findRegion( "dock-a" );
		dockBRegion = SwipeRaceGame.atlas.findRegion( Orientation.landName( land ) + "-dock-b" );
	
	}
	
	
	public abstract void drawPiece ( SpriteBatch canvas );
	
	
	public final void drawDockA ( SpriteBatch canvas )
	{
		final TextureRegion tileRegion = dockARegion;
		float unit = tileRegion.regionWidth / 2;
		
		float px = pieceCenter.x + prevConnector.position.x;
		float py = pieceCenter.y + prevConnector.position.y;
		float tx = -unit;
		float ty = -unit / 2;
		
		drawTransform.idt();
		drawTransform.translate( px, py );
		// The 180 degrees turns the tile back out of the entry. 57.295776 is 180/π, converting
		// radians to degrees.
		drawTransform.rotate( 180 + MathUtils.angleOf( Orientation.dirX( prevConnector.direction ), Orientation.dirY( prevConnector.direction ) ) * 57.295776f );
		drawTransform.translate( tx, ty );
		
		// The tile is unit by unit in size. The translation makes it end at the connector and
		// centers it across the connector. For example, a region 64 wide gives unit 32, with x
		// from -32 to 0 and y from -16 to 16.
		canvas.draw( tileRegion, unit, unit, drawTransform );
		
		
		if ( nextConnector.neighbor != null )
			nextConnector.neighbor.drawDockA( canvas );
	}
	
	
	public final void drawDockB ( SpriteBatch canvas )
	{
		final TextureRegion tileRegion = dockBRegion;
		float unit = tileRegion.regionWidth / 2;
		
		float px = pieceCenter.x + nextConnector.position.x;
		float py = pieceCenter.y + nextConnector.position.y;
		float tx = -unit;
		float ty = -unit / 2;
		
		drawTransform.idt();
		drawTransform.translate( px, py );
		drawTransform.rotate( MathUtils.angleOf( Orientation.dirX( nextConnector.direction ), Orientation.dirY( nextConnector.direction ) ) * 57.295776f );
		drawTransform.translate( tx, ty );
		
		canvas.draw( tileRegion, unit, unit, drawTransform );
		
		
		if ( nextConnector.neighbor != null )
			nextConnector.neighbor.drawDockB( canvas );
	}
	
	// separating axis test that also stores the axis with the lowest overlap
	// in separationResult
	public final boolean collidesSat ( final TrackPiece other )
	{
		{
			final Polygon shapeA = hitShape;
			final Polygon shapeB = other.hitShape;
			
			final Intersector.MinimumTranslationVector res = separationResult;
			
			boolean hasCollision = true;
			
			
			// only valid for convex shapes
			
			final float[] verts = shapeA.getTransformedVertices();
			final float[] otherVerts = shapeB.getTransformedVertices();
			
			int len1 = verts.length;
			int len2 = otherVerts.length;
			
			float minOverlap = Float.MAX_VALUE;
			float tempCollisionNormalX = 0, tempCollisionNormalY = 0;
			
			// check for each axis, if data overlaps
	
			for ( int i = 0; i < len1; i += 2 ) {
				
				final float x1 = verts[ i + 0 ], y1 = verts[ i + 1 ];
				final float x2 = verts[ ( i + 2 ) % len1 ], y2 = verts[ ( i + 3 ) % len1 ];
				
				
				final float edgeX = x1 - x2;
				final float edgeY = y1 - y2;
				
				final float axisX = -edgeX;
				final float axisY = +edgeY;
				// This holds the edge length, not its square. It normalizes the axis so that
				// overlaps are in world units.
				final float axisLength = (float) Math.sqrt( axisX * axisX + axisY * axisY );
				
				final float pX = axisY / axisLength;
				final float pY = axisX / axisLength;
				
				
				// first interval
				float min1 = verts[ 0 ] * pX + verts[ 1 ] * pY, max1 = min1;
				
				for ( int n = 0; n < len1; n += 2 ) {
					
					final float val = verts[ n ] * pX + verts[ n + 1 ] * pY;
					
					if ( val < min1 ) min1 = val;
					if ( val > max1 ) max1 = val;
				
				}
				
				
				// second interval; also count on which side of this edge the
				// vertices of the second shape lie
				float min2 = otherVerts[ 0 ] * pX + otherVerts[ 1 ] * pY, max2 = min2;
				float side, sideSum = 0;
				
				
				for ( int l = 0; l < len2; l += 2 ) {
					
					final float xD = otherVerts[ l ], yD = otherVerts[ l + 1 ];
					side = ( yD - y1 ) * ( x2 - x1 ) - ( xD - x1 ) * ( y2 - y1 );
					// The sum of signs tells which side of this edge other lies on, and that picks
					// the direction of the stored normal.
					sideSum -= (int) Math.signum( side );
					
					final float val = otherVerts[ l ] * pX + otherVerts[ l + 1 ] * pY;
					
					if ( val < min2 ) min2 = val;
					else if ( val > max2 ) max2 = val;
				
				}
				
				
				// stop here: a separating axis was found
				if ( ! ( ( min1 <= min2 ) && ( max1 >= min2 ) || ( min2 <= min1 ) && ( max2 >= min1 ) ) )
				{
					hasCollision = false;
					break;
				}
				
				// get overlap
				float overlap = Math.min( max1, max2 ) - Math.max( min1, min2 );
				
				// When one interval contains the other, the smaller end gap is added so that the
				// overlap reflects the distance needed to push the shapes apart.
				if ( ( min1 < min2 && max1 > max2 ) || ( min2 < min1 && max2 > max1 ) )
				{
					float mins = Math.abs( min1 - min2 );
					float maxs = Math.abs( max1 - max2 );
					
					if ( mins < maxs )
					{
						overlap += mins;
					}
					else
					{
						overlap += maxs;
					}
				}
				
				if ( overlap < minOverlap )
				{
					minOverlap = overlap;
					
					tempCollisionNormalX = sideSum < 0 ? -pX : +pX;
					tempCollisionNormalY = sideSum < 0 ? -pY : +pY;
				}
			}
			
			for ( int i = 0; i < len2; i += 2 )
			{
				final float x1 = otherVerts[ i + 0 ], y1 = otherVerts[ i + 1 ];
				final float x2 = otherVerts[ ( i + 2 ) % len2 ], y2 = otherVerts[ ( i + 3 ) % len2 ];
				
				
				final float edgeX = x1 - x2;
				final float edgeY = y1 - y2;
				
				final float axisX = -edgeX;
				final float axisY = +edgeY;
				final float axisLength = (float) Math.sqrt( axisX * axisX + axisY * axisY );
				
				final float pX = axisY / axisLength;
				final float pY = axisX / axisLength;
				
				// second interval
				float min2 = otherVerts[ 0 ] * pX + otherVerts[ 1 ] * pY, max2 = min2;
				
				for ( int l = 0; l < len2; l += 2 )
				{
					final float val = otherVerts[ l ] * pX + otherVerts[ l + 1 ] * pY;
					
					if ( val < min2 ) min2 = val;
					else if ( val > max2 ) max2 = val;
				}
				
				// first interval; also count on which side of this edge the
				// vertices of the first shape lie
				float min1 = verts[ 0 ] * pX + verts[ 1 ] * pY, max1 = min1;
				float side, sideSum = 0;
				
				for ( int n = 0; n < len1; n += 2 )
				{
					final float xD = verts[ n ], yD = verts[ n + 1 ];
					side = ( yD - y1 ) * ( x2 - x1 ) - ( xD - x1 ) * ( y2 - y1 );
					sideSum -= (int) Math.signum( side );
					
					final float val = verts[ n ] * pX + verts[ n + 1 ] * pY;
					
					if ( val < min1 ) min1 = val;
					else if ( val > max1 ) max1 = val;
				}
				
				// stop here: a separating axis was found
				if ( !( ( min1 <= min2 && max1 >= min2 ) || ( min2 <= min1 && max2 >= min1 ) ) )
				{
					hasCollision = false;
					break;
				}
				
				// get overlap
				float overlap = Math.min( max1, max2 ) - Math.max( min1, min2 );
				
				if ( ( min1 < min2 && max1 > max2 ) || ( min2 < min1 && max2 > max1 ) )
				{
					float mins = Math.abs( min1 - min2 );
					float maxs = Math.abs( max1 - max2 );
					
					if ( mins < maxs )
					{
						overlap += mins;
					}
					else
					{
						overlap += maxs;
					}
				}
				
				if ( overlap < minOverlap )
				{
					minOverlap = overlap;
					
					// Signs are mirrored here because the edge belongs to other rather than this
					// piece.
					tempCollisionNormalX = sideSum < 0 ? +pX : -pX;
					tempCollisionNormalY = sideSum < 0 ? +pY : -pY;
				}
			}
			
			if ( hasCollision && res != null )
			{
				res.normal.x = tempCollisionNormalX;
				res.normal.y = tempCollisionNormalY;
				
				res.depth = minOverlap;
			}
			
			// An overlap of 1 or less counts as touching, such as two pieces meeting at a
			// connector, and is not reported as a collision.
			if ( hasCollision && res.depth > 1 )
			{
				return true;
			}
		}
		
		if ( nextConnector.neighbor != null )
			return nextConnector.neighbor.collidesSat( other );
		else
			return false;
	}
	
	/**
	 * Walks to the last piece. It returns true if either of that piece's connector points
	 * coincides with either connector point of piece.
	 */
	public final boolean isLinkedTo ( TrackPiece piece )
	{
		if ( nextConnector.neighbor != null )
			return nextConnector.neighbor.isLinkedTo( piece );
		
		tempPointA.set( pieceCenter );
		tempPointA.add( prevConnector.position );
		
		tempPointB.set( piece.prevConnector.position );
		tempPointB.add( piece.pieceCenter );
		
		boolean checkA = tempPointA.equals( tempPointB );
		
		if ( ! checkA )
		{
			tempPointB.set( piece.nextConnector.position );
			tempPointB.add( piece.pieceCenter );
			
			checkA = tempPointA.equals( tempPointB );
		}
		
		tempPointA.set( pieceCenter );
		tempPointA.add( nextConnector.position );
		
		tempPointB.set( piece.prevConnector.position );
		tempPointB.add( piece.pieceCenter );
		
		boolean checkB = tempPointA.equals( tempPointB );
		
		if ( ! checkB )
		{
			tempPointB.set( piece.nextConnector.position );
			tempPointB.add( piece.pieceCenter );
			
			checkB = tempPointA.equals( tempPointB );
		}
		
		return checkA || checkB;
	}
	
	
	public final void drawAll ( SpriteBatch canvas )
	{
		drawPiece( canvas );
		
		// The head of a chain with at least two pieces gets a random color once, and keeps it on
		// later draws.
		if ( prevConnector.neighbor == null && nextConnector.neighbor != null && color == null )
		{
			color = new Color( (float) Math.random(), (float) Math.random(), (float) Math.random(), 1.0f );
		}
		
		if ( nextConnector.neighbor != null )
			nextConnector.neighbor.drawAll( canvas );
	}
	
	
	public final void extendBounds ( Rectangle bounds )
	{
		// Only piece centers are included, which is why getBounds pads the result afterwards.
		bounds.merge( pieceCenter.x, pieceCenter.y );
		
		if ( nextConnector.neighbor != null )
			nextConnector.neighbor.extendBounds( bounds );
	}
	

	public int intersect ( Vector2[] path, int numPoints, Vector2 hit )
	{
		if ( nextConnector.neighbor != null ) {
			
			return nextConnector.neighbor.intersect( path, numPoints, hit );
		
		}
		return 0;
	}
	
	
	public int countSlots () {
		
		if ( nextConnector.neighbor != null ) {
			
			return nextConnector.neighbor.countSlots();
		
		}
		return 0;
	
	
	}
	
	
	public final Rectangle getBounds ()
	{
		// Only the head of a chain computes bounds. The result is cached, so later edits are not
		// reflected while bounds is set.
		if ( prevConnector.neighbor != null )
			return null;
		
		if ( bounds != null )
			return bounds;
		
		bounds = new Rectangle();
		extendBounds( bounds );
		
		final int TILES = 4;
		
		// Pads 4 × 128 = 512 on every side, so width and height each grow by 1024.
		bounds.x -= TILES * 128.0f;
		bounds.y -= TILES * 128.0f;
		bounds.width += 2 * TILES * 128.0f;
		bounds.height += 2 * TILES * 128.0f;
		
		// grow bounds (if necessary) to at least the screen size
		if ( bounds.width < Gdx.graphics.width )
		{
			// The bounds grow symmetrically up to the screen size. For example, a width of 600 on
			// an 800-wide screen moves x left by 100 and sets the width to 800.
			float overlap = ( Gdx.graphics.width - bounds.width ) / 2;
			bounds.x -= overlap;
			bounds.width += 2 * overlap;
		}
		
		if ( bounds.height < Gdx.graphics.height )
		{
			float overlap = ( Gdx.graphics.height - bounds.height ) / 2;
			bounds.y -= overlap;
			bounds.height += 2 * overlap;
		}
		
		return bounds;
	}
	
	
	////////////////////////////////////////////////////////////////
	// Debug methods
	////////////////////////////////////////////////////////////////
	

	public String getTypeName ()
	{
		return getClass().getSimpleName();
	}
	
	
	/**
	 * Returns a string representation of the dock, starting at this piece.
	 */
	@Override
	public final String toString ()
	{
		return new StringBuilder( "\n(" )
					.append( index )
					.append( ") " )
					.append( getTypeName() )
					.append( " (" )
					.append( Integer.toHexString( hashCode() ) )
					.append( ")" )
				.append(
					nextConnector.neighbor != null
						? new StringBuilder( " -> " ).append( nextConnector.neighbor.toString() ).toString()
						: ""
				)
				.toString();
	}
}
