// Stand-in for libGDX's ParticleEffect (com.badlogic.gdx.graphics.g2d.ParticleEffect): loads the
// .p file (subset, see below), resolves each emitter's images in the atlas, runs the emitters'
// timers and draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;

/**
 * Particle file format read (libGDX's text format): emitters separated by blank lines; each starts
 * with its name line, then sections "- Name -" holding "key: value" lines. Read are: "- Delay -"
 * (active, lowMin ms), "- Duration -" (lowMin ms), "- Life -" (the larger of highMin/highMax ms),
 * "- Tint -" (colorsCount, colorsN, timelineCount, timelineN), "- Options -" (continuous), and
 * "- Image Path -" (one line) or "- Image Paths -" (lines up to the blank line). Other sections are
 * skipped. Image names are the file name without directory and extension, looked up in the atlas.
 */
public class ParticleEffect {
	/** getEmitters() */
	public final Array<ParticleEmitter> emitters = new Array<>();

	public ParticleEffect() {
	}

	/** load(effectFile, atlas): a missing file or an image missing from the atlas throws. */
	public void load(FileHandle effectFile, TextureAtlas atlas) {
		emitters.clear();
		List<String> lines = readLines(effectFile);
		int i = 0;
		while (i < lines.size()) {
			if (lines.get(i).trim().isEmpty()) {
				i++;
				continue;
			}
			ParticleEmitter emitter = new ParticleEmitter();
			emitter.name = lines.get(i++).trim();
			String section = "";
			boolean delayActive = false;
			float delay = 0;
			while (i < lines.size()) {
				String line = lines.get(i).trim();
				if (line.isEmpty()) break;
				i++;
				// Settings are found by section header in any order, where libGDX reads each
				// emitter's settings in one fixed sequence.
				if (line.startsWith("- ") && line.endsWith("-") && line.length() > 3) {
					section = line.substring(2, line.length() - 1).trim();
					if (section.equals("Image Path") || section.equals("Image Paths")) {
						while (i < lines.size() && !lines.get(i).trim().isEmpty()) {
							emitter.imagePaths.add(lines.get(i++).trim());
							if (section.equals("Image Path")) break;
						}
					}
					continue;
				}
				int colon = line.indexOf(':');
				if (colon < 0) continue;
				String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
				switch (section) {
				case "Delay":
					if (key.equals("active")) delayActive = Boolean.parseBoolean(value);
					if (key.equals("lowMin")) delay = Float.parseFloat(value);
					break;
				case "Duration":
					if (key.equals("lowMin")) emitter.duration = Float.parseFloat(value);
					break;
				case "Life":
					if (key.equals("highMin") || key.equals("highMax")) emitter.lifeMax = Math.max(emitter.lifeMax, Float.parseFloat(value));
					break;
				case "Tint":
					tint(emitter.tintValue, key, value);
					break;
				case "Options":
					if (key.equals("continuous")) emitter.continuous = Boolean.parseBoolean(value);
					break;
				default:
					break;
				}
			}
			emitter.delay = delayActive ? delay : 0;
			for (String path : emitter.imagePaths) {
				String image = path.replace('\\', '/');
				image = image.substring(image.lastIndexOf('/') + 1);
				if (image.lastIndexOf('.') > 0) image = image.substring(0, image.lastIndexOf('.'));
				AtlasRegion region = atlas.findRegion(image);
				if (region == null) throw new IllegalArgumentException("SpriteSheet missing image: " + image);
				emitter.images.add(region);
			}
			emitters.add(emitter);
		}
	}

	private static void tint(ParticleEmitter.GradientColorValue tint, String key, String value) {
		if (key.equals("colorsCount")) tint.colors = new float[Integer.parseInt(value)];
		else if (key.equals("timelineCount")) tint.timeline = new float[Integer.parseInt(value)];
		else if (key.startsWith("colors")) tint.colors[Integer.parseInt(key.substring(6))] = Float.parseFloat(value);
		else if (key.startsWith("timeline")) tint.timeline[Integer.parseInt(key.substring(8))] = Float.parseFloat(value);
	}

	public void start() {
		for (ParticleEmitter emitter : emitters) emitter.start();
	}

	/** setPosition(x, y) */
	public void setPosition(float x, float y) {
		for (ParticleEmitter emitter : emitters) emitter.setPosition(x, y);
	}

	public boolean isComplete() {
		for (ParticleEmitter emitter : emitters) {
			if (!emitter.isComplete()) return false;
		}
		return true;
	}

	/** draw(batch, delta): advances the emitters by delta seconds; draws nothing. */
	public void draw(Batch batch, float delta) {
		// Only the timers move; libGDX's draw also updates, spawns and renders the particles with
		// the batch, which goes unused here.
		for (ParticleEmitter emitter : emitters) emitter.update(delta);
	}

	private static List<String> readLines(FileHandle file) {
		try (InputStream in = file.read()) {
			return Arrays.asList(StreamUtils.copyStreamToString(in, -1).split("\r?\n"));
		} catch (IOException e) {
			throw new RuntimeException("Error reading effect: " + file, e);
		}
	}
}
