// Stand-in for libGDX's Rectangle (com.badlogic.gdx.math.Rectangle): only the members the game calls.
package geom;

public class Rect {
	public float x, y, width, height;

	public Rect() {
	}

	public Rect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Grows the rectangle to hold the point (libGDX merge(x, y)). */
	public Rect include(float px, float py) {
		float minX = Math.min(x, px), maxX = Math.max(x + width, px);
		float minY = Math.min(y, py), maxY = Math.max(y + height, py);
		x = minX;
		width = maxX - minX;
		y = minY;
		height = maxY - minY;
		return this;
	}

	public Rect setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	@Override
	public String toString() {
		return "[" + x + "," + y + "," + width + "," + height + "]";
	}
}
