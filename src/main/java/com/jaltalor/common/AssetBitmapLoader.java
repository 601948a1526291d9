/*
 * Decodes an image from the app's assets into a flat ARGB pixel array, for callers that need raw
 * pixel values rather than a Bitmap.
 */
package com.jaltalor.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapLoader {

    public static int[] loadPixels(Context context, String filename) {
        AssetManager assetManager = context.getAssets();
        // The asset path is a fixed prefix joined to filename; try-with-resources closes the
        // stream on every path.
        try (InputStream is = assetManager.open(StringDecoder.decode(new byte[]{}, "") + filename)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            LogUtils.d(StringDecoder.decode(new byte[]{}, "") + w + StringDecoder.decode(new byte[]{}, "") + h);
            // Row-major layout: pixel (x, y) sits at index y * w + x, so a 4x3 image gives 12
            // entries.
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            bitmap.recycle();
            return pixels;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An I/O failure returns a one-element array holding 0 rather than null.
        return new int[]{0};
    }
}
