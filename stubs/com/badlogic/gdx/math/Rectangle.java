// Stand-in for libGDX's Rectangle (com.badlogic.gdx.math.Rectangle): only the members the game calls.
package com.badlogic.gdx.math;

public class Rectangle {
	public float x, y, width, height;

	public Rectangle() {
	}

	public Rectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Grows the rectangle to hold the point (libGDX merge(x, y)). */
	public Rectangle merge(float px, float py) {
		float minX = Math.min(x, px), maxX = Math.max(x + width, px);
		float minY = Math.min(y, py), maxY = Math.max(y + height, py);
		x = minX;
		width = maxX - minX;
		y = minY;
		height = maxY - minY;
		return this;
	}

	public Rectangle setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	@Override
	public String toString() {
		return "[" + x + "," + y + "," + width + "," + height + "]";
	}
}
