/*
 * Holds the state of one car in a race: its model, its atlas region and the collision box taken
 * from that region, its health, lap and turn counters, and its driven path and skid-mark mesh. The
 * constructor reads SwipeRaceGame.atlas, so that atlas must be loaded before any Car is made.
 * Other code updates the remaining public fields in place.
 */
package app.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Polygon;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

import com.badlogic.gdx.math.CatmullRomSpline;

import com.badlogic.gdx.utils.Array;

/** A player's car in a race: its type, place on the track, health, score and driven path. */
public final class Car {
	/** The car models. Lower-case names: they are actor names and part of the region names. */
	public enum CarType {
		red(Color.RED), blue(Color.BLUE), green(Color.GREEN), yellow(Color.YELLOW), orange(Color.ORANGE), purple(Color.PURPLE),
		/**
		 * Pink has no predefined libGDX colour, so it is built from RGBA parts at full opacity.
		 */
		pink(new Color(1.0F, 0.41F, 0.71F, 1.0F));

		/** The player label colour */
		public final Color color;

		CarType(Color color) {
			this.color = color;
		}
	}

	public final CarType type;
	/**
	 * Looked up once in the constructor; its pixel size sets the size of bounds.
	 */
	public final TextureAtlas.AtlasRegion region;
	/**
	 * Final, so position and direction can only be changed in place, never swapped for new
	 * vectors.
	 */
	public final Vector2 position = new Vector2();
	public final Vector2 direction = new Vector2();
	/** A box around the drawn sprite, centred on position and turned with direction */
	public final Polygon bounds;
	/** 1 at the start, 0 when wrecked */
	public float health = 1.0F;
	/** How often the car crossed the start/finish line */
	public int finishCount;
	/** Cleared when the car crossed the start/finish line backwards: its next crossing is not counted */
	public boolean countsNextCrossing = true;
	/** Turns used so far, the score */
	public int turnCount;
	/** Set once the result was entered in the high scores */
	public boolean saved;
	/** The last position and direction that were not NaN */
	public final Vector2 lastPosition = new Vector2();
	public final Vector2 lastDirection = new Vector2();
	/** The committed control points of every path the car drove */
	public final Array<Vector2> pathPoints = new Array<>();
	/** The sampled driven path, five samples per control point */
	public final Array<Vector2> pathSamples = new Array<>();
	public final CatmullRomSpline<Vector2> pathSpline = new CatmullRomSpline<>();
	/** The sample nearest to the car */
	public int pathIndex;
	/** The skid mark vertices drawn so far, two per passed sample */
	public int skidVertexCount;
	/**
	 * The skid mark strip along pathSamples: two vertices per sample of 5 floats each (x, y, 0, the
	 * side 0 or 1, the fraction along the strip). Room for 32768 samples.
	 */
	public final Mesh skidMesh;

	public Car(CarType type) {
		this.type = type;
		// The lower-case enum name forms the region name, so red looks up "car_red_3". findRegion
		// gives null for an unknown name, and the next line would then throw.
		region = SwipeRaceGame.atlas.findRegion("car_" + type.name() + "_3");
		// Drawn at 0.75 of the region size, centred on the position
		float halfWidth = region.regionWidth * 0.75F / 2.0F;
		float halfHeight = region.regionHeight * 0.75F / 2.0F;
		// Corners run counter-clockwise from bottom-left, relative to the car's centre. A 120 by
		// 64 region gives a box from -45 to 45 by -24 to 24.
		bounds = new Polygon(new float[] {-halfWidth, -halfHeight, halfWidth, -halfHeight, halfWidth, halfHeight, -halfWidth, halfHeight});
		// 65536 vertices hold the 32768 samples at two vertices each. Each vertex has 3 position
		// floats and 2 texture floats, which makes the five floats per vertex.
		skidMesh = new Mesh(65536, new VertexAttribute(1, 3, "a_position"), new VertexAttribute(16, 2, "a_texCoord0"));
	}
}
