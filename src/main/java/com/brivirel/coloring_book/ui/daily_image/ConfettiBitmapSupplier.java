/*
 * Supplies the confetti library with pieces made from bitmaps: each generateConfetto call draws a
 * random index below size and wraps that list entry in a new BitmapConfetto.
 */
package com.brivirel.coloring_book.ui.daily_image;

import android.graphics.Bitmap;

import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;

import java.util.List;
import java.util.Random;

// Produces confetti from a randomly chosen bitmap of the list
final class ConfettiBitmapSupplier implements ConfettoGenerator {
   final List list;
   /**
    * Upper bound for the random index. It must be at least 1 and at most the list's length, or
    * nextInt or get throws. DailyPicViewModel passes the list's own size, 26.
    */
   final int size;

   ConfettiBitmapSupplier(List list, int size) {
      this.list = list;
      this.size = size;
   }

   @Override
   public Confetto generateConfetto(Random random) {
      return (Confetto)this.pickRandomBitmap(random);
   }

   public final BitmapConfetto pickRandomBitmap(Random random) {
      Bitmap bitmap = (Bitmap)this.list.get(random.nextInt(this.size));
      return new BitmapConfetto(bitmap);
   }
}
