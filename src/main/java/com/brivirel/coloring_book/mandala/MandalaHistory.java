/*
 * Keeps a linear undo and redo list of strokes, with currentIndex pointing at the last applied
 * stroke and -1 meaning none. push discards the redo tail before appending, undo and redo only
 * move the index, and the copy constructor duplicates each stroke's paint and paths.
 */
package com.brivirel.coloring_book.mandala;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MandalaHistory {
  private List<Stroke> strokes;
  private int segments;
  private int currentIndex;

  public MandalaHistory() {
    strokes = new ArrayList<>();
    currentIndex = -1;
  }

  public MandalaHistory(MandalaHistory origin) {
    strokes = new LinkedList<>();
    segments = origin.segments;
    for (Stroke stroke : origin.strokes) {
      strokes.add(new Stroke(stroke));
    }
    currentIndex = origin.currentIndex;
  }

  public Stroke getStroke(int position) {
    return strokes.get(position);
  }

  public boolean canRedo() {
    return currentIndex < strokes.size() - 1;
  }

  public boolean canUndo() {
    return currentIndex >= 0;
  }

  public int getSegments() {
    return segments;
  }

  public int getIndex() {
    return currentIndex;
  }

  public boolean isEmpty() {
    // Also true when strokes exist but all of them have been undone.
    return strokes.size() == 0 || currentIndex < 0;
  }

  public void redo() {
    if (!canRedo()) return;
    currentIndex += 1;
  }

  public void undo() {
    if (!canUndo()) return;
    currentIndex -= 1;
  }

  public void push(Stroke stroke) {
    // Drops strokes after currentIndex: with five strokes and index 2, two are removed, the new
    // stroke lands at index 3 and the list holds four.
    if (strokes.size() > currentIndex + 1) {
      int place = strokes.size() - currentIndex - 1;
      for (int i = 0; i < place; i++) {
        strokes.remove(strokes.size() - 1);
      }
    }
    currentIndex += 1;
    strokes.add(stroke);
  }

  public void setSegments(int segments) {
    this.segments = segments;
  }

  static class Stroke {
    /**
     * MandalaRenderer treats this as the canvas width the stroke was drawn at, scaling by canvas
     * width divided by it and mirroring around its half.
     */
    int segments;
    List<Path> paths;
    Paint paint;

    Stroke() {
      paths = new LinkedList<>();
    }

    Stroke(Stroke origin) {
      paint = new Paint(origin.paint);
      segments = origin.segments;
      paths = new LinkedList<>();
      for (Path path : origin.paths) {
        paths.add(new Path(path));
      }
    }
  }
}
