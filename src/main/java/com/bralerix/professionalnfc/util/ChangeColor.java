/*
 * Makes a same-size silhouette copy of a bitmap: every pixel with any alpha becomes one solid
 * color, and every other pixel stays transparent.
 */
package com.bralerix.professionalnfc.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ChangeColor {
    public static Bitmap changeColor(Bitmap oldBitmap, String sColor) {
        try {
            Bitmap newBitmap=null;
            int sourceColor = Color.parseColor(sColor);
            // Pixels are filled row by row, so n equals y * width + x. In a 3×2 bitmap, pixel
            // (1,1) lands at n = 4, which matches the stride of width passed to setPixels.
            int[] newPx = new int[oldBitmap.getWidth() * oldBitmap.getHeight()];
            int n = 0;
            // Opaque pixels take the new color, fully transparent ones stay transparent
            for (int y = 0; y < oldBitmap.getHeight(); ++y) {
                for (int x = 0; x < oldBitmap.getWidth(); ++x) {
                    int color = oldBitmap.getPixel(x, y);
                    // Even an edge pixel with alpha 1 takes the full target color, so soft
                    // antialiased edges become hard.
                    if (Color.alpha(color) != 0) {
                        newPx[n] = sourceColor;
                    } else {
                        newPx[n] = Color.TRANSPARENT;
                    }
                    n++;
                }
            }
            newBitmap = Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            newBitmap.setPixels(newPx, 0, oldBitmap.getWidth(), 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight());
            // If an exception occurs, such as an unparsable color string, the empty catch leaves
            // oldBitmap untouched and the input bitmap is returned as is.
            oldBitmap = newBitmap;
        } catch (Exception e) {

        }
        return oldBitmap;
    }
}
