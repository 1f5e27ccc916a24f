/*
 * Runs one race level in which players take turns drawing a path with a finger from their car, and
 * the car then drives along it. touchDown, pan and touchUp collect touch points, and rebuildPath
 * smooths them with a Catmull-Rom spline into 100 samples and cuts the path where it leaves the
 * track pieces. touchUp commits the path to the current car and sets targetProgress. act then
 * advances progress each frame and handles finishing, oil-spot sounds, crashes, explosions, screen
 * shake and handover through nextTurn. draw renders everything through a camera that panning, zoom
 * and shake move and clampCamera keeps inside the world. build must run first, since it creates
 * the camera, batch, sounds, shaders and car array that every other method uses.
 */
package app.editor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.BufferUtils;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.InputMultiplexer;

import app.track.OilSpot;
import app.track.Track;

import app.game.Callback;
import app.game.NullInputHandler;

import com.badlogic.gdx.input.GestureDetector;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import screens.DebugScreen;
import screens.FpsScreen;
import screens.HealthBar;
import screens.LevelResultScreen;
import screens.PauseScreen;
import screens.TurnScreen;
import screens.TutorialScreen;
import screens.WreckedScreen;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import track.TrackPiece;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.utils.viewport.ScreenViewport;

public final class RaceScreen extends NullInputHandler {
	public static RaceScreen instance;
	/**
	 * Car slot that onShow switches to. The value -1, or any index not below carCount, leaves the
	 * current car unchanged.
	 */
	public static int pendingCarIndex = -1;
	public Sound slimeSound;
	public int currentCarIndex;
	/**
	 * Zero until act starts the looping engine stream. A failed start stores -1, which is not
	 * zero, so act does not try again.
	 */
	public long engineSoundId;
	public long lastUpdateMillis;
	public Music music;
	/**
	 * Total shake time in seconds. shakeRemaining counts down from it, and shakeStrength is the
	 * largest camera offset, in world units, at the start of the shake.
	 */
	public float shakeDuration;
	public float shakeRemaining;
	public float shakeStrength;
	public Texture skidTexture;
	public ShaderProgram skidShader;
	public ShaderProgram swipeShader;
	public Mesh trailMesh;
	/**
	 * Set when a touch starts within 49 units of the current car, so pan draws a path instead of
	 * moving the camera.
	 */
	public boolean touchStarted;
	public boolean panning;
	/**
	 * Cleared when the finger nearly stops or a first path fails the world intersect test. Either
	 * this or trailBroken turns the trail red and keeps touchUp from committing the path.
	 */
	public boolean pathClear;
	/**
	 * Set when the finger moves under 25 pixels per pan event after the first 0.125 s of drawing.
	 */
	public boolean trailBroken;
	/**
	 * Set by touchUp. From then on act fades the trail, and touchUp ignores further releases until
	 * clearState runs.
	 */
	public boolean pathReleased;
	public boolean handoverAfterExplosion;
	public boolean bubblePending;
	public boolean slimePlaying;
	/**
	 * Number of valid samples from rebuildPath. 100 means the whole path stays on the track; fewer
	 * means the car crashes at the end; zero or less makes rebuildPath clear the path.
	 */
	public int pathLength;
	/**
	 * Spline parameter of the current car, from 0 to 1. targetProgress is pathLength/100, and
	 * while it is nonzero act drives the car.
	 */
	public float progress;
	public float targetProgress;
	/**
	 * World length of the valid part of the sampled path. offTrackDistance holds the length of the
	 * rest, which sets the crash power.
	 */
	public float pathDistance;
	public float offTrackDistance;
	/**
	 * Sample fraction where the committed path meets the world's intersect point. Zero means no
	 * crossing is pending.
	 */
	public float finishProgress;
	public SpriteBatch batch;
	public ScreenViewport viewport;
	public OrthographicCamera camera;
	/**
	 * Zero until the first pan of a drawing, which starts the 0.125 s grace period for
	 * trailBroken.
	 */
	public long drawStartMillis;
	public ShapeRenderer lineShapes;
	public Texture explosionTexture;
	public ShapeRenderer filledShapes;
	public TrackPiece world;
	/** The track being raced; the high score screen shows its scores. */
	public Track track;
	/**
	 * Number of roughly 16 ms ticks each of the 12 explosion frames stays on screen. With 4, the
	 * animation lasts at least about 0.77 s.
	 */
	public int ticksPerExplosionFrame;
	public Texture grassTexture;
	/**
	 * explosionFrame of -1 means no explosion is showing; explosionTicks counts ticks within the
	 * current frame.
	 */
	public float explosionTicks;
	public float explosionSize;
	/**
	 * Camera zoom at touchDown, the base that pinch zoom scales from.
	 */
	public float touchZoom;
	public long lastFrameMillis;
	/**
	 * Time the oil spot from a spill was added. Zero means no spill handover is pending.
	 */
	public long spillTimeMillis;
	public ParticleEffect currentEffect;
	public TextureAtlas.AtlasRegion oilRegion;
	public Sound crashSound1;
	public Sound crashSound2;
	public Sound explosionSound;
	public Sound bubbleSound;
	public Car[] cars;
	public Sound engineSound;
	/**
	 * Number of filled slots at the front of cars. build makes six slots.
	 */
	public int carCount;
	/**
	 * -1 means no earlier pan point, so the next pan event only records its position and does not
	 * move the camera.
	 */
	public float lastTouchX = -1.0F;
	public float lastTouchY = -1.0F;
	/**
	 * Engine level computed in act from progress, peaking at 1.875 halfway along a path.
	 */
	public float volume = 0.0F;
	public float speed = 0.0F;
	/**
	 * Progress units per second. At 0.6 a full path takes at least about 1.7 s.
	 */
	public float maxSpeed = 0.6F;
	public float accel = 2.0F;
	/**
	 * accel, -accel or 0, chosen each frame by where the car is on its path.
	 */
	public float currentAccel = 2.0F;
	/** The list of progress along the path where the path crosses an oil spot. */
	public final Array<Float> progressMarks = new Array<>();
	public float trailAlpha = 1.0F;
	/** A place to store the raw touch events while drawing */
	public final Array<Vector2> touchPath = new Array<>();
	/** The smoothed touch path, for the cars to follow */
	public final CatmullRomSpline<Vector2> pathSmoother = new CatmullRomSpline<>();
	/**
	 * 100 points at spline parameters i/99. Entries are created on first use. The first and last
	 * are replaced by the end touch points themselves.
	 */
	public final Vector2[] sampledPath = new Vector2[100];
	/**
	 * Receives the world intersect point in touchUp.
	 */
	public final Vector2 tmpVector = new Vector2();
	/**
	 * Lower-left corner for the next oil spot, 64 units below and left of the car, so the 128-unit
	 * sprite is centred on it.
	 */
	public final Vector2 spillPosition;
	public int explosionFrame;
	public final Vector2 explosionPosition;
	public final Array<OilSpot> oilSpots;
	public boolean cameraDirty;
	public final Vector3 touchVector;
	/**
	 * Scratch vector for normals and probe points. Several methods overwrite it, so its value does
	 * not carry over between calls.
	 */
	public final Vector2 tmpVectorB;
	/**
	 * Last volume sent to the engine stream, so setVolume is only called when the level changes.
	 */
	public float lastVolume;

