/*
 * Decodes Base64 image text into a bitmap scaled to a fixed height of 12 dp, keeping its aspect
 * ratio.
 */
package com.ls.erota.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitMapUtils {
    private final static int newImageHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 12f);

    public static Bitmap decodeBitmap(String bitmapString) {
        byte[] bitmapBytes = Base64.decode(bitmapString.getBytes(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);

        // For example, at density 3 the height is 36 px, so a 100×50 source becomes 72×36.
        int newImageWidth = (int) ((float) newImageHeight / bitmap.getHeight() * bitmap.getWidth());

        return Bitmap.createScaledBitmap(bitmap, newImageWidth, newImageHeight, true);
    }
}
