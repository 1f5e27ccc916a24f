package screens;

import assets.AssetFile;
import app.editor.SwipeRaceGame;
import graphics.TextureHolder;
import graphics.Canvas;
import graphics.SpriteCanvas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import util.Platform;

/**
 * Star rating drawn as a base image with a filled overlay.
 */
public final class RatingStars extends Image {

    public float         rating;
    public TextureHolder ratingTexture;

    public RatingStars(final float rating) {
        super(SwipeRaceGame.font.getRegion("rating_base"));
        this.m0();
        this.rating = rating;
        this.ratingTexture = new TextureHolder(new AssetFile(Platform.files.assets, "rating.png", 2), 0, false);
    }

    @Override
    public final void s(final Canvas pg, final float alpha) {
        super.s(pg, alpha);
        // A rating of 0 or below shows only the base. Ratings are not clamped, so above 5 the
        // overlay is wider than the base. At 3.5, width and u both reach 70%.
        if(rating > 0) {
            // Draw the filled part of the stars in proportion to the rating out of 5
            ((SpriteCanvas)pg).drawTexture(this.ratingTexture, x + j0(), y + k0(), i0() * scaleX * (rating / 5), h0() * scaleY, 0, 1, rating / 5, 0);
        }
    }
}
