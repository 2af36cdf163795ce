package com.netease.cloudmusic.iot;

/** Styleable arrays and attribute indices under the names its callers use, aliasing the generated R. */
public final class AttrIdTable {
    private AttrIdTable() {
    }

    public static final int[] countDownButton = R.styleable.countDownButton;
    public static final int[] PlaylistStackView = R.styleable.PlaylistStackView;
    public static final int[] TVButton = R.styleable.TVButton;
    public static final int[] TV_EXTENSION_VIEW = R.styleable.TV_EXTENSION_VIEW;
    public static final int[] attrIdSet263 = R.styleable.attrIdSet263;
    public static final int[] SelectFlipper = R.styleable.SelectFlipper;
    public static final int[] FadingVerticalGridView = R.styleable.FadingVerticalGridView;
}
