/*
 * Pops up a medal award: after a short delay the medal image drops in from a large scale, the
 * title fades in, the camera shakes and returns, and confetti and sparks play around the dialog.
 * build loads the particle effects and sounds and builds nine tinted confetti emitters from the
 * first one in the file. onShow sets medal-specific text, colour and image and queues the
 * animation actions; act drives the shake and the camera return; drawDim draws the backdrop,
 * effects and background every frame. medal must be set before onShow: 1 to 3 pick the platin,
 * gold and silver drawables, and any other value picks bronze.
 */
package screens;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.audio.Sound;
import app.editor.SwipeRaceGame;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.Gdx;

public final class MedalScreen extends PopupDialog {

    public static MedalScreen instance;

    public static ParticleEffect confettiEffect;
    public static ParticleEffect sparksEffect;

    /**
     * Set by the reveal action; until then sparks are neither drawn nor advanced.
     */
    public boolean celebrating;

    /**
     * Seconds left of the shake, counting down from shakeDuration; a shakeDuration of 0 means no
     * shake is running.
     */
    public float shakeTime;
    public float shakeDuration;
    public float shakeStrength;

    /**
     * Camera position used for the return after a shake; all zeros means no return is running.
     */
    public final Vector3 cameraPos    = new Vector3();
    public final Vector3 cameraTarget = new Vector3();

    /**
     * Grows by delta / 0.2 each frame, so it reaches 1 after about 0.2 seconds.
     */
    public float lerpProgress =  0f;

    // Actors
    public Label      titleLabel;
    public Image      medalImage;

    // Game data
    public int medal;

    @Override
    public final String getTitle() {
        return "Hurray";
    }

    @Override
    public final void build() {
        backKeyEnabled = true;

        super.build();
        // Construct UI
        rootTable.row().expand();

        titleLabel = new Label("", SwipeRaceGame.skin, "medium", Color.WHITE);
        rootTable.add(titleLabel).center().bottom().padBottom(5);

        rootTable.setSize(500, 350);

        medalImage = new Image();
        medalImage.scaleX = 2.5f;
        medalImage.scaleY = 2.5f;
        stage.addActor(medalImage);

        confettiEffect = new ParticleEffect();
        confettiEffect.load(new FileHandle(Gdx.files.assets, "confetti.p", 2), SwipeRaceGame.atlas);

        // Copies the first emitter as a template, then removes all emitters so that only the
        // tinted copies remain.
        final ParticleEmitter base = new ParticleEmitter(confettiEffect.emitters.first());
        confettiEffect.emitters.clear();
        // Gives nine emitters at i = 0, 45, …, 360: eight hues 45 degrees apart, plus one at 360
        // that uses Color.WHITE instead of a converted hue.
        for(int i = 0; i <= 360; i += 45) {
            Color color;
            if(i == 360) {
                color = Color.WHITE;
            } else {
                final float hue = (float)Math.max(0, Math.min(360, i));
                // Both clamp to 100, so saturation and value are 1 and low below is always 0.
                final float saturation = (float)Math.max(0, Math.min(100, 100));
                final float brightness = (float)Math.max(0, Math.min(100, 100));

                // HSV (hue in degrees, saturation and brightness in percent) to RGB
                final float sat = saturation / 100f;
                final float val = brightness / 100f;
                // Worked example for i = 90: sector 1.5, index 1, fraction 0.5, falling 0.5,
                // giving red 128, green 255 and blue 0. i = 315 gives index 5 and takes the
                // default case.
                final float sector = hue / 60f;
                final int sectorIndex = (int)Math.floor(sector);
                final float fraction = sector - sectorIndex;
                final float low = (1f - sat) * val;
                final float falling = (1f - sat * fraction) * val;
                final float rising = (1f - (1f - fraction) * sat) * val;
                int red;
                int green;
                int blue;
                switch(sectorIndex) {
                    case 0:
                        red = Math.round(val * 255f);
                        green = Math.round(rising * 255f);
                        blue = Math.round(low * 255f);
                        break;
                    case 1:
                        red = Math.round(falling * 255f);
                        green = Math.round(val * 255f);
                        blue = Math.round(low * 255f);
                        break;
                    case 2:
                        red = Math.round(low * 255f);
                        green = Math.round(val * 255f);
                        blue = Math.round(rising * 255f);
                        break;
                    case 3:
                        red = Math.round(low * 255f);
                        green = Math.round(falling * 255f);
                        blue = Math.round(val * 255f);
                        break;
                    case 4:
                        red = Math.round(rising * 255f);
                        green = Math.round(low * 255f);
                        blue = Math.round(val * 255f);
                        break;
                    default:
                        red = Math.round(val * 255f);
                        green = Math.round(low * 255f);
                        blue = Math.round(falling * 255f);
                        break;
                }
                color = new Color(red / 255f, green / 255f, blue / 255f, 1f);
            }
            final ParticleEmitter emitter = new ParticleEmitter(base);
            // Only the RGB tint is replaced; every other emitter setting comes from the copied
            // template.
            emitter.tintValue.colors = new float[]{color.r, color.g, color.b};
            confettiEffect.emitters.add(emitter);
        }

        sparksEffect = new ParticleEffect();
        sparksEffect.load(new FileHandle(Gdx.files.assets, "sparks.p", 2), SwipeRaceGame.atlas);

        medalSound = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/medal.ogg", 2));
        yaySound   = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/yay.ogg", 2));
        popSound   = Gdx.audio.newSound(new FileHandle(Gdx.files.assets, "sfx/pop.ogg", 2));
    }

