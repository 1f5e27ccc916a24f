// Stand-in for libGDX's VertexAttribute (com.badlogic.gdx.graphics.VertexAttribute).
package graphics;

public class VertexField {
	/** Usage bits: 1 Position, 2 ColorUnpacked, 4 ColorPacked, 8 Normal, 16 TextureCoordinates. */
	public final int usage, numComponents, type;
	public final boolean normalized;
	public final String alias;

	public VertexField(int usage, int numComponents, String alias) {
		this(usage, numComponents, usage == 4 ? GlApi.GL_UNSIGNED_BYTE : 5126, usage == 4, alias);
	}

	public VertexField(int usage, int numComponents, int type, boolean normalized, String alias) {
		this.usage = usage;
		this.numComponents = numComponents;
		this.type = type;
		this.normalized = normalized;
		this.alias = alias;
	}

	/** Size in floats: bytes are packed four to a float (GL_FLOAT is 5126). */
	public int sizeInFloats() {
		return type == 5126 ? numComponents : (numComponents + 3) / 4;
	}
}