	/**
	 * Only fills the final fields and defaults. Graphics, audio and the car array come from build.
	 */
	public RaceScreen() {
		spillPosition = new Vector2();
		explosionFrame = -1;
		explosionPosition = new Vector2();
		oilSpots = new Array<>();
		cameraDirty = false;
		touchVector = new Vector3();
		tmpVectorB = new Vector2();
		lastVolume = 0.0F;
	}

	/**
	 * The viewport keeps the current camera position on resize, because the final argument asks it
	 * not to recentre.
	 */
	@Override
	public final void resize(int width, int height) {
		viewport.update(width, height, false);
	}

	@Override
	public final void onPause() {
		// Keeps the camera inside the world and stamps the time of the pause.
		clampCamera();
		lastUpdateMillis = System.currentTimeMillis();
	}

	/** Restores the pending car and starts the music. */
	@Override
	public final void onShow() {
		// An out-of-range pending index is ignored. pendingCarIndex itself is left as it is here.
		int pending = pendingCarIndex;
		if (pending != -1 && carCount > pending) {
			currentCarIndex = pending;
			TurnScreen.instance.showBling = true;
		}
		lastUpdateMillis = System.currentTimeMillis();

		// Resets the camera to the origin at zoom 1. clampCamera then moves it to the nearest
		// position where the view stays inside the world bounds.
		viewport.apply(false);
		Graphics display = Gdx.graphics;
		viewport.update(display.width, display.height, false);
		Vector3 position = camera.position;
		position.x = 0.0F;
		position.y = 0.0F;
		position.z = 0.0F;
		camera.zoom = 1.0F;
		clampCamera();

		// PauseScreen is inserted first and TurnScreen second.
		SwipeRaceGame.instance.insertScreenBelow(PauseScreen.instance);
		SwipeRaceGame.instance.insertScreenBelow(TurnScreen.instance);

		// If this is the first time playing, show the tutorial screen.
		if (SwipeRaceGame.settings.getBoolean("Tutorial")) {
			TutorialScreen tutorial = TutorialScreen.instance;
			tutorial.buildTutorialContent(false);
			SwipeRaceGame.instance.insertScreenBelow(tutorial);
			SwipeRaceGame.settings.putBoolean("Tutorial", false);
			SwipeRaceGame.settings.flush();
		}

		SwipeRaceGame.audio.playMusic(music);
	}

