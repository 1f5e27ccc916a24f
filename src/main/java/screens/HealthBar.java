/*
 * Draws a health bar actor from atlas regions: a background, a red fill whose width follows value
 * from 0 to 1, a base frame on top, a car icon and, at exactly zero, a dead overlay. When value
 * drops, act runs a one-second timer and draw paints a shrinking damageColor strip between the new
 * and old fill ends. previousValue then catches up to value and the strip disappears.
 */
package screens;

import app.editor.SwipeRaceGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class HealthBar extends Actor {
    public TextureAtlas.AtlasRegion pixelRegion;
    public TextureAtlas.AtlasRegion deadRegion;
    /**
     * Fraction of the fill shown: the red fill is 264 × value wide, so 1 fills all 264 units and
     * 0.5 gives 132.
     */
    public float value;
    public TextureAtlas.AtlasRegion redRegion;
    /**
     * Stays at the old value until act's one-second timer ends, marking where the fading strip
     * ends.
     */
    public float previousValue;
    /**
     * Zero hides the strip, so nothing is drawn on a frame before act has advanced the timer.
     */
    public float flashProgress;
    public Color damageColor;
    public float flashElapsed;
    public TextureAtlas.AtlasRegion backgroundRegion;
    /**
     * Never set here; it must be assigned before the first draw, which reads its size.
     */
    public TextureAtlas.AtlasRegion carRegion;
    public TextureAtlas.AtlasRegion baseRegion;

    public HealthBar() {
        this.damageColor = new Color(-16776961);
        this.backgroundRegion = SwipeRaceGame.instance.atlas.findRegion("hpBar_bg");
        this.baseRegion = SwipeRaceGame.instance.atlas.findRegion("hpBar_base");
        this.redRegion = SwipeRaceGame.instance.atlas.findRegion("hpBar_red");
        this.deadRegion = SwipeRaceGame.instance.atlas.findRegion("hpBar_dead");
        this.pixelRegion = SwipeRaceGame.instance.atlas.findRegion("px");
        this.value = 1.0F;
        this.previousValue = 1.0F;
        // Actor bounds match the base frame, not the background.
        setSize(this.baseRegion.regionWidth, this.baseRegion.regionHeight);
    }

    @Override
    public final void act(float deltaTime) {
        super.act(deltaTime);
        // the lost part of the bar fades out over one second
        if (this.value != this.previousValue) {
            // Elapsed seconds for the flash. After one second previousValue snaps to value and
            // the flash stops.
            this.flashElapsed = this.flashElapsed + deltaTime;
            // Linear interpolation returns its input, so half a second in the progress is 0.5 and
            // the strip is at half its starting width.
            this.flashProgress = Interpolation.linear.apply(this.flashElapsed);
            if (this.flashElapsed >= 1.0F) {
                this.previousValue = this.value;
                this.flashElapsed = 0.0F;
                this.flashProgress = 0.0F;
            }
        }
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        batch.setColor(Color.WHITE);
        batch.draw(this.backgroundRegion, this.x, this.y, this.originX, this.originY, this.backgroundRegion.regionWidth, this.backgroundRegion.regionHeight, this.scaleX, this.scaleY, this.rotation);
        // A strip is drawn only while value has dropped below previousValue. Example: value 0.5,
        // previousValue 0.75, progress 0 gives a strip 264 × 0.25 + 6 = 72 wide starting at
        // 0.5 × 264 + 87 = 219. It starts 6 left of the fill's end and is 6 wider, so it overlaps
        // the fill.
        if (this.flashProgress > 0.0F && this.previousValue > this.value) {
            batch.setColor(this.damageColor);
            batch.draw(this.pixelRegion,
                    (this.value * 264.0F + 93.0F - 6.0F) * this.scaleX + this.x,
                    46.0F * this.scaleY + this.y,
                    this.originX, this.originY,
                    264.0F * (this.previousValue - this.value) * (1.0F - this.flashProgress) + 6.0F, 33.0F,
                    this.scaleX, this.scaleY, this.rotation);
        }
        // The fill and car use the actor color's RGB with parentAlpha as alpha, so the actor's own
        // alpha is ignored; background, base and dead overlay are drawn opaque white.
        Color tint = this.color;
        batch.setColor(tint.r, tint.g, tint.b, parentAlpha);
        // The fill starts 93 right of and 46 above the actor origin, both scaled, and is 33 high.
        batch.draw(this.redRegion, 93.0F * this.scaleX + this.x, 46.0F * this.scaleY + this.y, this.originX, this.originY, 264.0F * this.value, 33.0F, this.scaleX, this.scaleY, this.rotation);
        batch.setColor(Color.WHITE);
        // The base frame is drawn after the fill so it sits on top of it.
        batch.draw(this.baseRegion, this.x, this.y, this.originX, this.originY, this.baseRegion.regionWidth, this.baseRegion.regionHeight, this.scaleX, this.scaleY, this.rotation);
        batch.setColor(tint.r, tint.g, tint.b, parentAlpha);
        // The car icon uses a fixed 0,0 origin rather than the actor's origin and sits one unit
        // higher.
        batch.draw(this.carRegion, this.x, this.y + 1.0F, 0.0F, 0.0F, this.carRegion.regionWidth, this.carRegion.regionHeight, this.scaleX, this.scaleY, this.rotation);
        // Exact float comparison: only a value of exactly 0 shows the dead overlay, drawn at the
        // base region's size.
        if (this.value == 0.0F) {
            batch.setColor(Color.WHITE);
            batch.draw(this.deadRegion, this.x, this.y, this.originX, this.originY, this.baseRegion.regionWidth, this.baseRegion.regionHeight, this.scaleX, this.scaleY, this.rotation);
        }
    }
}
