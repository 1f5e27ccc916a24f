// Stand-in for libGDX's Color (com.badlogic.gdx.graphics.Color): only the members the game calls.
package com.badlogic.gdx.graphics;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1); // reset tint, default label colour
	public static final Color RED = new Color(1, 0, 0, 1); // invalid swipe trail
	public static final Color LIGHT_GRAY = new Color(0.75f, 0.75f, 0.75f, 1); // silver title, rank
	public static final Color GOLD = new Color(1, 0.843f, 0, 1); // gold medal title
	public static final Color SCARLET = new Color(1, 0.204f, 0.11f, 1); // failure title, WIP tint
	public static final Color LIME = new Color(0.196f, 0.804f, 0.196f, 1); // victory title
	public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f, 1); // "YourTurn" label
	// DebugScreen graph palette
	public static final Color BLUE = new Color(0, 0, 1, 1);
	public static final Color GREEN = new Color(0, 1, 0, 1);
	public static final Color CYAN = new Color(0, 1, 1, 1);
	public static final Color MAGENTA = new Color(1, 0, 1, 1);
	public static final Color ORANGE = new Color(1, 0.647f, 0, 1);
	public static final Color PURPLE = new Color(0.627f, 0.125f, 0.941f, 1);
	public static final Color YELLOW = new Color(1, 1, 0, 1);

	/** red, green, blue, alpha */
	public float r, g, b, a;

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		clamp();
	}

	/** From RGBA8888, e.g. 0xFF0000FF is opaque red. */
	public Color(int rgba8888) {
		r = ((rgba8888 & 0xff000000) >>> 24) / 255f;
		g = ((rgba8888 & 0x00ff0000) >>> 16) / 255f;
		b = ((rgba8888 & 0x0000ff00) >>> 8) / 255f;
		a = (rgba8888 & 0x000000ff) / 255f;
	}

	/** set(Color): copies rgba. */
	public Color set(Color color) {
		r = color.r;
		g = color.g;
		b = color.b;
		a = color.a;
		return this;
	}

	/** clamp: every component to 0..1. */
	public Color clamp() {
		r = unit(r);
		g = unit(g);
		b = unit(b);
		a = unit(a);
		return this;
	}

	/** toFloatBits: packed ABGR as a float, as libGDX packs batch colours. */
	public float toFloatBits() {
		int packed = ((int) (255 * a) << 24) | ((int) (255 * b) << 16) | ((int) (255 * g) << 8) | ((int) (255 * r));
		return Float.intBitsToFloat(packed & 0xfeffffff);
	}

	/** valueOf: "#rrggbb" or "#rrggbbaa" (the '#' is optional). */
	public static Color valueOf(String hex) {
		String h = hex.charAt(0) == '#' ? hex.substring(1) : hex;
		int r = Integer.parseInt(h.substring(0, 2), 16);
		int g = Integer.parseInt(h.substring(2, 4), 16);
		int b = Integer.parseInt(h.substring(4, 6), 16);
		int a = h.length() >= 8 ? Integer.parseInt(h.substring(6, 8), 16) : 255;
		return new Color(r / 255f, g / 255f, b / 255f, a / 255f);
	}

	private static float unit(float v) {
		return v < 0 ? 0 : v > 1 ? 1 : v;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Color)) return false;
		Color other = (Color) o;
		return r == other.r && g == other.g && b == other.b && a == other.a;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(r) * 31 * 31 * 31 + Float.floatToIntBits(g) * 31 * 31 + Float.floatToIntBits(b) * 31
				+ Float.floatToIntBits(a);
	}

	@Override
	public String toString() {
		return String.format("%02x%02x%02x%02x", (int) (255 * r), (int) (255 * g), (int) (255 * b), (int) (255 * a));
	}
}
