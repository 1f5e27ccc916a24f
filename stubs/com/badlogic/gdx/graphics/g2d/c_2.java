// Stand-in for libGDX's TextureAtlas (com.badlogic.gdx.graphics.g2d.TextureAtlas) with its nested
// AtlasRegion (b_2). It reads the libGDX text .atlas format (subset, see below) and opens every page
// image, so a missing atlas or page file fails as on a phone.
package com.badlogic.gdx.graphics.g2d;

import assets.AssetFile;
import graphics.Patch;
import graphics.SpriteRegion;
import graphics.TextureHolder;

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
public class c_2 {
	public final List<b_2> regions = new ArrayList<>();
	public final List<TextureHolder> pages = new ArrayList<>();

	/** AtlasRegion: a named region of a page, with optional nine-patch splits. */
	public static class b_2 extends SpriteRegion {
		public final String name;
		/** left, right, top, bottom; null when the region is not a nine-patch. */
		public int[] splits;

		public b_2(TextureHolder texture, int x, int y, int width, int height, String name) {
			super(texture, x, y, width, height);
			this.name = name;
		}
	}

	public c_2(AssetFile packFile) {
		List<String> lines = readLines(packFile);
		TextureHolder page = null;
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
				page = new TextureHolder(packFile.sibling(line), 0, false);
				pages.add(page);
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
				default: break;
				}
			}
		}
		if (name != null) add(page, name, bounds, splits);
	}

	private void add(TextureHolder page, String name, int[] bounds, int[] splits) {
		b_2 region = new b_2(page, bounds[0], bounds[1], bounds[2], bounds[3], name);
		region.splits = splits;
		regions.add(region);
	}

	/** The first region with this name, or null. */
	public b_2 getRegion(String name) {
		for (b_2 region : regions) {
			if (region.name.equals(name)) return region;
		}
		return null;
	}

	/** The nine-patch "window" (R8 dropped the name argument). */
	public Patch getPatch() {
		return createPatch("window");
	}

	/** A nine-patch from a region with splits; throws when the region or its splits are missing. */
	public Patch createPatch(String name) {
		b_2 region = getRegion(name);
		if (region == null) throw new IllegalArgumentException("Region not found in atlas: " + name);
		if (region.splits == null) throw new IllegalArgumentException("Region does not have ninepatch splits: " + name);
		return new Patch(region, region.splits[0], region.splits[1], region.splits[2], region.splits[3]);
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

	private static List<String> readLines(AssetFile file) {
		try (InputStream in = file.q()) {
			return Arrays.asList(q.StreamUtils.copyStreamToString(in, -1).split("\r?\n"));
		} catch (IOException e) {
			throw new RuntimeException("Error reading pack file: " + file, e);
		}
	}
}
