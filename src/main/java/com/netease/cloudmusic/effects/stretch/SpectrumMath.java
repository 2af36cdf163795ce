/*
 * Static helpers used by the spectrum view for colour work in HSL and for reading FFT data stored
 * as byte[] or float[]. Any other data type reads as length 0, 0 dB and silent. smoothBars applies
 * a fixed symmetric kernel around a closed ring of values.
 */
package com.netease.cloudmusic.effects.stretch;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class SpectrumMath {

    /**
     * Rotates the hue and keeps the alpha. For example, hue 355 shifted by 10 becomes 5. The
     * caller's hsl array is overwritten.
     */
    static int shiftHue(int color, float degrees, float[] hsl) {
        int alpha = Color.alpha(color);
        ColorUtils.colorToHSL(color, hsl);
        hsl[0] = (hsl[0] + degrees) % 360f;
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), alpha);
    }
    
    /**
     * Keeps hue and saturation but fixes lightness at 0.70. Fully saturated colours come out
     * pastel, and white (-1) becomes a grey of about 179 per channel.
     */
    public static int withLightness(int color, float[] hsl) {
        int alpha = Color.alpha(color);
        ColorUtils.colorToHSL(color, hsl);
        hsl[2] = .70f;
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), alpha);
    }


    static int getLength(Object dataSource) {
        if (dataSource instanceof byte[]) {
            return ((byte[]) dataSource).length;
        } else if (dataSource instanceof float[]) {
            return ((float[]) dataSource).length;
        }
        return 0;
    }

    /**
     * Power of the pair at index and index + 1 as 10·log10(1 + a² + b²). The added 1 makes a zero
     * pair give 0 dB instead of negative infinity. For example, (3, 4) gives 10·log10(26) ≈ 14.15.
     * index + 1 must be inside the array.
     */
    static double getDecibels(Object dataSource, int index) {
        double a = 1;
        if (dataSource instanceof byte[]) {
            byte[] fft = (byte[]) dataSource;
            double a2 = Math.pow(fft[index], 2) + Math.pow(fft[index + 1], 2);
            a = 1 + a2;
        } else if (dataSource instanceof float[]) {
            float[] fft = (float[]) dataSource;
            double a2 = Math.pow(fft[index], 2) + Math.pow(fft[index + 1], 2);
            a = 1 + a2;
        }
        return 10 * Math.log10(a);
    }

    /**
     * An empty array, or any type other than byte[] or float[], counts as silent.
     */
    static boolean isSilent(Object dataSource) {
        if (dataSource instanceof byte[]) {
            byte[] fft = (byte[]) dataSource;
            for (byte b : fft) {
                if (b != 0) {
                    return false;
                }
            }
        } else if (dataSource instanceof float[]) {
            float[] fft = (float[]) dataSource;
            for (float f : fft) {
                if (f != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    static int getAccentColor(int color, float[] hsl) {
        // Same as shiftHue with a fixed 50° turn.
        return shiftHue(color, 50, hsl);
    }

    private static final float[] KERNEL_5 = new float[]{-0.08571429f, 0.34285715f, 0.4857143f, 0.34285715f, -0.08571429f};
    private static final float[] KERNEL_7 = new float[]{-0.0952381f, 0.14285715f, 0.2857143f, 0.33333334f, 0.2857143f, 0.14285715f, -0.0952381f};
    /**
     * The weights of each kernel add up to 1, so a flat run of bars stays the same. The negative
     * end weights can push a result below zero.
     */
    private static final float[] KERNEL_9 = new float[]{-0.09090909f, 0.060606062f, 0.16883117f, 0.23376623f, 0.25541127f, 0.23376623f, 0.16883117f, 0.060606062f, -0.09090909f};

    // Applies a symmetric smoothing kernel centred on index, wrapping around the ring
    static float smoothBars(float[] bars, int index, int span) {
        // Any span other than 5 or 7 uses the 9-tap kernel. Wrapping adds or subtracts one array
        // length, so the kernel's half-width must not exceed the array length. For example, index
        // 0 with 9 taps reads bars 176 to 179 and then 0 to 4.
        float[] kernel = span == 5 ? KERNEL_5 : span == 7 ? KERNEL_7 : KERNEL_9;
        int start = index - kernel.length / 2;
        float sum = 0;
        int i = 0;
        for (float k : kernel) {
            int bi = start + i++;
            if (bi < 0) {
                bi += bars.length;
            } else if (bi > (bars.length - 1)) {
                bi -= bars.length;
            }
            sum += k * bars[bi];
        }
        // Clamped so the negative kernel weights never give a negative bar length.
        return Math.max(sum, 0);
    }

    static float sumMagnitudes(Object dataSource) {
        float total = 0;
        if (dataSource instanceof byte[]) {
            byte[] fft = (byte[]) dataSource;
            for (byte f : fft) {
                // Each value is offset by 128, so a byte of -128 adds 0 and a byte of 0 adds 128.
                total += 128 + f;
            }
        } else if (dataSource instanceof float[]) {
            float[] fft = (float[]) dataSource;
            for (float f : fft) {
                total += 128 + f;
            }
        }
        return total;
    }
}
