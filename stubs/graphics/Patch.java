// Stand-in for libGDX's NinePatch (com.badlogic.gdx.graphics.g2d.NinePatch): draws nothing; keeps the
// region and the fixed border sizes (left, right, top, bottom) for layout.
package graphics;

public class Patch {
	public final SpriteRegion region;
	public final int left, right, top, bottom;

	public Patch(SpriteRegion region, int left, int right, int top, int bottom) {
		this.region = region;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	/** Corners fixed, edges and centre stretched; tinted by the batch colour. Needs begin() first. */
	public void draw(Canvas canvas, float x, float y, float width, float height) {
		canvas.draw(region, x, y, width, height);
	}
}
