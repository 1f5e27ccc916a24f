/*
 * Draws a star rating as a base image with a filled star texture over it, cut to the rating's
 * share of a 5-point scale.
 */
package screens;

import com.badlogic.gdx.files.FileHandle;
import app.editor.SwipeRaceGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.Gdx;

public final class RatingStars extends Image {

    public float         rating;
    public Texture ratingTexture;

    public RatingStars(final float rating) {
        super(SwipeRaceGame.atlas.findRegion("rating_base"));
        this.setScaling();
        this.rating = rating;
        // Each instance loads its own copy of the texture.
        this.ratingTexture = new Texture(new FileHandle(Gdx.files.assets, "rating.png", 2), 0, false);
    }

    @Override
    public final void draw(final Batch batch, final float alpha) {
        super.draw(batch, alpha);
        // u runs from 0 to rating / 5 and v from 1 to 0, so a rating of 3.5 fills 70% of the
        // width; a rating of 0 or below draws only the base.
        if(rating > 0) {
            // Draw the filled part of the stars in proportion to the rating out of 5
            batch.draw(this.ratingTexture, x + getImageX(), y + getImageY(), getImageWidth() * scaleX * (rating / 5), getImageHeight() * scaleY, 0, 1, rating / 5, 0);
        }
    }
}
