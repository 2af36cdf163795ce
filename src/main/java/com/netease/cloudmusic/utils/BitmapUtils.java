package com.netease.cloudmusic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap sizing: decoding a file at about a target size, scaling, and shrinking a bitmap until it
 * fits a byte budget.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    // Decodes with the largest power-of-two sample size that keeps both sides at or above the
    // target; null when the file cannot be decoded.
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    // Halves both sides until the pixel data fits maxBytes; a bitmap that already fits comes back
    // as it is.
    public static Bitmap compressBitmap(Bitmap bitmap, long maxBytes) {
        Bitmap result = bitmap;
        while (result != null && maxBytes > 0 && result.getByteCount() > maxBytes
                && result.getWidth() > 1 && result.getHeight() > 1) {
            result = Bitmap.createScaledBitmap(result, result.getWidth() / 2, result.getHeight() / 2, true);
        }
        return result;
    }
}
