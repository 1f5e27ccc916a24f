// Stand-in for libGDX's Color (com.badlogic.gdx.graphics.Color): only the members the game calls,
// under the game's single spellings (a_4 = r, b = g, c = b, d = a; constants by letter).
package com.badlogic.gdx.graphics;

public class Color {
	public static final Color g = new Color(1, 1, 1, 1); // WHITE: reset tint, default label colour
	public static final Color D = new Color(1, 0, 0, 1); // RED: invalid swipe trail
	public static final Color i = new Color(0.75f, 0.75f, 0.75f, 1); // LIGHT_GRAY: silver title, rank
	public static final Color y = new Color(1, 0.843f, 0, 1); // GOLD: gold medal title
	public static final Color C = new Color(1, 0.204f, 0.11f, 1); // SCARLET: failure title, WIP tint
	public static final Color x = new Color(0.196f, 0.804f, 0.196f, 1); // LIME: victory title
	public static final Color j = new Color(0.5f, 0.5f, 0.5f, 1); // GRAY: "YourTurn" label
	// DebugScreen graph palette
	public static final Color r = new Color(0, 0, 1, 1); // BLUE
	public static final Color k = new Color(0, 1, 0, 1); // GREEN
	public static final Color w = new Color(0, 1, 1, 1); // CYAN
	public static final Color I = new Color(1, 0, 1, 1); // MAGENTA
	public static final Color A = new Color(1, 0.647f, 0, 1); // ORANGE
	public static final Color f = new Color(0.627f, 0.125f, 0.941f, 1); // PURPLE
	public static final Color q = new Color(1, 1, 0, 1); // YELLOW

	/** red, green, blue, alpha */
	public float a_4, b, c, d;

	public Color(float r, float g, float b, float a) {
		this.a_4 = r;
		this.b = g;
		this.c = b;
		this.d = a;
		a();
	}

	/** From RGBA8888, e.g. 0xFF0000FF is opaque red. */
	public Color(int rgba8888) {
		a_4 = ((rgba8888 & 0xff000000) >>> 24) / 255f;
		b = ((rgba8888 & 0x00ff0000) >>> 16) / 255f;
		c = ((rgba8888 & 0x0000ff00) >>> 8) / 255f;
		d = (rgba8888 & 0x000000ff) / 255f;
	}

	/** set(Color): copies rgba. */
	public Color d(Color color) {
		a_4 = color.a_4;
		b = color.b;
		c = color.c;
		d = color.d;
		return this;
	}

	/** clamp: every component to 0..1. */
	public Color a() {
		a_4 = unit(a_4);
		b = unit(b);
		c = unit(c);
		d = unit(d);
		return this;
	}

	/** toFloatBits: packed ABGR as a float, as libGDX packs batch colours. */
	public float e() {
		int packed = ((int) (255 * d) << 24) | ((int) (255 * c) << 16) | ((int) (255 * b) << 8) | ((int) (255 * a_4));
		return Float.intBitsToFloat(packed & 0xfeffffff);
	}

	/** valueOf: "#rrggbb" or "#rrggbbaa" (the '#' is optional). */
	public static Color g(String hex) {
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
		return a_4 == other.a_4 && b == other.b && c == other.c && d == other.d;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(a_4) * 31 * 31 * 31 + Float.floatToIntBits(b) * 31 * 31 + Float.floatToIntBits(c) * 31
				+ Float.floatToIntBits(d);
	}

	@Override
	public String toString() {
		return String.format("%02x%02x%02x%02x", (int) (255 * a_4), (int) (255 * b), (int) (255 * c), (int) (255 * d));
	}
}
