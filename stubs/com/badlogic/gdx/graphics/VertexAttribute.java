// Stand-in for libGDX's VertexAttribute (com.badlogic.gdx.graphics.VertexAttribute).
package com.badlogic.gdx.graphics;

public class VertexAttribute {
	public final int numComponents, type;

	/** Usage bits: 1 Position, 2 ColorUnpacked, 4 ColorPacked, 8 Normal, 16 TextureCoordinates. */
	public VertexAttribute(int usage, int numComponents, String alias) {
		this(usage, numComponents, usage == 4 ? GL20.GL_UNSIGNED_BYTE : 5126, usage == 4, alias);
	}

	/** Only the component count and type are kept (for the vertex size). */
	public VertexAttribute(int usage, int numComponents, int type, boolean normalized, String alias) {
		this.numComponents = numComponents;
		this.type = type;
	}

	/** Size in floats: bytes are packed four to a float (GL_FLOAT is 5126). */
	public int sizeInFloats() {
		// Not in libGDX, which offers getSizeInBytes; a packed colour of 4 bytes counts as one
		// float.
		return type == 5126 ? numComponents : (numComponents + 3) / 4;
	}
}
