// Stand-in for libGDX's Drawable (com.badlogic.gdx.scenes.scene2d.utils.Drawable), kept under its R8
// name. Letters: f draw, a minHeight, b minWidth, d leftWidth, e rightWidth, g topHeight,
// h bottomHeight (the paddings' order is this stand-in's choice; the game's only implementation,
// TrackDrawable, returns 0 for all four).
package p;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface b_2 {
	void f(Batch batch, float x, float y, float width, float height);

	float a();

	float b();

	float d();

	float e();

	float g();

	float h();
}
