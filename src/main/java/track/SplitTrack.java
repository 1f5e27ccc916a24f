/*
 * Defines a straight piece with two car slots. buildGeometry lays out side ports, a rectangular
 * hit box and a fresh slot array. placeCar fills a slot at 1 or hands the search to linked pieces,
 * and drawPiece draws the piece plus one overlay per used slot, both reading that array.
 */
package track;

import app.editor.Car;
import direction.Orientation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class SplitTrack extends StraightPiece {

   public SplitTrack(int land) {
      super(land);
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
      // The ports sit at the midpoints of the two long sides, facing directions 4 and 2.
      prevConnector = new Port(new Vector2(-size / 2, 0), 4);
      nextConnector = new Port(new Vector2(size / 2, 0), 2);

      // The box is size wide and 2*size-20 tall; with size 120 it spans x -60 to 60 and y -110 to
      // 110.
      float vertices[] = {
         -size / 2, -size + 10,
         size / 2, -size + 10,
         size / 2, size - 10,
         -size / 2, size - 10
      };

      hitShape.setVertices(vertices);
      // A fresh array starts every slot at 0 (unused). placeCar turns a 1 into 2, and drawing
      // overlays any slot above 0.
      slots = new int[2];
   }

   @Override
   public boolean placeCar(Car car, boolean forward) {
      // A start piece with no slot at 1 passes the search backwards to getLast().
      if (isStart) {
         int count = 0;
         for (int s : slots) {
            if (s == 1) {
               count++;
            }
         }
         if (count == 0) {
            return getLast().placeCar(car, false);
         }
      }

      // When both slots are at 1, slot 1 is taken first.
      for (int i = 1; i >= 0; i--) {
         if (i < slots.length && slots[i] == 1) {
            car.direction.x = Orientation.dirX(nextConnector.direction);
            car.direction.y = Orientation.dirY(nextConnector.direction);
            car.position.set(pieceCenter);
            if (i == 0) {
               // The two slots lie on opposite sides of the centre, at slightly different distances.
               if (Orientation.sameAxis(nextConnector.direction, 4)) {
                  car.position.add(0, 55.68f);
               }
               if (Orientation.sameAxis(nextConnector.direction, 1)) {
                  car.position.add(56.32f, 0);
               }
            }
            if (i == 1) {
               if (Orientation.sameAxis(nextConnector.direction, 4)) {
                  // Example: with an exit on the same axis as direction 4, slot 1 puts the car
                  // 52.48 below the centre, and slot 0 puts it 55.68 above.
                  car.position.add(0, -52.48f);
               }
               if (Orientation.sameAxis(nextConnector.direction, 1)) {
                  car.position.add(-52.48f, 0);
               }
            }
            car.bounds.x = car.position.x;
            car.bounds.y = car.position.y;
            car.bounds.dirty = true;
            // Only slots equal to 1 match, so marking this one 2 keeps later searches from reusing
            // it.
            slots[i] = 2;
            return true;
         }
      }

      // With no slot at 1, the search moves in its travel direction, forward through the next port
      // or backward through the previous one, and returns false if that link is null.
      TrackPiece neighbor = nextConnector.neighbor;
      if (neighbor != null && forward) {
         return neighbor.placeCar(car, true);
      }
      neighbor = prevConnector.neighbor;
      if (neighbor != null && !forward) {
         return neighbor.placeCar(car, false);
      }
      return false;
   }

   @Override
   public void drawPiece(SpriteBatch canvas) {
      drawTransform.idt();
      drawTransform.translate(pieceCenter.x, pieceCenter.y);
      drawTransform.rotate(hitShape.rotation);
      drawTransform.translate(-size / 2, -size);
      canvas.draw(pieceRegion, size, size * 2, drawTransform);

      // overlay for every used slot
      for (int i = 0; i < slots.length; i++) {
         if (slots[i] > 0) {
            float height = size / 2;
            drawTransform.idt();
            drawTransform.translate(pieceCenter.x, pieceCenter.y);
            drawTransform.rotate(hitShape.rotation);
            // Integer division makes i / 2 equal 1 only for i of 2 or more. With two slots,
            // offsetX is always -size/2.
            float offsetX = i / 2 == 1 ? 0 : -size / 2;
            // In the piece's rotated frame, even slots sit below the centre and odd ones above:
            // with size 120 and height 60, slot 0 covers y -80 to -20 and slot 1 covers 20 to 80,
            // each across the full width.
            float offsetY = i % 2 == 0 ? -size / 3 * 2 : size / 6;
            drawTransform.translate(offsetX, offsetY);
            canvas.draw(slotTexture_, size, height, drawTransform);
         }
      }
   }
}