	/** Main update logic */
	@Override
	public final void act() {
		// Nothing advances while the pause menu is open. The spill timer uses wall-clock time, so
		// a handover that came due during the menu fires on the first frame after it closes.
		if (PauseScreen.instance.menuOpen) {
			return;
		}

		// Two seconds after an oil spill, hand over to the next car
		long currentTimeMillis = System.currentTimeMillis();
		// spillTimeMillis stays 0 until the spill callback sets it. So the two seconds count from
		// the end of the bubble sound, not from the crash itself.
		if (currentTimeMillis - this.spillTimeMillis >= 2000L && this.spillTimeMillis > 0L) {
			// A car with zero health does not hand over here.
			if (currentCar().health != 0.0F) {
				nextTurn();
			}
			bubblePending = false;
			this.spillTimeMillis = 0L;
		}

		// Update explosions
		if (System.currentTimeMillis() - lastFrameMillis >= 16L) {
			int frame = this.explosionFrame;
			if (frame > -1 && (explosionTicks += 1.0F) >= ticksPerExplosionFrame) {
				explosionTicks = 0.0F;
				if ((this.explosionFrame = frame + 1) >= 12.0F) {
					this.explosionFrame = -1;
					// A crash with no spill waits for the animation to end before the next car
					// gets its turn.
					if (handoverAfterExplosion) {
						nextTurn();
						handoverAfterExplosion = false;
					}
				}
			}
			lastFrameMillis = System.currentTimeMillis();
		}

		// Fade the trail once it was released
		if (pathReleased) {
			// This check runs before alpha is updated, so the path state is cleared on the frame
			// after the trail has fully faded and the car has stopped.
			if (trailAlpha <= 0.0F && targetProgress == 0.0F) {
				clearState();
			}
			float target = this.targetProgress;
			// While the car drives, the trail fades with travel: progress 0.3 of a target 0.6
			// gives alpha 0.5. After the car stops, alpha falls by 1.5 per second, about 0.67 s
			// from full.
			if (target != 0.0F) {
				trailAlpha = Math.max(0.0F, 1.0F - this.progress / target);
			} else {
				trailAlpha = Math.max(0.0F, trailAlpha - Gdx.graphics.getDeltaTime() * 1.5F);
			}
		}

		// Get looping engine sound going
		if (engineSoundId == 0L) {
			// Starts the engine directly on the Android SoundPool: silent, priority 1, looping
			// forever (-1), at normal rate. New stream ids go to the front of streamIds, so at
			// eight entries the oldest is dropped to make room.
			Sound engine = this.engineSound;
			IntArray streams = engine.streamIds;
			int count = streams.size;
			if (count == 8) {
				// Drop the last stored stream id
				streams.size = count - 1;
			}
			int stream = engine.soundPool.play(engine.soundId, 0.0F, 0.0F, 1, -1, 1.0F);
			long id;
			// SoundPool returns stream 0 when it cannot play.
			if (stream == 0) {
				id = -1L;
			} else {
				engine.streamIds.insert(0, stream);
				id = stream;
			}
			engineSoundId = id;
		}

		// Volume update
		float localVolume = SwipeRaceGame.settings.getBoolean("Sound") ? volume : 0.0F;
		if (localVolume != lastVolume) {
			// SoundPool stream ids are ints, so the stored long is cast back.
			engineSound.soundPool.setVolume((int) engineSoundId, localVolume, localVolume);
			lastVolume = localVolume;
		}

		float target = this.targetProgress;
		if (target != 0.0F) {
			// Accelerate at the start, brake near the end of a full path
			float total = pathDistance + offTrackDistance;
			float margin;
			if (total < 80.0F) {
				margin = 0.5F;
			} else {
				margin = 40.0F / total;
			}
			float current = this.progress;
			if (current < margin) {
				currentAccel = accel;
			} else if (1.0F - current < margin && target == 1.0F) {
				currentAccel = -accel;
			} else {
				currentAccel = 0.0F;
			}

			// Speed stays within 0.1 and maxSpeed, so the car never stops short of the target.
			// From rest the first frame already gives 0.1; then at accel 2 and 16 ms frames it
			// gains 0.032 per frame.
			float newSpeed = speed = Math.max(0.1F, Math.min(maxSpeed, Gdx.graphics.getDeltaTime() * currentAccel + speed));
			float newProgress = Gdx.graphics.getDeltaTime() * newSpeed + this.progress;
			this.progress = newProgress;

			// Engine volume rises and falls along the path
			float vol = volume = (newProgress * newProgress - newProgress * 2.0F + 1.0F) * (newProgress * 30.0F * newProgress);
			engineSound.soundPool.setRate((int) engineSoundId, vol * 0.3F + 0.8F);

			float hit = this.finishProgress;
			// finishProgress is the sample where the path hit the world (intersect result 1). Only
			// the second such crossing by this car shows the results screen. A path whose
			// intersect result was -1 clears countsNextCrossing, so its crossing is not counted.
			if (hit > 0.0F && this.progress >= hit) {
				if (currentCar().countsNextCrossing) {
					currentCar().finishCount++;
					if (currentCar().finishCount > 1) {
						// Compute the driven path distance
						int i = 0;
						float drivenDistance = 0.0F;
						// Sums the sample segments up to the hit point. For finishProgress 0.42 that
						// is 42 segments, the last ending at sample 42.
						while (i < (int) (this.finishProgress * 100.0F)) {
							Vector2 point = sampledPath[i];
							i++;
							drivenDistance += point.dst(sampledPath[i]);
						}
						// The distance actually driven up to the crossing replaces pathDistance
						// before the results screen reads it.
						pathDistance = drivenDistance;
						currentCar().turnCount++;
						LevelResultScreen.instance.failed = false;
						SwipeRaceGame.instance.pushScreen(LevelResultScreen.instance);
					}
				}
				// Resetting finishProgress makes this check run once per committed path.
				currentCar().countsNextCrossing = true;
				this.finishProgress = 0.0F;
			}

			// Look up the position in the smoothed path
			pathSmoother.valueAt(currentCar().position, this.progress);
			pathSmoother.derivativeAt(currentCar().direction, this.progress);

			Polygon bounds = currentCar().bounds;
			float carX = currentCar().position.x;
			float carY = currentCar().position.y;
			bounds.x = carX;
			bounds.y = carY;
			bounds.dirty = true;
			bounds.rotation = currentCar().direction.angle();
			bounds.dirty = true;

			// Find the nearest sample of the car's own path
			Array<Vector2> path = currentCar().pathSamples;
			int index = currentCar().pathIndex;
			int n = currentCar().pathSamples.size;
			Vector2 carPosition = currentCar().position;
			float nearestDistance = Float.MAX_VALUE;
			int nearestIndex = -1;
			for (; index < n; index++) {
				float dist = path.get(index).dst(carPosition);
				if (dist < nearestDistance) {
					nearestDistance = dist;
					nearestIndex = index;
				}
			}
			// The index stays -1 only when pathIndex has reached the end of pathSamples; the
			// counters are then left as they are.
			if (nearestIndex != -1) {
				currentCar().skidVertexCount = nearestIndex * 2;
				currentCar().pathIndex = nearestIndex;
			}

			// See if we crossed any progress marks
			// Marks are added in sample order, so the first is always the nearest. At most one is
			// consumed per frame.
			if (progressMarks.size > 0 && this.progress >= progressMarks.first().floatValue()) {
				// slimePlaying stops overlapping crossings from restarting the sound until its
				// callback clears the flag.
				if (!slimePlaying) {
					slimePlaying = true;
					SwipeRaceGame.audio.playSoundThen(slimeSound, 0.0F, new Callback() {
						@Override
						public final void call(Object request) {
							RaceScreen.this.slimePlaying = false;
						}
					});
				}
				progressMarks.removeIndex(0);
			}

			// On finish
			if (this.progress >= this.targetProgress) {
				// The last step usually passes the target, so the pose is set exactly at
				// targetProgress.
				pathSmoother.valueAt(currentCar().position, this.targetProgress);
				pathSmoother.derivativeAt(currentCar().direction, this.targetProgress);
				// A pathLength below 100 means the path was cut, so the car crashes where it ends.
				if (pathLength != 100) {
					// The derivative is normalised and scaled to 30, so the explosion sits 30
					// units ahead of the car.
					Vector2 offset = currentCar().direction;
					offset.nor();
					offset.x *= 30.0F;
					offset.y *= 30.0F;

					// The crash is scaled by the length of the drawn path that lies past the valid
					// part, and anything up to 300 counts as power 1. For offTrackDistance 600 the
					// power is 2: a 192-unit explosion, the extra explosion sound, a shake of 0.7 s
					// with strength 20, and a health loss of 2/15 ≈ 0.13.
					float impactPower = Math.max(1.0F, offTrackDistance / 300.0F);
					float explosionX = currentCar().position.x + currentCar().direction.x;
					float explosionY = currentCar().position.y + currentCar().direction.y;
					float size = impactPower * 96.0F;

					// Add an explosion
					explosionTicks = 0.0F;
					this.explosionFrame = 0;
					explosionPosition.x = explosionX;
					explosionPosition.y = explosionY;
					if (size > 0.0F) {
						explosionSize = size;
					} else {
						explosionSize = 96.0F;
					}
					ticksPerExplosionFrame = 4;

					// Audio feedback
					SwipeRaceGame.audio.playSound(crashSound1);
					SwipeRaceGame.audio.playSound(crashSound2);
					// The extra explosion sound needs power above 1.5, which means
					// offTrackDistance above 450.
					if (impactPower > 1.5F) {
						SwipeRaceGame.audio.playSound(explosionSound);
					}

					// Add camera shake
					float shake = Math.min(1.2F, 0.35F * impactPower);
					shakeDuration = shake;
					shakeRemaining = shake;
					shakeStrength = 10.0F * impactPower;

					// Damage the player based on the impact power
					currentCar().direction.nor();
					currentCar().health = Math.max(0.0F, currentCar().health - impactPower / 15.0F);
					// The first health bar always shows the current car's health. Its old value is
					// kept and its flash timers restart.
					HealthBar playerBar = PauseScreen.instance.healthBars[0];
					playerBar.previousValue = playerBar.value;
					playerBar.flashElapsed = 0.0F;
					playerBar.flashProgress = 0.0F;
					playerBar.value = currentCar().health;
					if (currentCar().health == 0.0F) {
						SwipeRaceGame.instance.pushScreen(WreckedScreen.instance);
					}

					// Chance of an oil spill grows with damage and impact
					double damage = 1.0F - currentCar().health;
					double damageFactor = Math.pow(impactPower, 2.0);
					if (SwipeRaceGame.random.nextFloat() <= (float) (damageFactor * damage)) {
						float spillX = currentCar().position.x;
						float spillY = currentCar().position.y;
						spillPosition.x = spillX - 64.0F;
						spillPosition.y = spillY - 64.0F;
						// The callback adds the oil spot with a random rotation. It also stamps
						// spillTimeMillis, which starts the two-second handover in act.
						SwipeRaceGame.audio.playSoundThen(bubbleSound, currentCar().health == 0.0F ? 0.0F : 1.0F, new Callback() {
							@Override
							public final void call(Object request) {
								Vector2 spot = RaceScreen.this.spillPosition;
								OilSpot oilSpot = new OilSpot(spot.x, spot.y, SwipeRaceGame.random.nextFloat() * 360.0F);
								RaceScreen.this.oilSpots.add(oilSpot);
								RaceScreen.this.spillTimeMillis = System.currentTimeMillis();
							}
						});
						// While set, touchDown refuses to start a new path and the immediate
						// handover below is skipped.
						bubblePending = true;
					} else if (currentCar().health != 0.0F) {
						handoverAfterExplosion = true;
					}
				}

				// A turn that already ended on the results screen was counted when the car
				// finished, so it is not counted twice.
				if (!SwipeRaceGame.instance.screens.contains(LevelResultScreen.instance)) {
					currentCar().turnCount++;
				}

				// Reset progress for next player
				this.targetProgress = 0.0F;
				this.progress = 0.0F;

				// Hands over at once only when nothing is pending: a full path, or a crash with no
				// explosion handover, no spill and health left.
				if (!handoverAfterExplosion && !bubblePending && currentCar().health > 0.0F) {
					nextTurn();
				}
			}
		}

		// Update screenshake
		if (shakeDuration > 0.0F) {
			// The shake strength falls linearly from shakeStrength to 0 as shakeRemaining runs
			// out. shakeRemaining counts seconds, so a shake of 0.7 lasts 0.7 s. The offsets add
			// up on the camera, and clampCamera pulls it back inside the world.
			float power = shakeRemaining / shakeDuration * shakeStrength;
			float shakeX = (SwipeRaceGame.random.nextFloat() - 0.5F) * 2.0F * power;
			float shakeY = (SwipeRaceGame.random.nextFloat() - 0.5F) * 2.0F * power;
			Vector3 position = camera.position;
			position.set(position.x + shakeX, position.y + shakeY, position.z + 0.0F);
			clampCamera();
			if ((shakeRemaining -= Gdx.graphics.getDeltaTime()) <= 0.0F) {
				shakeDuration = 0.0F;
				shakeRemaining = 0.0F;
				shakeStrength = 0.0F;
			}
		}

		// Restore the last valid position and direction if they became NaN
		if (Float.isNaN(currentCar().position.x)) {
			currentCar().position.set(currentCar().lastPosition);
		} else {
			currentCar().lastPosition.set(currentCar().position);
		}

		if (Float.isNaN(currentCar().direction.x)) {
			currentCar().direction.set(currentCar().lastDirection);
		} else {
			currentCar().lastDirection.set(currentCar().direction);
		}

		// Grow the oil spots to full size
		for (OilSpot spot : oilSpots) {
			float scale = spot.scale;
			if (scale < 1.0F) {
				spot.scale = Math.min(1.0F, Gdx.graphics.getDeltaTime() / 1.5F + scale);
			}
		}
	}

