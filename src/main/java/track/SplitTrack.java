package track;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import app.editor.Car;
import direction.Orientation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class SplitTrack extends StraightPiece {

   public SplitTrack(int type) {
      super(type);
   }

   @Override
   public TrackPiece clone() {
      return new SplitTrack(land);
   }

   @Override
   public String getCode() {
      return "1" + slotCode();
   }

   @Override
   public void buildGeometry() {
      // With size 64 the ports sit at x = -32 and 32, and the hit box spans y from -54 to 54.
      prevConnector = new Port(new Vector2(-size / 2, 0), 4);
      nextConnector = new Port(new Vector2(size / 2, 0), 2);

      float vs[] = {
         -size / 2, -size + 10,
         size / 2, -size + 10,
         size / 2, size - 10,
         -size / 2, size - 10
      };

      hitShape.setVertices(vs);
      // A fresh array starts every slot at 0 (unused). findNeighbor turns a 1 into 2, and drawing
      // overlays any slot above 0.
      slots = new int[2];
   }

   @Override
   public boolean placeCar(Car ctx, boolean forward) {
      // A flipped piece with no slot at 1 passes the search backwards to getLast().
      if (isStart) {
         int count = 0;
         for (int s : slots) {
            if (s == 1) {
               count++;
            }
         }
         if (count == 0) {
            return getLast().placeCar(ctx, false);
         }
      }

      // Slot 1 is checked before slot 0. Each call consumes at most one slot.
      for (int i = 1; i >= 0; i--) {
         if (i < slots.length && slots[i] == 1) {
            ctx.direction.x = Orientation.dirX(nextConnector.direction);
            ctx.direction.y = Orientation.dirY(nextConnector.direction);
            ctx.position.set(pieceCenter);
            if (i == 0) {
               // The two slots lie on opposite sides of the centre, at slightly different distances.
               if (Orientation.sameAxis(nextConnector.direction, 4)) {
                  ctx.position.add(0, 55.68f);
               }
               if (Orientation.sameAxis(nextConnector.direction, 1)) {
                  ctx.position.add(56.32f, 0);
               }
            }
            if (i == 1) {
               if (Orientation.sameAxis(nextConnector.direction, 4)) {
                  ctx.position.add(0, -52.48f);
               }
               if (Orientation.sameAxis(nextConnector.direction, 1)) {
                  ctx.position.add(-52.48f, 0);
               }
            }
            Polygon p = ctx.bounds;
            Vector2 last = ctx.position;
            p.x = last.x;
            p.y = last.y;
            p.dirty = true;
            // Setting 2 keeps this slot from being taken again, so the next call moves on.
            slots[i] = 2;
            return true;
         }
      }

      // Once no slot is at 1, the direction picks the neighbor. A missing neighbor ends the search
      // with false.
      TrackPiece neighbor = nextConnector.neighbor;
      if (neighbor != null && forward) {
         return neighbor.placeCar(ctx, true);
      }
      neighbor = prevConnector.neighbor;
      if (neighbor != null && !forward) {
         return neighbor.placeCar(ctx, false);
      }
      return false;
   }

   @Override
   public void drawPiece(SpriteBatch canvas) {
      AtlasRegion region = pieceRegion;
      float width = this.size;
      Affine2 t = drawTransform;
      t.idt();
      t.translate(pieceCenter.x, pieceCenter.y);
      t.rotate(hitShape.rotation);
      t.translate(-this.size / 2, -this.size);
      canvas.draw(region, width, width * 2, drawTransform);

      // overlay for every used slot
      for (int i = 0; i < slots.length; i++) {
         if (slots[i] > 0) {
            AtlasRegion r = slotTexture_;
            float size = this.size;
            float h = size / 2;
            Affine2 l = drawTransform;
            l.idt();
            l.translate(pieceCenter.x, pieceCenter.y);
            l.rotate(hitShape.rotation);
            // Integer division makes i / 2 equal 1 only for i of 2 or more. With two slots, a is
            // always -size/2.
            float a = i / 2 == 1 ? 0 : -this.size / 2;
            // With size 60, slot 0 covers y from -40 to -10 and slot 1 covers 10 to 40.
            float b = i % 2 == 0 ? -this.size / 3 * 2 : this.size / 6;
            l.translate(a, b);
            canvas.draw(r, size, h, drawTransform);
         }
      }
   }
}
