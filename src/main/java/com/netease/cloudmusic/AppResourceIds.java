package com.netease.cloudmusic;

/** Styleable arrays and attribute indices under the names its callers use, aliasing the generated R. */
public final class AppResourceIds {
    private AppResourceIds() {
    }

    public static final int[] IotLyricView = R.styleable.IotLyricView;
    public static final int IotLyricView_lyricFontSize = R.styleable.IotLyricView_lyricFontSize;
    public static final int IotLyricView_lyricFontSizeHighLight = R.styleable.IotLyricView_lyricFontSizeHighLight;
    public static final int IotLyricView_lineType = R.styleable.IotLyricView_lineType;
    public static final int IotLyricView_alignModel = R.styleable.IotLyricView_alignModel;
    public static final int IotLyricView_fadingEdgeLength = R.styleable.IotLyricView_fadingEdgeLength;
}