	/** Keeps the camera inside the world bounds */
	public final void clampCamera() {
		// Works in screen pixels: the camera's offset from the world origin, divided by zoom, is
		// kept between half the screen and the world size over zoom minus half the screen. With
		// the world at x 0, 2000 wide, an 800-pixel screen and zoom 1, x is kept within 400 to
		// 1600. Both halves use integer division.
		final Rectangle world = this.world.getBounds();
		int screenWidth = Gdx.graphics.width;
		final float clampedX = MathUtils.clamp((camera.position.x - world.x) / camera.zoom, screenWidth / 2,
				world.width / camera.zoom - screenWidth / 2);
		int screenHeight = Gdx.graphics.height;
		final float clampedY = MathUtils.clamp((camera.position.y - world.y) / camera.zoom, screenHeight / 2,
				world.height / camera.zoom - screenHeight / 2);
		camera.position.x = clampedX * camera.zoom + world.x;
		camera.position.y = clampedY * camera.zoom + world.y;
	}

	/** @return Floats representing the swipe trail mesh corners */
	public final float[] buildTrailVertices(Vector2[] points, int count) {
		// Writes two vertices per point, each as x, y, progress and a packed colour. The strip
		// tapers from 20 units wide to 0: with 5 points, point 1 is 15 wide, 7.5 to each side of
		// the path. Both last vertices sit at the end point plus the previous unit normal, with
		// progress 1. The colour is white for a clear, unbroken path and red otherwise. A count of
		// 0 returns null.
		if (count == 0) {
			return null;
		}
		float[] verts = new float[count * 8];
		final float color = (pathClear && !trailBroken ? Color.WHITE : Color.RED).toFloatBits();
		int i = 0;
		int last;
		while (true) {
			last = count - 1;
			if (i >= last) {
				break;
			}
			float progress = (float) i / last;
			float width = (1.0F - progress) * 20.0F;
			int next = i + 1;
			tmpVectorB.set(points[next]);
			tmpVectorB.sub(points[i]);
			tmpVectorB.rotate90(-1);
			tmpVectorB.nor();

			final int index = i * 8;
			final Vector2 v = points[i];
			float x = v.x;
			float ox = tmpVectorB.x * width * 0.5F;
			verts[index] = ox + x;
			float y = v.y;
			float oy = tmpVectorB.y * width * 0.5F;
			verts[index + 1] = oy + y;
			verts[index + 2] = progress;
			verts[index + 3] = color;
			verts[index + 4] = x - ox;
			verts[index + 5] = y - oy;
			verts[index + 6] = progress;
			verts[index + 7] = color;
			i = next;
		}
		final int index = last * 8;
		final Vector2 end = points[last];
		float endX = verts[index] = end.x + tmpVectorB.x;
		float endY = end.y + tmpVectorB.y;
		verts[index + 1] = endY;
		verts[index + 2] = 1.0F;
		verts[index + 3] = color;
		verts[index + 4] = endX;
		verts[index + 5] = endY;
		verts[index + 6] = 1.0F;
		verts[index + 7] = color;
		return verts;
	}

	/** Switches to the next car that still has health, or ends the level */
	public final void nextTurn() {
		// Does nothing unless the top screen is the pause, FPS or debug screen. Otherwise it
		// clears the path and scans up to carCount cars in turn order, starting after the current
		// one. With 3 cars and car 2 current, it checks 0, 1, then 2, so a lone survivor plays
		// again. If no car has health left, the failed results screen is shown.
		if (!(SwipeRaceGame.instance.currentScreen() instanceof PauseScreen)
				&& !(SwipeRaceGame.instance.currentScreen() instanceof FpsScreen)
				&& !(SwipeRaceGame.instance.currentScreen() instanceof DebugScreen)) {
			return;
		}

		clearState();
		boolean success = false;
		int i = 0;
		while (true) {
			int count = this.carCount;
			if (i >= count) {
				break;
			}
			currentCarIndex = (currentCarIndex + 1) % count;
			if (currentCar().health > 0.0F) {
				success = true;
				break;
			}
			i++;
		}

		if (!success) {
			LevelResultScreen.instance.failed = true;
			SwipeRaceGame.instance.pushScreen(LevelResultScreen.instance);
		} else {
			SwipeRaceGame.audio.stopMusicNow();
			SwipeRaceGame.instance.pushScreen(TurnScreen.instance);
			PauseScreen.instance.refreshHud();
		}
	}

