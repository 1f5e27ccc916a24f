// Stand-in for libGDX's Pixmap.Format (com.badlogic.gdx.graphics.Pixmap.Format) as int codes: the
// 1-based ordinal (1 Alpha, 2 Intensity, 3 LuminanceAlpha, 4 RGB565, 5 RGBA4444, 6 RGB888,
// 7 RGBA8888), plus the gdx2d ids that CIM files store.
package f;

public final class Formats {
	public static final int Alpha = 1, Intensity = 2, LuminanceAlpha = 3, RGB565 = 4, RGBA4444 = 5, RGB888 = 6,
			RGBA8888 = 7;

	private Formats() {
	}

	/** Format code from a gdx2d id (1 Alpha, 2 LuminanceAlpha, 3 RGB888, 4 RGBA8888, 5 RGB565, 6 RGBA4444). */
	public static int fromId(int gdx2dId) {
		switch (gdx2dId) {
		case 1: return Alpha;
		case 2: return LuminanceAlpha;
		case 3: return RGB888;
		case 4: return RGBA8888;
		case 5: return RGB565;
		case 6: return RGBA4444;
		default: throw new IllegalArgumentException("Unknown Gdx2DPixmap format: " + gdx2dId);
		}
	}

	/** The gdx2d id of a format code. */
	public static int toId(int format) {
		switch (format) {
		case Alpha:
		case Intensity: return 1;
		case LuminanceAlpha: return 2;
		case RGB888: return 3;
		case RGBA8888: return 4;
		case RGB565: return 5;
		case RGBA4444: return 6;
		default: throw new IllegalArgumentException("Unknown format: " + format);
		}
	}

	public static int bytesPerPixel(int format) {
		switch (format) {
		case Alpha:
		case Intensity: return 1;
		case LuminanceAlpha:
		case RGB565:
		case RGBA4444: return 2;
		case RGB888: return 3;
		case RGBA8888: return 4;
		default: throw new IllegalArgumentException("Unknown format: " + format);
		}
	}
}
