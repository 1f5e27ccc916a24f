/*
 * Describes a curved track piece: where its two ports sit and which way they face, a polygon hit
 * shape that follows the curve, its land-specific texture, its code string and the transform used
 * to draw it. buildGeometry sets nextConnector and hitShape, which clone, getCode and drawPiece
 * read later. loadTextures sets the pieceRegion that drawPiece renders.
 */
package track;

import direction.Orientation;
import app.editor.SwipeRaceGame;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class BendTrack extends TrackPiece {

   public BendTrack(int land, int exitDirection) {
      super(land, exitDirection);
   }

   @Override
   public TrackPiece clone() {
      // Only the land and the exit port's direction carry into the copy.
      return new BendTrack(land, nextConnector.direction);
   }

   @Override
   public void buildGeometry() {
      // The entry port keeps the default position (-128, 0) with direction 4; the exit sits at (0,
      // size) with direction 1.
      prevConnector = new Port();
      nextConnector = new Port(new Vector2(0, size), 1);

      // outline of the curve, scaled by the piece size
      hitShape.setVertices(new float[] {
         -size, -size + 10,

         -0.9421878f * size, -0.92265606f * size,
         -0.8414066f * size, -0.92343736f * size,
         -0.730469f * size, -0.9109373f * size,
         -0.6359378f * size, -0.8984373f * size,
         -0.54765654f * size, -0.8843748f * size,
         -0.49843776f * size, -0.8749998f * size,
         -0.3937502f * size, -0.8531248f * size,
         -0.27890635f * size, -0.81796855f * size,
         -0.1570313f * size, -0.7773435f * size,
         -0.04609394f * size, -0.7312498f * size,
         -0.0109375715f * size, -0.71406233f * size,
         0.088281155f * size, -0.67265606f * size,
         0.17421865f * size, -0.61249983f * size,
         0.24687481f * size, -0.5593748f * size,
         0.3257811f * size, -0.50546855f * size,
         0.40234375f * size, -0.44374982f * size,
         0.4625001f * size, -0.3757812f * size,
         0.54453135f * size, -0.29062498f * size,
         0.621094f * size, -0.17968746f * size,
         0.6742189f * size, -0.095312476f * size,
         0.7203133f * size, 0.01093756f * size,
         0.7570319f * size, 0.082031325f * size,
         0.78906345f * size, 0.15937506f * size,
         0.8195319f * size, 0.24375008f * size,
         0.85312605f * size, 0.37734377f * size,
         0.8820324f * size, 0.503125f * size,
         0.8929696f * size, 0.6164062f * size,
         0.9085946f * size, 0.73281246f * size,
         0.9117198f * size, 0.884375f * size,
         0.9203143f * size, 0.9914062f * size,

         size - 10, size, -size + 10, size,

         -0.92343795f * size, 0.9960937f * size,
         -0.9304693f * size, 0.9859375f * size,
         -0.9382818f * size, 0.9695312f * size,
         -0.9539068f * size, 0.9507812f * size,
         -0.9718754f * size, 0.9359374f * size,

         -size, size - 10
      });
   }

   @Override
   public void loadTextures() {
      super.loadTextures();

      // After the shared textures load, the region name joins "bend_" with the land's name; libGDX
      // findRegion returns null when the atlas has no region of that name.
      pieceRegion = SwipeRaceGame.atlas.findRegion("bend_" +
         Orientation.landName(land));
   }

   @Override
   public String getCode() {
      // The inner parentheses make "+ 4" arithmetic: a direction ordinal of 1 gives "5". Without
      // them the result would be "14".
      return "" + (Orientation.directionOrdinal(nextConnector.direction) + 4);
   }

   @Override
   public void drawPiece(SpriteBatch canvas) {
      // The local size shadows the field: it is the full side of the drawn square, twice the field
      // value, while this.size stays the half-width used for centring.
      float size = this.size * 2;
      // The reused transform is reset so moves from earlier draws do not compound.
      drawTransform.idt();
      drawTransform.translate(pieceCenter.x, pieceCenter.y);
      // The sprite turns with the hit shape plus an extra half turn.
      drawTransform.rotate(hitShape.rotation + 180f);
      // Shifting by minus the half-width after rotating centres the square on pieceCenter: with a
      // field size of 64, the 128-unit square spans -64 to 64 around it.
      drawTransform.translate(-this.size, -this.size);
      canvas.draw(pieceRegion, size, size, drawTransform);
   }
}