	/** Smooths the touch path, samples it and cuts it where it leaves the track */
	public final void rebuildPath() {
		// Rebuilds only while there are touch points and the total path length is under 7000; past
		// that, new points are no longer sampled. It pads the end points, fits the spline, takes
		// 100 samples and walks them to find where the path leaves the track, noting oil-spot
		// crossings on the way. It then sets pathLength and both distances, clears the path when
		// nothing is valid, and removes the padding so touchPath holds the raw points again.
		trailAlpha = 1.0F;
		progressMarks.clear();

		if (touchPath.size > 0 && pathDistance + offTrackDistance < 7000.0F) {
			// Duplicate the end points, so the spline reaches them
			final Vector2 first = touchPath.get(0);
			touchPath.insert(0, new Vector2(first));
			final Vector2 last = touchPath.peek();
			touchPath.add(new Vector2(last));

			pathSmoother.set(touchPath.toArray(Vector2.class));
			int validSamples;
			int i = 0;
			while (true) {
				validSamples = 100;
				if (i >= 100) {
					break;
				}
				if (sampledPath[i] == null) {
					sampledPath[i] = new Vector2();
				}
				// t runs from 0 at sample 0 to exactly 1 at sample 99.
				float t = i / 99.0F;
				pathSmoother.valueAt(sampledPath[i], t);
				pathSmoother.derivativeAt(tmpVectorB, t);
				i++;
			}

			// Place the first and last points at their exact locations
			sampledPath[0] = touchPath.get(0);
			sampledPath[99] = touchPath.peek();

			// Reset all progress marks first
			for (final OilSpot spot : oilSpots) {
				spot.crossed = false;
			}

			// Check if the path goes out of bounds
			TrackPiece lastPiece = null;
			int sample = 0;
			while (sample < 100) {
				TrackPiece piece = this.world.findPieceAt(sampledPath[sample]);
				if (piece == null) {
					// A first sample off every piece gives validSamples = -1, and the path is cleared
					// below.
					validSamples = sample - 1;
					break;
				}

				if (lastPiece != null && !lastPiece.equals(piece)) {
					// Probe points between the two pieces, moving halfway each time
					int previous = sample - 1;
					tmpVectorB.set(sampledPath[previous]);
					boolean inBounds;
					int j = 0;
					while (true) {
						if (j >= 5) {
							inBounds = true;
							break;
						}
						Vector2 probe = tmpVectorB;
						Vector2 toward = sampledPath[sample];
						float halfX = probe.x * 0.5F;
						probe.x = toward.x * 0.5F + halfX;
						float halfY = probe.y * 0.5F;
						probe.y = toward.y * 0.5F + halfY;
						// Each probe moves halfway from the last probe toward the current sample:
						// 50 %, 75 %, 87.5 %, 93.75 % and 96.875 % of the way. The path counts as
						// leaving the track only if some probe lies in neither piece's hit shape.
						if (!lastPiece.hitShape.contains(probe) && !piece.hitShape.contains(tmpVectorB)) {
							inBounds = false;
							break;
						}
						j++;
					}
					if (!inBounds) {
						// The path is cut at the last sample before the gap.
						validSamples = previous;
						break;
					}
				}

				// Check if the path crosses any oil spots
				for (final OilSpot spot : oilSpots) {
					if (spot.shape.contains(sampledPath[sample]) && !spot.crossed) {
						// Marks sit three samples early, clamped at 0: a spot first hit at sample
						// 10 gives mark 0.07, so the slime sound starts shortly before the car
						// reaches the spot.
						progressMarks.add(Math.max(0, sample - 3) / 100.0F);
						spot.crossed = true;
					}
				}
				sample++;
				lastPiece = piece;
			}
			// pathLength is stored even when it is zero or less, before the path is cleared.
			pathLength = validSamples;
			if (validSamples <= 0) {
				clearState();
				return;
			}

			// Distance up to the end of the valid path
			float sum = 0.0F;
			int k = 0;
			int start;
			while (true) {
				// pathDistance runs to sample validSamples − 1, and offTrackDistance covers the
				// rest up to 99. A full path of 100 gives an offTrackDistance of 0.
				start = validSamples - 1;
				if (k >= start) {
					break;
				}
				Vector2 point = sampledPath[k];
				k++;
				sum += point.dst(sampledPath[k]);
			}
			pathDistance = sum;

			// Distance of the part past the end of the valid path
			float offTrackSum = 0.0F;
			// Sums the remaining segments up to sample 99.
			while (start < 99) {
				Vector2 point = sampledPath[start];
				start++;
				offTrackSum += point.dst(sampledPath[start]);
			}
			offTrackDistance = offTrackSum;
			// Removes the copies added at both ends before fitting the spline.
			this.touchPath.removeIndex(0);
			this.touchPath.pop();
		}
	}

	/** Moves each of the players to the given track */
	public final void loadTrack(TrackPiece track) {
		// Each car in slots 0 to carCount − 1 is placed on the new world, so those slots must be
		// filled first. A car that cannot be placed is only reported on standard error.
		this.world = track;
		for (int i = 0; i < carCount; i++) {
			if (!track.placeCar(cars[i], true)) {
				System.err.println(new StringBuilder("Player ").append(cars[i]).append(" could not be placed!").toString());
			}
		}
		track.getBounds();
	}

	/** Draws the car sprite */
	public final void drawCar(Car car) {
		// Draws the region at 75 % size, centred on the car's position and rotated about its
		// centre to the direction angle.
		TextureRegion region = car.region;
		final float width = region.regionWidth * 0.75F;
		final float height = region.regionHeight * 0.75F;
		final float halfWidth = width / 2.0F;
		final float halfHeight = height / 2.0F;
		batch.draw(region, car.position.x - halfWidth, car.position.y - halfHeight, halfWidth,
				halfHeight, width, height, 1.0F, 1.0F, car.direction.angle());
	}

	/** Removes all cars, oil spots and path state */
	public final void resetRace() {
		// Empties every car slot, the oil spots and the spill and bubble state, then resets the
		// path. The camera, world, explosion and shake are not changed.
		Arrays.fill(cars, null);
		carCount = 0;
		currentCarIndex = 0;
		spillTimeMillis = 0L;
		tmpVector.setZero();
		bubblePending = false;
		oilSpots.clear();
		currentEffect = null;
		clearState();
	}

	/** Clears the state of the current path */
	public final void clearState() {
		// Returns every per-path field to its start-of-turn value, including currentAccel back to
		// accel. Cars, oil spots, explosion and shake are not touched.
		touchPath.clear();
		touchStarted = false;
		panning = false;
		pathClear = true;
		trailBroken = false;
		pathReleased = false;
		targetProgress = 0.0F;
		progress = 0.0F;
		trailAlpha = 1.0F;
		finishProgress = 0.0F;
		speed = 0.0F;
		pathDistance = 0.0F;
		offTrackDistance = 0.0F;
		volume = 0.0F;
		progressMarks.clear();
		currentAccel = accel;
		drawStartMillis = 0L;
	}

	/** Sets the camera zoom, limited by the world size */
	public final void setZoom(float zoom) {
		// The upper limit is the smaller of the world-to-screen ratios for height and width, each
		// at least 1. An 800x480 screen on a 1600x1200 world gives 2.5 and 2, so zoom stays within
		// 0.1 and 2. cameraDirty makes draw pull the camera back inside the world.
		OrthographicCamera cam = camera;
		final float maxHeight = Math.max(Gdx.graphics.height, world.getBounds().height);
		Graphics display = Gdx.graphics;
		cam.zoom = MathUtils.clamp(zoom, 0.1F, Math.min(maxHeight / display.height,
				Math.max(display.width, world.getBounds().width) / Gdx.graphics.width));
		cameraDirty = true;
	}

