// Stand-in for libGDX's Skin (com.badlogic.gdx.scenes.scene2d.ui.Skin): styles by class and name,
// drawables and nine-patches from the TextureAtlas, fonts by name. It reads one plain-text
// skin file (format below); a missing file, region, style or font throws, as libGDX does.
//
// Skin file, one entry per line ('#' starts a comment line, blank lines are ignored):
//   font <name> <lineHeight>                       a BitmapFont (markup enabled)
//   color <name> <#rrggbb | #rrggbbaa>             a named colour for style values
//   drawable <name> <atlasRegion>                  a region drawable under another name
//   ninepatch <name> <atlasRegion> <left> <right> <top> <bottom>   a nine-patch with explicit splits
//   style <Class> <name> <field>=<value> ...       a style object; Class is LabelStyle,
//       TextButtonStyle, ImageButtonStyle, ButtonStyle, WindowStyle, TextFieldStyle or
//       ScrollPaneStyle; a value is a drawable name (drawable fields), a font name (font fields),
//       a colour name or #hex (colour fields), or a number (offsets)
// A drawable name not declared in the file is the atlas region of that name: a nine-patch when the
// region has splits, else a plain region.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.utils.StreamUtils;

public class Skin {
	public final TextureAtlas atlas;
	private final HashMap<String, BitmapFont> fonts = new HashMap<>();
	private final HashMap<String, Color> colors = new HashMap<>();
	private final HashMap<String, String[]> drawableDefs = new HashMap<>();
	private final HashMap<String, Drawable> drawables = new HashMap<>();
	private final HashMap<String, NinePatch> patches = new HashMap<>();
	private final HashMap<Class<?>, HashMap<String, Object>> styles = new HashMap<>();

	/** Reads the skin file; drawables and patches come from the atlas. */
	public Skin(FileHandle skinFile, TextureAtlas atlas) {
		this.atlas = atlas;
		int lineNumber = 0;
		try (InputStream in = skinFile.read()) {
			for (String line : StreamUtils.copyStreamToString(in, -1).split("\r?\n")) {
				lineNumber++;
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				parseLine(line.split("\\s+"));
			}
		} catch (IOException e) {
			throw new RuntimeException("Error reading skin file: " + skinFile, e);
		} catch (RuntimeException e) {
			throw new RuntimeException("Error reading skin file: " + skinFile + " (line " + lineNumber + ")", e);
		}
	}

	private void parseLine(String[] w) {
		switch (w[0]) {
		case "font": {
			BitmapFont font = new BitmapFont(Float.parseFloat(w[2]));
			font.markupEnabled = true;
			fonts.put(w[1], font);
			break;
		}
		case "color":
			colors.put(w[1], parseColor(w[2]));
			break;
		case "drawable":
		case "ninepatch":
			drawableDefs.put(w[1], w);
			break;
		case "style":
			addStyle(w);
			break;
		default:
			throw new IllegalArgumentException("Unknown skin entry: " + w[0]);
		}
	}

	private static Class<?> styleClass(String name) {
		switch (name) {
		case "LabelStyle": return Label.LabelStyle.class;
		case "ButtonStyle": return Button.ButtonStyle.class;
		case "TextButtonStyle": return TextButton.TextButtonStyle.class;
		case "ImageButtonStyle": return ImageButton.ImageButtonStyle.class;
		case "WindowStyle": return Window.WindowStyle.class;
		case "TextFieldStyle": return TextField.TextFieldStyle.class;
		case "ScrollPaneStyle": return ScrollPane.ScrollPaneStyle.class;
		default: throw new IllegalArgumentException("Unknown style class: " + name);
		}
	}

