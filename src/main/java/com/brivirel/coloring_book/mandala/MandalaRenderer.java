package com.brivirel.coloring_book.mandala;

import android.graphics.Canvas;
import android.graphics.Path;

import com.brivirel.coloring_book.k.util.FloatComparator;

public class MandalaRenderer {

  /**
   * Draw mandala history to external canvas.
   *
   * @param canvas   canvas to draw
   * @param mandala  mandala
   */
  public void drawMandala(Canvas canvas, MandalaHistory mandala) {
    int segments = mandala.getSegments();
    // For example, 8 segments give a step of 45 degrees.
    float rotationDegree = 360f / segments;
    int canvasWidth = canvas.getWidth();
    float canvasCenter = (float) (canvas.getWidth() / 2.0);
    canvas.save();

    float scaleFactor;
    float mirrorCenter;

    for (int segment = 0; segment < segments; segment++) {
      if (segment != 0) {
        // Rotations accumulate on the canvas, so each pass turns one more step.
        canvas.rotate(rotationDegree, canvasCenter, canvasCenter);
      }
      // Only strokes up to the current index are drawn; undone strokes are skipped.
      for (int strokeIndex = 0; strokeIndex <= mandala.getIndex(); strokeIndex++) {
        MandalaHistory.Stroke stroke = mandala.getStroke(strokeIndex);

        // Strokes recorded at another canvas width are scaled to the current one
        scaleFactor = canvasWidth / (float) stroke.segments;
        if (!FloatComparator.INSTANCE.isEqual(scaleFactor, 1.0f)) {
          // save and restore are paired under the same condition.
          canvas.save();
          canvas.scale(scaleFactor, scaleFactor);
        }

        for (Path path : stroke.paths) {
          canvas.drawPath(path, stroke.paint);

          mirrorCenter = (float) (stroke.segments / 2.0);

          // Mirrors the path horizontally about the stroke's center; the second scale undoes the
          // flip.
          canvas.scale(-1.0f, 1.0f, mirrorCenter, mirrorCenter);
          canvas.drawPath(path, stroke.paint);
          canvas.scale(-1.0f, 1.0f, mirrorCenter, mirrorCenter);
        }

        if (!FloatComparator.INSTANCE.isEqual(scaleFactor, 1.0f)) {
          canvas.restore();
        }
      }
    }
    // Reset canvas matrix
    canvas.restore();
  }

  /**
   * Draw the current path to the canvas
   *
   * @param canvas canvas
   * @param mandala history
   */
  public void drawPreview(Canvas canvas, MandalaHistory mandala,
      MandalaHistory.Stroke stroke, Path newPath) {
    int segments = mandala.getSegments();
    float rotationDegree = 360f / (float) segments;
    int canvasWidth = canvas.getWidth();
    float mirrorCenter = (float) (stroke.segments / 2.0);

    canvas.save();
    // If canvas is scaled, preview path should be scaled also
    if (stroke.segments != canvasWidth) {
      canvas.scale(canvasWidth / (float) stroke.segments, canvasWidth / (float) stroke.segments);
    }

    for (int segment = 0; segment < segments; segment++) {
      if (segment != 0) {
        canvas.rotate(rotationDegree, mirrorCenter, mirrorCenter);
      }
      canvas.drawPath(newPath, stroke.paint);
      canvas.scale(-1, 1, mirrorCenter, mirrorCenter);
      canvas.drawPath(newPath, stroke.paint);
      canvas.scale(-1, 1, mirrorCenter, mirrorCenter);
    }

    canvas.restore();
  }
}
