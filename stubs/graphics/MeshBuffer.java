// Stand-in for libGDX's Mesh (com.badlogic.gdx.graphics.Mesh), dynamic and without indices: keeps
// the vertex data, draws nothing.
package graphics;

import java.nio.BufferOverflowException;

import shaders.ShaderWrapper;

public class MeshBuffer {
	/** Floats per vertex. */
	public final int vertexSize;
	public final Vertices vertices;

	/** The vertex store (libGDX VertexData). */
	public static class Vertices {
		public final float[] data;
		/** Floats in use. */
		public int count;

		Vertices(int capacity) {
			data = new float[capacity];
		}

		/** Replaces the contents with the first count floats (offset 0); overflowing throws as in libGDX. */
		public void setVertices(float[] vertices, int count) {
			if (count > data.length) throw new BufferOverflowException();
			System.arraycopy(vertices, 0, data, 0, count);
			this.count = count;
		}
	}

	public MeshBuffer(int maxVertices, VertexField... attributes) {
		int size = 0;
		for (VertexField a : attributes) size += a.sizeInFloats();
		vertexSize = size;
		vertices = new Vertices(maxVertices * size);
	}

	public int getNumVertices() {
		return vertices.count / vertexSize;
	}

	/** Draws count vertices from 0 with the bound program (nothing is drawn). */
	public void render(ShaderWrapper shader, int primitiveType, int count) {
	}

	/** render(shader, primitiveType) over all vertices. */
	public void draw(int primitiveType, ShaderWrapper shader) {
		render(shader, primitiveType, getNumVertices());
	}
}