	private void addStyle(String[] w) {
		Class<?> type = styleClass(w[1]);
		try {
			Object style = type.getConstructor().newInstance();
			for (int i = 3; i < w.length; i++) {
				int eq = w[i].indexOf('=');
				if (eq < 0) throw new IllegalArgumentException("Expected field=value: " + w[i]);
				String fieldName = w[i].substring(0, eq), value = w[i].substring(eq + 1);
				Field field = type.getField(fieldName);
				Class<?> fieldType = field.getType();
				if (fieldType == Drawable.class) field.set(style, getDrawable(value));
				else if (fieldType == BitmapFont.class) field.set(style, getFont(value));
				else if (fieldType == Color.class) field.set(style, getColor(value));
				else if (fieldType == float.class) field.setFloat(style, Float.parseFloat(value));
				else throw new IllegalArgumentException("Unsupported style field: " + fieldName);
			}
			HashMap<String, Object> named = styles.get(type);
			if (named == null) styles.put(type, named = new HashMap<>());
			named.put(w[2], style);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Bad style entry: " + String.join(" ", w), e);
		}
	}

	private static Color parseColor(String hex) {
		String h = hex.startsWith("#") ? hex.substring(1) : hex;
		long v = Long.parseLong(h, 16);
		if (h.length() == 6) v = (v << 8) | 0xff;
		return new Color(((v >> 24) & 0xff) / 255f, ((v >> 16) & 0xff) / 255f, ((v >> 8) & 0xff) / 255f, (v & 0xff) / 255f);
	}

	// ---- lookups ----

	/** get(name, type): the shared style object (callers copy it before changing it, or not). */
	@SuppressWarnings("unchecked")
	public <T> T get(String name, Class<T> type) {
		HashMap<String, Object> named = styles.get(type);
		Object style = named == null ? null : named.get(name);
		// This stub throws IllegalArgumentException; libGDX's Skin.get throws GdxRuntimeException
		// with this message.
		if (style == null) throw new IllegalArgumentException("No " + type.getName() + " registered with name: " + name);
		return (T) style;
	}

	/** getDrawable: a declared drawable or nine-patch, else the atlas region of that name. */
	public Drawable getDrawable(String name) {
		Drawable drawable = drawables.get(name);
		if (drawable != null) return drawable;
		String[] def = drawableDefs.get(name);
		if (def != null && def[0].equals("ninepatch")) {
			drawable = new NinePatchDrawable(getPatch(name));
		} else {
			TextureAtlas.AtlasRegion region = region(def != null ? def[2] : name);
			// A region without splits always becomes a TextureRegionDrawable here; libGDX gives a
			// SpriteDrawable for a region packed smaller than its original size.
			if (region.splits != null) drawable = new NinePatchDrawable(atlas.createPatch(region.name));
			else drawable = new TextureRegionDrawable(region);
		}
		drawables.put(name, drawable);
		return drawable;
	}

	/** getPatch: a declared nine-patch, else the atlas region of that name with its splits. */
	public NinePatch getPatch(String name) {
		NinePatch patch = patches.get(name);
		if (patch != null) return patch;
		String[] def = drawableDefs.get(name);
		if (def != null && def[0].equals("ninepatch")) {
			patch = new NinePatch(region(def[2]), Integer.parseInt(def[3]), Integer.parseInt(def[4]),
					Integer.parseInt(def[5]), Integer.parseInt(def[6]));
		} else {
			region(name);
			patch = atlas.createPatch(name);
		}
		patches.put(name, patch);
		return patch;
	}

	public BitmapFont getFont(String name) {
		BitmapFont font = fonts.get(name);
		if (font == null) throw new IllegalArgumentException("No BitmapFont registered with name: " + name);
		return font;
	}

	/** A named colour, or a "#rrggbb[aa]" value. */
	public Color getColor(String name) {
		// Taking a "#hex" value here goes beyond libGDX, whose getColor only looks up a registered
		// Color by name.
		if (name.startsWith("#")) return parseColor(name);
		Color color = colors.get(name);
		if (color == null) throw new IllegalArgumentException("No Color registered with name: " + name);
		return color;
	}

	private TextureAtlas.AtlasRegion region(String name) {
		TextureAtlas.AtlasRegion region = atlas.findRegion(name);
		if (region == null) throw new IllegalArgumentException("No region registered with name: " + name);
		return region;
	}
}
