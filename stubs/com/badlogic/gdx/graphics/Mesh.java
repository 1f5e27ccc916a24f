// Stand-in for libGDX's Mesh (com.badlogic.gdx.graphics.Mesh), dynamic and without indices: keeps
// the vertex data, draws nothing.
package com.badlogic.gdx.graphics;

import java.nio.BufferOverflowException;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class Mesh {
	/** Floats per vertex. */
	public final int vertexSize;
	public final VertexData vertices;

	/** The vertex store (libGDX VertexData). */
	public static class VertexData {
		public final float[] data;
		/** Floats in use. */
		public int count;

		VertexData(int capacity) {
			data = new float[capacity];
		}

		/** Replaces the contents with the first count floats (offset 0); overflowing throws as in libGDX. */
		public void setVertices(float[] vertices, int count) {
			if (count > data.length) throw new BufferOverflowException();
			System.arraycopy(vertices, 0, data, 0, count);
			this.count = count;
		}
	}

	/**
	 * Takes no isStatic flag or index count, unlike libGDX's constructors; the store holds
	 * maxVertices times the vertex size in floats.
	 */
	public Mesh(int maxVertices, VertexAttribute... attributes) {
		int size = 0;
		for (VertexAttribute a : attributes) size += a.sizeInFloats();
		vertexSize = size;
		vertices = new VertexData(maxVertices * size);
	}

	public int getNumVertices() {
		return vertices.count / vertexSize;
	}

	/** Draws count vertices from 0 with the bound program (nothing is drawn). */
	public void render(ShaderProgram shader, int primitiveType, int count) {
	}

	/** render(shader, primitiveType) over all vertices. */
	public void render(ShaderProgram shader, int primitiveType) {
		render(shader, primitiveType, getNumVertices());
	}
}
