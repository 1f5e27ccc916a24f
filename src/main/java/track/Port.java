/*
 * Holds one connection point of a track piece: a position, a direction code and the neighbouring
 * piece it links to, if any.
 */
package track;

import com.badlogic.gdx.math.Vector2;

public final class Port {
   public Vector2 position = new Vector2(-128, 0);
   public int direction;
   public TrackPiece neighbor;

   public Port(Vector2 pos, int direction) {
      this.position.x = pos.x;
      this.position.y = pos.y;
      this.direction = direction;
   }

   public Port() {
      this.direction = 4;
   }
}
