package track;

import com.badlogic.gdx.math.Vector2;

public final class Port {
   public Vector2 position = new Vector2(-128, 0);
   public int flags;
   public TrackPiece neighbor;

   /**
    * Copies the values, so later changes to pos never move the port.
    */
   public Port(Vector2 pos, int flags) {
      this.position.x = pos.x;
      this.position.y = pos.y;
      this.flags = flags;
   }

   public Port() {
      this.flags = 4;
   }
}
