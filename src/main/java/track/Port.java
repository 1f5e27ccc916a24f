package track;

import geom.Coordinate;

public final class Port {
   public Coordinate position = new Coordinate(-128, 0);
   public int flags;
   public TrackPiece neighbor;

   /**
    * Copies the values, so later changes to pos never move the port.
    */
   public Port(Coordinate pos, int flags) {
      this.position.x = pos.x;
      this.position.y = pos.y;
      this.flags = flags;
   }

   public Port() {
      this.flags = 4;
   }
}
