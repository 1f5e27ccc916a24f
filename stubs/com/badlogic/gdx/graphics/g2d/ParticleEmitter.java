// Stand-in for libGDX's ParticleEmitter (com.badlogic.gdx.graphics.g2d.ParticleEmitter): keeps the
// settings read from the .p file and a timer; draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import java.util.ArrayList;
import java.util.List;

public class ParticleEmitter {
	/** The tint: colors as r,g,b triples, one per timeline point. */
	public static class GradientColorValue {
		public float[] colors = {1, 1, 1};
		public float[] timeline = {0};
	}

	public String name;
	/** Milliseconds; delay counts only when active in the file. */
	public float delay, duration, lifeMax;
	public boolean continuous;
	/** getTint() */
	public GradientColorValue tintValue = new GradientColorValue();
	public final List<String> imagePaths = new ArrayList<>();
	public final List<AtlasRegion> images = new ArrayList<>();
	public float x, y;
	private float elapsed;
	private boolean started;

	public ParticleEmitter() {
	}

	/** Copies the settings and images; the copy's tint is its own. */
	public ParticleEmitter(ParticleEmitter other) {
		name = other.name;
		delay = other.delay;
		duration = other.duration;
		lifeMax = other.lifeMax;
		continuous = other.continuous;
		tintValue.colors = other.tintValue.colors.clone();
		tintValue.timeline = other.tintValue.timeline.clone();
		imagePaths.addAll(other.imagePaths);
		images.addAll(other.images);
		x = other.x;
		y = other.y;
	}

	public void start() {
		elapsed = 0;
		started = true;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Advances the timer by delta seconds. */
	public void update(float delta) {
		if (started) elapsed += delta * 1000;
	}

	/** Done once delay + duration have run and the last particles' life is over; never if continuous. */
	public boolean isComplete() {
		if (!started) return true;
		if (continuous) return false;
		// The longest particle life stands in for libGDX's check that no particle is still alive
		// once the duration has run.
		return elapsed >= delay + duration + lifeMax;
	}
}