    public Sound medalSound;
    public Sound yaySound;
    public Sound popSound;

    @Override
    public final void onShow() {
        super.onShow();

        showBackground = false;

        celebrating = false;
        titleLabel.setText(SwipeRaceGame.bundle.format("Medal", medal));
        // 2 uses gold and 3 light grey; 1 and any value outside 1 to 3 use hex colours.
        titleLabel.color.set(medal == 1 ? Color.valueOf("#9cf7f4") : medal == 2 ? Color.GOLD : medal == 3 ? Color.LIGHT_GRAY : Color.valueOf("#a67653"));
        // Hides the title at once; the reveal action fades it back in.
        titleLabel.addAction(Actions.fadeOut(0));

        confettiEffect.start();
        // Confetti sits at a third of the stage height and sparks at its centre; both restart on
        // each show.
        confettiEffect.setPosition(stage.getWidth() / 2, stage.getHeight() / 3);
        sparksEffect.start();
        sparksEffect.setPosition(stage.getWidth() / 2, stage.getHeight() / 2);

        medalImage.setDrawable(SwipeRaceGame.skin.getDrawable("medal_" + (medal == 1 ? "platin" : medal == 2 ? "gold" : medal == 3 ? "silver" : "bronze")));

        // Fade in and shrink the medal while starting the celebration shortly after
        final ParallelAction reveal = Actions.action(ParallelAction.class);
        reveal.addAction(Actions.fadeIn(0.1f));
        reveal.addAction(Actions.scaleTo(2.5f, 2.5f, 0.3f, null));
        reveal.addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                celebrating = true;
                titleLabel.addAction(Actions.fadeIn(0.2f));
                shakeDuration = 0.5f;
                shakeTime = shakeDuration;
                // Better medals shake harder: (4 - medal) squared gives 9 for 1, 4 for 2, 1 for 3
                // and 0 for 4.
                shakeStrength = (float)Math.pow(4 - medal, 2);
            }
        })));

        // Timeline: the medal jumps to 15x scale and is hidden, waits 0.5 s, then fades in over
        // 0.1 s while shrinking to 2.5x over 0.3 s; the celebration starts 0.2 s into that, 0.7 s
        // after show.
        final SequenceAction intro = Actions.action(SequenceAction.class);
        intro.addAction(Actions.scaleTo(15f, 15f, 0f, null));
        intro.addAction(Actions.fadeOut(0));
        intro.addAction(Actions.delay(0.5f));
        intro.addAction(reveal);
        medalImage.addAction(intro);

        // Sizes the image to its drawable; drawDim combines this size with the scale to centre it.
        medalImage.setSize(medalImage.getPrefWidth(), medalImage.getPrefHeight());

        SwipeRaceGame.audio.playSoundThen(medalSound, 0.6f, null);
        SwipeRaceGame.audio.playSoundThen(popSound, 0.4f, null);
        SwipeRaceGame.audio.playSoundThen(yaySound, 0.35f, null);
    }

    @Override
    public final void act() {
        super.act();

        if(shakeDuration > 0) {
            float shakeX;
            float shakeY;
            // Amplitude falls linearly to 0 as shakeTime runs out: strength 9 with 0.25 of 0.5 s
            // left gives 4.5, so each offset lies within ±4.5.
            float shakeNow = shakeStrength * (shakeTime / shakeDuration);
            shakeX = (SwipeRaceGame.random.nextFloat() - 0.5f) * 2 * shakeNow;
            shakeY = (SwipeRaceGame.random.nextFloat() - 0.5f) * 2 * shakeNow;
            OrthographicCamera cam = stage.getViewport().camera;
            // Offsets are added to the current position, so the camera drifts from frame to frame
            // instead of jittering around a fixed point.
            cam.position.set(cam.position.x + shakeX, cam.position.y + shakeY, cam.position.z + 0);
            shakeTime -= Gdx.graphics.getDeltaTime();
            if(shakeTime <= 0) {
                shakeDuration = 0;
                shakeTime = 0;
                shakeStrength = 0;
                // The return starts from wherever the shake left the camera and heads for the
                // stage centre.
                cameraPos.set(stage.getViewport().camera.position);
                cameraTarget.set(stage.getWidth() / 2, stage.getHeight() / 2, 0);
            }
        }

        // Move the camera back to the centre after shaking
        if(!(cameraPos.x == 0 && cameraPos.y == 0 && cameraPos.z == 0)) {
            // cameraPos is itself updated each frame, so lerping it with a growing factor moves it
            // a growing share of the remaining distance.
            lerpProgress += Gdx.graphics.getDeltaTime() / 0.2f;
            cameraPos.set(
                MathUtils.lerp(cameraPos.x, cameraTarget.x, lerpProgress),
                MathUtils.lerp(cameraPos.y, cameraTarget.y, lerpProgress),
                MathUtils.lerp(cameraPos.z, cameraTarget.z, lerpProgress)
            );
            stage.getViewport().camera.position.set(cameraPos);
            // Zeroing both vectors ends the return until the next shake finishes.
            if(lerpProgress >= 1f) {
                cameraPos.set(0, 0, 0);
                cameraTarget.set(0, 0, 0);
                lerpProgress = 0;
            }
        }
    }

    /**
     * Empty body, so this dialog draws nothing in this step.
     */
    @Override
    public final void drawFrame(final Batch batch) {
    }

    @Override
    public final void drawDim() {
        // Centres the medal by its scaled size each frame: an 800-wide stage and a 64-wide image
        // at 2.5x give x = 320.
        medalImage.setPosition((stage.getWidth() - medalImage.width * medalImage.scaleX) / 2, (stage.getHeight() - medalImage.height * medalImage.scaleY) / 2);
        drawBackdrop(0, 0, 0, 0.4f);

        stage.getBatch().begin();

        // The effects and the background share the dialog's fade alpha.
        stage.getBatch().setColor(1f, 1f, 1f, fadeAlpha);
        if(!confettiEffect.isComplete() && !fadingIn) {
            // Effects advance only while they are drawn, so confetti pauses during fade-in and
            // sparks wait for the celebration.
            confettiEffect.draw(stage.getBatch(), Gdx.graphics.getDeltaTime());
        }
        // Drawn after the confetti, so the dialog background covers it, and before the sparks,
        // which appear on top.
        background.draw(stage.getBatch(), rootTable.x, rootTable.y, rootTable.width, rootTable.height);
        if(!sparksEffect.isComplete() && celebrating) {
            sparksEffect.draw(stage.getBatch(), Gdx.graphics.getDeltaTime());
        }

        stage.getBatch().end();
    }
}
