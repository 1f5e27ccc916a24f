// Stand-in for libGDX's GLTexture (com.badlogic.gdx.graphics.GLTexture): the GL target and name.
package graphics;

public abstract class GlTexture {
	/** GL_TEXTURE_2D */
	public final int target = 3553;
	/** GL texture name */
	public final int handle = GlApi.newId();
}
