// Stand-in for libGDX's GLTexture (com.badlogic.gdx.graphics.GLTexture): the GL target and name.
package com.badlogic.gdx.graphics;

/**
 * Lacks libGDX's getTarget and getTextureObjectHandle accessors.
 */
public abstract class GLTexture {
	/** GL_TEXTURE_2D */
	public final int glTarget = 3553;
	/** GL texture name */
	public final int glHandle = GL20.newId();
}