	/** Commits the drawn path to the current car */
	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Acts once per release and only while no path is being driven or fading. A path needs at
		// least two touch points and a positive pathLength; otherwise it is cleared. A clear,
		// unbroken path is committed to the current car. Any other path is only marked released,
		// so it fades out in red.
		if (!pathReleased && targetProgress == 0.0F) {
			if (this.touchPath.size > 1 && pathLength > 1) {
				touchStarted = false;
				rebuildPath();
				// While finishCount is 0, the path must give intersect result 1; otherwise it
				// turns red and is not committed.
				if (currentCar().finishCount == 0 && this.world.intersect(this.sampledPath, pathLength, this.tmpVector) != 1) {
					pathClear = false;
					rebuildPath();
				}
				float[] trail = buildTrailVertices(this.sampledPath, pathLength);
				trailMesh.vertices.setVertices(trail, trail.length);
				if (pathClear && !trailBroken) {
					if (currentCar().pathPoints.size > 0) {
						currentCar().pathPoints.pop();
					}
					int keep = this.touchPath.size;
					// For a cut path, each touch point's spline parameter is estimated in turn.
					// The walk stops at the first point past the valid part, and keep becomes the
					// index of the last point before it.
					if (pathLength != 100) {
						// Keep only the touch points that lie on the valid part of the path
						int i = 0;
						while (true) {
							Array<Vector2> points = this.touchPath;
							if (i >= points.size) {
								break;
							}
							CatmullRomSpline<Vector2> spline = this.pathSmoother;
							Vector point = points.get(i);
							int spans = spline.spanCount;
							int nearest = 0 % spans;
							float best = point.dst2(spline.controlPoints.get(nearest));
							for (int j = 1; j < spans; j++) {
								int candidate = j % spline.spanCount;
								float dist = point.dst2(spline.controlPoints.get(candidate));
								if (dist < best) {
									best = dist;
									nearest = candidate;
								}
							}
							Vector current = spline.controlPoints.get(nearest);
							Vector previous = spline.controlPoints.get(nearest > 0 ? nearest - 1 : spline.spanCount - 1);
							Vector following = spline.controlPoints.get((nearest + 1) % spline.spanCount);
							float toPrevious = point.dst2(previous);
							// When the previous control point is at least as close as the
							// following one, the segment steps back one span, from previous to
							// current.
							if (!(point.dst2(following) < toPrevious)) {
								if (nearest <= 0) {
									nearest = spline.spanCount;
								}
								nearest--;
								following = current;
								current = previous;
							}
							float segment = current.dst2(following);
							float toEnd = point.dst2(following);
							float toStart = point.dst2(current);
							float length = (float) Math.sqrt(segment);
							// (L² + toStart − toEnd) / 2L is the point's projection along the
							// segment. Divided by L, it gives the fraction within the span. With
							// 10 spans, span 3 and a fraction of 0.5, the parameter is 0.35, which
							// is kept for pathLength 40, a limit of 0.4.
							if ((nearest + MathUtils.clamp((length - (toEnd + segment - toStart) / (2.0F * length)) / length, 0.0F, 1.0F))
									/ spline.spanCount > pathLength / 100.0F) {
								break;
							}
							keep = i++;
						}
					}
					// Result 1 stores the nearest sample to the intersect point: sample 42 gives
					// finishProgress 0.42. Result -1 stops the next crossing from counting. Any
					// other result changes neither.
					int hit = this.world.intersect(this.sampledPath, pathLength, this.tmpVector);
					if (hit == 1) {
						Vector2[] samples = this.sampledPath;
						int count = pathLength;
						Vector2 target = this.tmpVector;
						float best = Float.MAX_VALUE;
						int bestIndex = -1;
						for (int i = 0; i < count; i++) {
							float dist = samples[i].dst(target);
							if (dist < best) {
								bestIndex = i;
								best = dist;
							}
						}
						finishProgress = bestIndex / 100.0F;
					} else if (hit == -1) {
						currentCar().countsNextCrossing = false;
					}
					currentCar().pathPoints.addAll(this.touchPath, keep);
					// A cut path ends in the car's points at the last valid sample, so the car's
					// spline stops where the crash happens.
					if (pathLength != 100) {
						Array<Vector2> points = currentCar().pathPoints;
						Vector2 end = this.sampledPath[pathLength - 1];
						points.add(new Vector2(end));
					}
					// Five samples per stored point, sized before the end points are padded.
					currentCar().pathSamples.setSize(currentCar().pathPoints.size * 5);

					// Duplicate the end points, so the spline reaches them
					currentCar().pathPoints.insert(0, new Vector2(currentCar().pathPoints.get(0)));
					currentCar().pathPoints.insert(0, new Vector2(currentCar().pathPoints.get(0)));
					currentCar().pathPoints.add(new Vector2(currentCar().pathPoints.peek()));
					currentCar().pathPoints.add(new Vector2(currentCar().pathPoints.peek()));
					currentCar().pathSpline.set(currentCar().pathPoints.toArray(Vector2.class));
					currentCar().pathPoints.removeIndex(0);
					currentCar().pathPoints.removeIndex(0);
					currentCar().pathPoints.pop();
					currentCar().pathPoints.pop();
					// Samples are taken at t = i / (size − 1), covering the whole car spline.
					for (int i = 0; i < currentCar().pathSamples.size; i++) {
						if (currentCar().pathSamples.get(i) == null) {
							currentCar().pathSamples.set(i, new Vector2());
						}
						currentCar().pathSpline.valueAt(currentCar().pathSamples.get(i), (float) i / (currentCar().pathSamples.size - 1));
					}
					progress = 0.0F;
					// pathLength 100 gives a target of 1.0, and 40 gives 0.4. A nonzero target
					// starts the drive in act.
					targetProgress = pathLength / 100.0F;

					// Build the car's skid mark strip
					Mesh mesh = currentCar().skidMesh;
					Vector2[] samples = currentCar().pathSamples.toArray(Vector2.class);
					int last = currentCar().pathSamples.size - 1;
					int length = last * 10;
					float[] verts = new float[length];
					float width = skidTexture.getWidth() * 0.75F;
					int i = 0;
					int end;
					while (true) {
						end = last - 1;
						if (i >= end) {
							break;
						}
						int next = i + 1;
						tmpVectorB.set(samples[next]);
						tmpVectorB.sub(samples[i]);
						tmpVectorB.rotate90(-1);
						tmpVectorB.nor();
						int index = i * 10;
						Vector2 v = samples[i];
						float x = v.x;
						float ox = tmpVectorB.x * width * 0.5F;
						verts[index] = ox + x;
						float y = v.y;
						float oy = tmpVectorB.y * width * 0.5F;
						verts[index + 1] = oy + y;
						verts[index + 2] = 0.0F;
						verts[index + 3] = 0.0F;
						float along = (float) i / end;
						verts[index + 4] = along;
						verts[index + 5] = x - ox;
						verts[index + 6] = y - oy;
						verts[index + 7] = 0.0F;
						verts[index + 8] = 1.0F;
						verts[index + 9] = along;
						i = next;
					}
					// The final pair reuses the normal of the segment before it and sits at
					// fraction 1 along the path.
					int index = end * 10;
					Vector2 v = samples[end];
					float x = v.x;
					float ox = tmpVectorB.x * width * 0.5F;
					verts[index] = ox + x;
					float y = v.y;
					float oy = tmpVectorB.y * width * 0.5F;
					verts[index + 1] = oy + y;
					verts[index + 2] = 0.0F;
					verts[index + 3] = 0.0F;
					float endIndex = end;
					float along = endIndex / endIndex;
					verts[index + 4] = along;
					verts[index + 5] = x - ox;
					verts[index + 6] = y - oy;
					verts[index + 7] = 0.0F;
					verts[index + 8] = 1.0F;
					verts[index + 9] = along;
					mesh.vertices.setVertices(verts, length);
					pathReleased = true;
					trailAlpha = 1.0F;
					return false;
				}
				// A path that is not committed is still released, so act fades it and then clears
				// it.
				pathReleased = true;
				trailAlpha = 1.0F;
			} else {
				clearState();
			}
		}
		return false;
	}

	/**
	 * Forgets the last pan point, so the next pan does not jump the camera.
	 */
	@Override
	public final void pinchStop() {
		lastTouchX = -1.0F;
		lastTouchY = -1.0F;
	}

	/**
	 * The right mouse button saves the framebuffer as an unflipped PNG. Otherwise a touch within
	 * 49 units of the current car starts a path, unless a handover is pending. Beyond max(49,
	 * min(196, 196·zoom)) it starts panning: 98 units at zoom 0.5, 196 at zoom 2. A touch between
	 * the two radii starts nothing.
	 */
	@Override
	public final boolean touchDown(float x, float y, int pointer, int button) {
		OrthographicCamera cam = camera;
		touchZoom = cam.zoom;
		Vector3 touch = this.touchVector;
		touch.set(x, y, 0.0F);
		cam.unproject(touch);
		if (button == 1) {
			// Save a screenshot
			Graphics display = Gdx.graphics;
			final byte[] pixels = ScreenUtils.getFrameBufferPixels(display.width, display.height);
			final Pixmap pixmap = new Pixmap(Gdx.graphics.width, Gdx.graphics.height, Pixmap.Format.RGBA8888);
			BufferUtils.copy(pixels, pixmap.getPixels(), pixels.length);
			final FileHandle file = new FileHandle(null, "screenshot.png", 3);
			try {
				Gdx2DPixmap raw = pixmap.pixmap;
				PixmapIO.PNG writer = new PixmapIO.PNG((int) (raw.width * raw.height * 1.5F));
				try {
					writer.flipY = false;
					FileOutputStream stream = file.write();
					try {
						writer.write(stream, pixmap);
					} finally {
						StreamUtils.closeQuietly(stream);
					}
				} finally {
					// Deflater.end releases the native compression memory even if writing fails.
					writer.deflater.end();
				}
			} catch (IOException ex) {
				throw new GdxRuntimeException("Error writing PNG: " + file, ex);
			}
			pixmap.dispose();
			return false;
		}

		// Start drawing when touching the current car
		final Vector2 carPosition = currentCar().position;
		float dx = touchVector.x - carPosition.x;
		float dy = touchVector.y - carPosition.y;
		float distance = (float) Math.sqrt(dy * dy + dx * dx);
		if (distance <= 49.0F && !touchStarted && !handoverAfterExplosion && !bubblePending) {
			touchPath.clear();
			touchPath.add(new Vector2(carPosition));
			touchStarted = true;
		} else {
			// Allow panning when touching away from the car
			dx = touchVector.x - carPosition.x;
			dy = touchVector.y - carPosition.y;
			distance = (float) Math.sqrt(dy * dy + dx * dx);
			if (distance > Math.max(49.0F, Math.min(196.0F, camera.zoom * 196.0F))) {
				panning = true;
				// a new pan starts where this finger went down, not where the last pan ended
				lastTouchX = -1.0F;
			}
		}
		return false;
	}

	/**
	 * While drawing, dx and dy are screen-pixel deltas. A slow move under 25 after the first 0.125
	 * s breaks the trail. A near stop under 5 ends drawing: pathClear goes false and no more
	 * points are added. While panning, the camera moves against the finger on x and with it on y,
	 * scaled by zoom. Moving 10 pixels right at zoom 2 shifts the camera by −20.
	 */
	@Override
	public final boolean pan(float x, float y, float dx, float dy) {
		OrthographicCamera cam = camera;
		Vector3 touch = this.touchVector;
		touch.set(x, y, 0.0F);
		cam.unproject(touch);

		if (touchStarted && targetProgress == 0.0F) {
			// The player is drawing a path using their finger
			final float distance = (float) Math.sqrt(dy * dy + dx * dx);
			if (drawStartMillis == 0L) {
				drawStartMillis = System.currentTimeMillis();
			}

			final boolean justStarted = (System.currentTimeMillis() - drawStartMillis) / 1000.0F <= 0.125F;
			if (distance < 25.0F && !justStarted) {
				trailBroken = true;
			}

			if (distance < 5.0F && touchPath.size > 1) {
				pathClear = false;
				rebuildPath();
			} else if (pathClear) {
				touchPath.add(new Vector2(touchVector.x, touchVector.y));
				rebuildPath();
			}

			// controlPoints stays null until the first rebuildPath fits the spline.
			if (pathSmoother.controlPoints != null) {
				int count = pathLength;
				if (count > 0) {
					float[] trailVertices = buildTrailVertices(sampledPath, count);
					trailMesh.vertices.setVertices(trailVertices, trailVertices.length);
				}
			}
		} else if (panning) {
			float previousX = this.lastTouchX;
			if (previousX > -1.0F) {
				// Translate camera view by the delta position
				OrthographicCamera view = camera;
				float zoom = view.zoom;
				final float sy = (y - lastTouchY) * zoom;
				Vector3 position = view.position;
				position.set(position.x + (previousX - x) * zoom, position.y + sy, position.z + 0.0F);
				cameraDirty = true;
			}
			this.lastTouchX = x;
			lastTouchY = y;
		}
		return false;
	}

	/**
	 * The camera is clamped here only after a pan or zoom; shake clamps it itself. Layers are
	 * drawn in order: grass, track pieces, oil, skid marks, the swipe trail, the cars and the
	 * explosion. Both shape renderers stay open for the whole frame.
	 */
	@Override
	public final void draw() {
		if (this.cameraDirty) {
			clampCamera();
			this.cameraDirty = false;
		}
		camera.update();

		batch.setProjectionMatrix(camera.combined);
		lineShapes.projectionMatrix.set(camera.combined);
		lineShapes.matrixDirty = true;
		filledShapes.projectionMatrix.set(camera.combined);
		filledShapes.matrixDirty = true;
		lineShapes.begin(2);
		filledShapes.begin(3);

		batch.begin();
		final Rectangle world = this.world.getBounds();

		// Round the camera position to avoid glitches
		Vector3 position = camera.position;
		// Truncates to two decimals: 123.4567 becomes 123.45.
		position.x = (int) (position.x * 100.0F) / 100.0F;
		position.y = (int) (position.y * 100.0F) / 100.0F;
		// UVs scale with the world size, so the grass repeats every 1024 units, and v runs from
		// top to bottom. A world 2048 wide gets u from 0 to 2.
		batch.draw(grassTexture, world.x, world.y, world.width, world.height, 0.0F,
				world.height / 1024.0F, world.width / 1024.0F, 0.0F);
		this.world.drawAll(batch);

		// Draw the oil spots and update their outlines
		for (final OilSpot spot : oilSpots) {
			batch.draw(oilRegion, spot.position.x, spot.position.y, 64.0F, 64.0F, 128.0F, 128.0F,
					spot.scale, spot.scale, spot.rotation);
			// The outline gets the sprite's origin and rotation, so the contains tests in
			// rebuildPath match the drawn spot.
			Polygon outline = spot.shape;
			outline.originX = 64.0F;
			outline.originY = 64.0F;
			outline.dirty = true;
			outline.rotation = spot.rotation;
			outline.dirty = true;
		}
		batch.end();

		// Draw the skid marks of all cars
		Gdx.gl.glEnable(3042);
		skidShader.checkManaged();
		Gdx.gl20.glUseProgram(skidShader.program);
		skidShader.setUniformMatrix("u_projTrans", camera.combined);
		Gdx.gl.glActiveTexture(33984);
		Gdx.gl.glBindTexture(skidTexture.glTarget, skidTexture.glHandle);
		// Each car draws only skidVertexCount vertices, so its marks grow as it passes samples.
		for (int p = 0; p < carCount; p++) {
			Car car = cars[p];
			car.skidMesh.render(skidShader, 5, car.skidVertexCount);
		}
		Gdx.gl20.glUseProgram(0);
		Gdx.gl.glDisable(3042);

		// Draw the swipe trail
		if (touchPath.size > 1 && pathLength > 0) {
			Gdx.gl.glEnable(3042);
			swipeShader.checkManaged();
			Gdx.gl20.glUseProgram(swipeShader.program);
			swipeShader.setUniformMatrix("u_projTrans", camera.combined);
			swipeShader.checkManaged();
			Gdx.gl20.glUniform1f(swipeShader.fetchUniformLocation("u_alpha"), this.trailAlpha);
			// u_multiplier is 1 while a path is driven and 0 while it is drawn or fading.
			float multiplier = targetProgress != 0.0F ? 1.0F : 0.0F;
			swipeShader.checkManaged();
			Gdx.gl20.glUniform1f(swipeShader.fetchUniformLocation("u_multiplier"), multiplier);
			trailMesh.render(swipeShader, 5);
			Gdx.gl20.glUseProgram(0);
			Gdx.gl.glDisable(3042);
		}

		// Draw the other cars first, the current car on top
		batch.begin();
		for (int i = 0; i < carCount; i++) {
			if (i != currentCarIndex) {
				drawCar(cars[i]);
			}
		}
		drawCar(currentCar());

		// Explosion animation frame
		int frame = this.explosionFrame;
		if (frame > -1) {
			float size = this.explosionSize;
			float half = size / 2.0F;
			float bottom = explosionPosition.y - half;
			// The texture is a strip of 12 frames, each 1/12 of the width, with v flipped. Frame 3
			// uses u from 0.25 to about 0.333.
			float frameU = frame / 12.0F;
			batch.draw(explosionTexture, explosionPosition.x - half, bottom, size, size, frameU, 1.0F,
					frameU + 0.083333336F, 0.0F);
		}
		batch.end();
		lineShapes.end();
		filledShapes.end();
	}

	/**
	 * Resets the race and sets the clear colour to opaque black.
	 */
	@Override
	public final void dispose() {
		resetRace();
		Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
	}

	/** Loads textures, sounds, shaders and sets up input */
	@Override
	public final void build() {
		// Builds all rendering and audio resources, and six empty car slots with carCount still 0.
		OrthographicCamera cam = camera = new OrthographicCamera();
		viewport = new ScreenViewport(cam);
		batch = new SpriteBatch();
		lineShapes = new ShapeRenderer();
		filledShapes = new ShapeRenderer();
		skidTexture = new Texture("skidmark_short_1.png");
		explosionTexture = new Texture("explosion.png");
		crashSound1 = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/crash.ogg", 2));
		crashSound2 = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/crash2.ogg", 2));
		explosionSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/explosion.ogg", 2));
		bubbleSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/bubble.ogg", 2));
		engineSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/engine.ogg", 2));
		slimeSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/slime_slither.ogg", 2));
		music = Gdx.audio.newMusic(new FileHandle(Gdx.files.assets, "music/mysterious_calm_zeroed.ogg", 2));

		FileHandle skidVertex = new FileHandle(Gdx.files.assets, "glsl/skid_shader.vs", 2);
		FileHandle skidFragment = new FileHandle(Gdx.files.assets, "glsl/skid_shader.fs", 2);
		// A shader that fails to compile is only logged and is still kept.
		if (!(skidShader = new ShaderProgram(skidVertex, skidFragment)).isCompiled) {
			Gdx.app.error("SwipeRace", new StringBuilder("Shader compilation failed: ").append(skidShader.getLog()).toString());
		}
		FileHandle swipeVertex = new FileHandle(Gdx.files.assets, "glsl/swipe_shader.vs", 2);
		FileHandle swipeFragment = new FileHandle(Gdx.files.assets, "glsl/swipe_shader.fs", 2);
		if (!(swipeShader = new ShaderProgram(swipeVertex, swipeFragment)).isCompiled) {
			Gdx.app.error("SwipeRace", new StringBuilder("Shader compilation failed: ").append(swipeShader.getLog()).toString());
		}

		// Three position components (x, y and trail progress) and a packed colour, matching the
		// four floats per vertex from buildTrailVertices.
		VertexAttribute[] attributes = {new VertexAttribute(1, 3, "a_position"), new VertexAttribute(4, 4, GL20.GL_UNSIGNED_BYTE, true, "a_color")};
		trailMesh = new Mesh(800, attributes);
		oilRegion = SwipeRaceGame.atlas.findRegion("oil");

		FileHandle grassFile = new FileHandle(Gdx.files.assets, "grass.png", 2);
		(grassTexture = new Texture(grassFile, 0, true)).setWrap(3, 3);
		grassTexture.setFilter(7, 2);

		// This screen gets raw input first; the GestureDetector turns the same events into pan,
		// zoom and pinch callbacks.
		InputProcessor[] handlers = {this, new GestureDetector(this, 0)};
		inputProcessor = new InputMultiplexer(handlers);

		cars = new Car[6];
	}

	/** Gets the current selected car. */
	public final Car currentCar() {
		// Needs carCount to be above 0 and currentCarIndex to name a filled slot.
		return cars[currentCarIndex];
	}

	/**
	 * Spreading the fingers from 100 to 200 pixels at a start zoom of 1 gives zoom 0.5, which
	 * zooms in.
	 */
	@Override
	public final boolean zoom(float initialDistance, float distance) {
		setZoom(touchZoom * initialDistance / distance);
		return false;
	}

	/**
	 * Each scroll step changes zoom by 0.1.
	 */
	@Override
	public final boolean scrolled(int amount) {
		setZoom(amount / 10.0F + camera.zoom);
		return false;
	}

	@Override
	public final void onResume() {
	}
}
