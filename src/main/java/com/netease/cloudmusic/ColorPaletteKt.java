/*
 * Reads a fixed set of palette colours, plus dialog text and button colours, from the
 * application's resources into static constants, and offers HSV helpers that scale a colour's
 * brightness or saturation. Each resource-backed constant is read once, during class
 * initialization, through ApplicationWrapper.getInstance(). So the first use of any member must
 * come after that instance can hand out Resources. Several palette slots take the value of an
 * earlier slot instead of reading a resource of their own. The helpers depend only on their
 * arguments, although calling one still triggers that initialization.
 */
package com.netease.cloudmusic;

import android.graphics.Color;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.resources2.R;

public class ColorPaletteKt {
    /**
     * The colour is looked up once, when the class initializes; being static final, it keeps that
     * value even if the resource configuration (night mode, for example) changes later in the same
     * process.
     */
    public static final int paletteColor1 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_1);
    public static final int paletteColor2 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_2);
    public static final int paletteColor3 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_3);
    public static final int paletteColor4 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_4);
    public static final int paletteColor5 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_5);
    public static final int paletteColor6 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_6);
    public static final int paletteColor7 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_7);
    public static final int paletteColor8 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_8);
    public static final int paletteColor9 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_9);
    public static final int paletteColor10 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_10);
    public static final int paletteColor11 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_11);
    public static final int paletteColor12 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_12);
    public static final int paletteColor13 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_13);
    public static final int paletteColor14 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_14);
    public static final int paletteColor15 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_15);
    public static final int paletteColor16 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_16);
    public static final int paletteColor17 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_17);
    public static final int paletteColor18 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_18);
    /**
     * Slots 19 to 24 copy slots 12 to 17 one for one instead of reading resources of their own, so
     * they always equal those colours. They must stay below the fields they copy, because Java
     * rejects a simple-name forward reference in a static initializer.
     */
    public static final int paletteColor19 = paletteColor12;
    public static final int paletteColor20 = paletteColor13;
    public static final int paletteColor21 = paletteColor14;
    public static final int paletteColor22 = paletteColor15;
    public static final int paletteColor23 = paletteColor16;
    public static final int paletteColor24 = paletteColor17;
    public static final int paletteColor25 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_25);
    public static final int paletteColor26 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_26);
    public static final int paletteColor27 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_27);
    public static final int paletteColor28 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_28);
    public static final int paletteColor29 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_29);
    public static final int paletteColor30 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_30);
    public static final int paletteColor31 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_31);
    public static final int paletteColor32 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_32);
    public static final int paletteColor33 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_33);
    public static final int paletteColor34 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_34);
    public static final int paletteColor35 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_35);
    public static final int paletteColor36 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_36);
    public static final int paletteColor37 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_37);
    public static final int paletteColor38 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_38);
    public static final int paletteColor39 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_39);
    public static final int paletteColor40 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_40);
    public static final int paletteColor41 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_41);
    public static final int paletteColor42 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_42);
    public static final int paletteColor43 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_43);
    public static final int paletteColor44 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_44);
    public static final int paletteColor45 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_45);
    public static final int paletteColor46 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_46);
    /**
     * Slot 47 repeats slot 46, so the two cannot be told apart by value.
     */
    public static final int paletteColor47 = paletteColor46;
    public static final int paletteColor48 = ApplicationWrapper.getInstance().getResources().getColor(R.color.palette_color_48);
    /**
     * Slot 49 repeats slot 48.
     */
    public static final int paletteColor49 = paletteColor48;
    /**
     * Slots 50 and 51 reuse slots 9 and 5 from further up, which textual initialization order has
     * already filled.
     */
    public static final int paletteColor50 = paletteColor9;
    public static final int paletteColor51 = paletteColor5;
    /** Text and button colours of the themed dialogs. */
    public static final int textColor = ApplicationWrapper.getInstance().getResources().getColor(R.color.dialogTextColor);
    public static final int buttonColor = ApplicationWrapper.getInstance().getResources().getColor(R.color.dialogButtonColor);

    /**
     * Converts the colour to hue, saturation and value, multiplies only the value by factor and
     * converts back. For example, pure red 0xFFFF0000 has value 1.0; a factor of 0.5 gives value
     * 0.5, a red channel of about 128. The one-argument HSVToColor returns a fully opaque colour,
     * so any alpha in the input is lost.
     */
    public static int scaleColorValue(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(hsv);
    }


    /**
     * A fixed factor of 0.9 lowers brightness by a tenth and keeps hue and saturation; a value of
     * 0.8 becomes 0.72. As with scaleColorValue, the result is opaque.
     */
    public static int darkenColor(int color) {
        return scaleColorValue(color, 0.9F);
    }

    /**
     * Uses the same HSV round trip as scaleColorValue but scales saturation by 0.65 instead of
     * value. A fully saturated colour (1.0) ends at 0.65, and a grey (0.0) stays unchanged. Alpha
     * is dropped here as well.
     */
    public static int desaturateColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] *= 0.65F;
        return Color.HSVToColor(hsv);
    }

}
