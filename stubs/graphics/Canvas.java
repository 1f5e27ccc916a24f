// Stand-in for libGDX's Batch (com.badlogic.gdx.graphics.g2d.Batch): the sprite batch API that
// actors, drawables, nine-patches and particle effects draw through.
package graphics;

import com.badlogic.gdx.graphics.Color;

import geom.Matrix4;
import geom.Transform;

public interface Canvas {
	void begin();

	void end();

	boolean isDrawing();

	void setColor(float r, float g, float b, float a);

	void setColor(Color tint);

	/** The live tint. */
	Color j();

	void setProjection(Matrix4 projection);

	void draw(SpriteRegion region, float x, float y, float width, float height);

	/** Rotation in degrees counter-clockwise; scale and rotation about (x + originX, y + originY). */
	void drawRotated(SpriteRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation);

	/** The rectangle (0,0)-(width,height) mapped by the transform. */
	void draw(SpriteRegion region, float width, float height, Transform transform);

	/** (u,v) at (x,y), (u2,v2) at the top right; v = 0 is the image's top row. */
	void drawTexture(TextureHolder texture, float x, float y, float width, float height, float u, float v, float u2, float v2);

	void draw(TextureHolder texture, float x, float y, float width, float height);
}
