package com.netease.cloudmusic.iot;

/** Styleable arrays and attribute indices under the names its callers use, aliasing the generated R. */
public final class Styleables {
    private Styleables() {
    }

    public static final int[] flowLayoutAttrs = R.styleable.flowLayoutAttrs;
}
