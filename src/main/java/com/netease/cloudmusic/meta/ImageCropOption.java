/*
 * Carries the settings for one image crop and its outcome as public mutable fields, and defines
 * value equality over all of them. equals and hashCode cover the same fields and compare arrays by
 * content. Two options holding equal data therefore compare equal even when their arrays are
 * separate objects. sameInputPath is a narrower check on the input path alone.
 */
package com.netease.cloudmusic.meta;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class ImageCropOption implements Serializable {

    private static final long serialVersionUID = -8461788426631859955L;
    public String inputPath;
    public String outputPath;
    public int requiredWidth;
    public int requiredHeight;
    public String cropRectString;
    public float currentAngle;
    public int loadSampleSize;
    public float[] initialImageCorners;
    public float[] initialImageCenter;
    /**
     * Nine entries, the size of a 3x3 matrix. The two other arrays start null.
     */
    public float[] imageMatrixArray = new float[9];
    public int maxResultImageSizeX;
    public int maxResultImageSizeY;
    public int compressQuality;
    public boolean success;
    public String resultPath;
    public int resultWidth;
    public int resultHeight;

    /**
     * Primitives are checked first, then strings, then arrays. A null string or array equals only
     * another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageCropOption that = (ImageCropOption) o;

        if (requiredWidth != that.requiredWidth) {
            return false;
        }
        if (requiredHeight != that.requiredHeight) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (Float.compare(that.currentAngle, currentAngle) != 0) {
            return false;
        }
        if (loadSampleSize != that.loadSampleSize) {
            return false;
        }
        if (maxResultImageSizeX != that.maxResultImageSizeX) {
            return false;
        }
        if (maxResultImageSizeY != that.maxResultImageSizeY) {
            return false;
        }
        if (compressQuality != that.compressQuality) {
            return false;
        }
        if (success != that.success) {
            return false;
        }
        if (resultWidth != that.resultWidth) {
            return false;
        }
        if (resultHeight != that.resultHeight) {
            return false;
        }
        if (inputPath != null ? !inputPath.equals(that.inputPath) : that.inputPath != null) {
            return false;
        }
        if (outputPath != null ? !outputPath.equals(that.outputPath) : that.outputPath != null) {
            return false;
        }
        if (cropRectString != null ? !cropRectString.equals(that.cropRectString) : that.cropRectString != null) {
            return false;
        }
        if (!Arrays.equals(initialImageCorners, that.initialImageCorners)) {
            return false;
        }
        if (!Arrays.equals(initialImageCenter, that.initialImageCenter)) {
            return false;
        }
        if (!Arrays.equals(imageMatrixArray, that.imageMatrixArray)) {
            return false;
        }
        return resultPath != null ? resultPath.equals(that.resultPath) : that.resultPath == null;
    }

    /**
     * Uses the usual 31-multiplier fold over the same fields as equals. The fields are public and
     * mutable, so changing one after the object is put in a HashSet or used as a HashMap key
     * changes its hash, and lookups then miss it.
     */
    @Override
    public int hashCode() {
        int result = inputPath != null ? inputPath.hashCode() : 0;
        result = 31 * result + (outputPath != null ? outputPath.hashCode() : 0);
        result = 31 * result + requiredWidth;
        result = 31 * result + requiredHeight;
        result = 31 * result + (cropRectString != null ? cropRectString.hashCode() : 0);
        // -0.0f != +0.0f is false, so both zeros contribute 0, while any other angle contributes
        // its bits; for example, 90f adds Float.floatToIntBits(90f). Objects that equals treats as
        // equal still always get the same hash.
        result = 31 * result + (currentAngle != +0.0f ? Float.floatToIntBits(currentAngle) : 0);
        result = 31 * result + loadSampleSize;
        result = 31 * result + Arrays.hashCode(initialImageCorners);
        result = 31 * result + Arrays.hashCode(initialImageCenter);
        result = 31 * result + Arrays.hashCode(imageMatrixArray);
        result = 31 * result + maxResultImageSizeX;
        result = 31 * result + maxResultImageSizeY;
        result = 31 * result + compressQuality;
        result = 31 * result + (success ? 1 : 0);
        result = 31 * result + (resultPath != null ? resultPath.hashCode() : 0);
        result = 31 * result + resultWidth;
        result = 31 * result + resultHeight;
        return result;
    }

    /**
     * Returns false for a null or empty argument, even when this option's inputPath is also empty.
     * For example, sameInputPath("") is false, and sameInputPath("a.jpg") is true only when
     * inputPath is "a.jpg".
     */
    public boolean sameInputPath(String inputPath) {
        if (inputPath == null) {
            return false;
        }
        if (TextUtils.isEmpty(inputPath)) {
            return false;
        }
        return inputPath.equals(this.inputPath);
    }
}
