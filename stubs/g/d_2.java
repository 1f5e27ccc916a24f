// Stand-in for libGDX's ParticleEmitter (com.badlogic.gdx.graphics.g2d.ParticleEmitter): keeps the
// settings read from the .p file and a timer; draws nothing. Members keep the game's spellings.
package g;

import com.badlogic.gdx.graphics.g2d.c_2.b_2;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
	/** Tint (libGDX GradientColorValue): colours c as r,g,b triples, one per timeline point. */
	public static class Tint {
		public float[] c = {1, 1, 1};
		public float[] timeline = {0};
	}

	public String name;
	/** Milliseconds; delay counts only when active in the file. */
	public float delay, duration, lifeMax;
	public boolean continuous;
	/** getTint() */
	public Tint m = new Tint();
	public final List<String> imagePaths = new ArrayList<>();
	public final List<b_2> images = new ArrayList<>();
	public float x, y;
	private float elapsed;
	private boolean started;

	public d_2() {
	}

	/** Copies the settings and images; the copy's tint is its own. */
	public d_2(d_2 other) {
		name = other.name;
		delay = other.delay;
		duration = other.duration;
		lifeMax = other.lifeMax;
		continuous = other.continuous;
		m.c = other.m.c.clone();
		m.timeline = other.m.timeline.clone();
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
		return elapsed >= delay + duration + lifeMax;
	}
}
