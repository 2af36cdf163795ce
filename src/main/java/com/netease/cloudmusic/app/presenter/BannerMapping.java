/*
 * Maps TVBannerPresenter.BannerType by ordinal to case numbers: MINE is 1, VIP_CONTENT is 2, and
 * any other type reads 0.
 */
package com.netease.cloudmusic.app.presenter;

public final class BannerMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[TVBannerPresenter.BannerType.values().length];

    static {
        $EnumSwitchMapping$0[TVBannerPresenter.BannerType.MINE.ordinal()] = 1;
        $EnumSwitchMapping$0[TVBannerPresenter.BannerType.VIP_CONTENT.ordinal()] = 2;
    }
}
