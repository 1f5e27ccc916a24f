// Stand-in for libGDX's TextureAtlas (com.badlogic.gdx.graphics.g2d.TextureAtlas) with its nested
// AtlasRegion. It reads the libGDX text .atlas format (subset, see below) and opens every page
// image, so a missing atlas or page file fails as on a phone.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Atlas text format read: pages separated by blank lines. A page starts with its image file name
 * (relative to the .atlas file), followed by "key: value" lines (size, format, filter, repeat:
 * ignored). Each region is a line with its name, followed by indented "key: value" lines:
 * "xy: x, y" and "size: w, h" (or "bounds: x, y, w, h") and optional "split: left, right, top,
 * bottom" for nine-patches; other keys (pad, index, rotate, orig, offset) are ignored.
 */
public class TextureAtlas {
	public final List<AtlasRegion> regions = new ArrayList<>();
	public final List<Texture> textures = new ArrayList<>();

	/** AtlasRegion: a named region of a page, with optional nine-patch splits. */
	public static class AtlasRegion extends TextureRegion {
		public final String name;
		/** left, right, top, bottom; null when the region is not a nine-patch. */
		public int[] splits;

		public AtlasRegion(Texture texture, int x, int y, int width, int height, String name) {
			super(texture, x, y, width, height);
			this.name = name;
		}
	}

	public TextureAtlas(FileHandle packFile) {
		List<String> lines = readLines(packFile);
		Texture page = null;
		String name = null;
		int[] bounds = null;
		int[] splits = null;
		boolean newPage = true;
		for (String raw : lines) {
			String line = raw.trim();
			if (line.isEmpty()) {
				if (name != null) add(page, name, bounds, splits);
				name = null;
				newPage = true;
				continue;
			}
			int colon = line.indexOf(':');
			if (newPage) {
				// first line of a page: its image
				page = new Texture(packFile.sibling(line), 0, false);
				textures.add(page);
				newPage = false;
			} else if (colon < 0) {
				if (name != null) add(page, name, bounds, splits);
				name = line;
				bounds = new int[4];
				splits = null;
			} else if (name != null) {
				String key = line.substring(0, colon).trim();
				int[] v = ints(line.substring(colon + 1));
				switch (key) {
				case "xy": bounds[0] = v[0]; bounds[1] = v[1]; break;
				case "size": bounds[2] = v[0]; bounds[3] = v[1]; break;
				case "bounds": bounds = v; break;
				case "split": splits = v; break;
				// Because rotate is not read, a rotated region keeps its listed width and height,
				// where libGDX swaps them.
				default: break;
				}
			}
		}
		if (name != null) add(page, name, bounds, splits);
	}

	private void add(Texture page, String name, int[] bounds, int[] splits) {
		AtlasRegion region = new AtlasRegion(page, bounds[0], bounds[1], bounds[2], bounds[3], name);
		region.splits = splits;
		regions.add(region);
	}

	/** The first region with this name, or null. */
	public AtlasRegion findRegion(String name) {
		for (AtlasRegion region : regions) {
			if (region.name.equals(name)) return region;
		}
		return null;
	}

	/** The nine-patch "window" (the game's call passes no name). */
	public NinePatch createPatch() {
		return createPatch("window");
	}

	/** A nine-patch from a region with splits; throws when the region or its splits are missing. */
	public NinePatch createPatch(String name) {
		AtlasRegion region = findRegion(name);
		if (region == null) throw new IllegalArgumentException("Region not found in atlas: " + name);
		if (region.splits == null) throw new IllegalArgumentException("Region does not have ninepatch splits: " + name);
		return new NinePatch(region, region.splits[0], region.splits[1], region.splits[2], region.splits[3]);
	}

	private static int[] ints(String csv) {
		String[] parts = csv.split(",");
		int[] out = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				out[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				out[i] = 0; // e.g. "rotate: false" is not numeric and not read
			}
		}
		return out;
	}

	private static List<String> readLines(FileHandle file) {
		try (InputStream in = file.read()) {
			return Arrays.asList(StreamUtils.copyStreamToString(in, -1).split("\r?\n"));
		} catch (IOException e) {
			throw new RuntimeException("Error reading pack file: " + file, e);
		}
	}
}
