/*
 * Maps names to view ids in the generated R, one static final field each, for callers that look up
 * views by id. Each field name matches its id name exactly, with the ids' own mix of camelCase and
 * snake_case. The class has no state and no methods.
 */
package com.netease.cloudmusic.iot;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ViewIds {
    /**
     * Private so the holder is never instantiated.
     */
    private ViewIds() {
    }

    /**
     * Fields are in ASCII order (truePriceLinear before true_price_unit, since 'P' sorts before
     * '_'); keep that order when adding an id so a duplicate is easy to spot.
     */
    public static final int errorButton = R.id.errorButton;
    public static final int errorState = R.id.errorState;
    public static final int errorText = R.id.errorText;
    public static final int immersiveBackground = R.id.immersiveBackground;
    public static final int immersiveContainer = R.id.immersiveContainer;
    public static final int immersiveMainTitle = R.id.immersiveMainTitle;
    public static final int immersiveSubTitle = R.id.immersiveSubTitle;
    public static final int immersiveVideo = R.id.immersiveVideo;
    public static final int immersiveWave = R.id.immersiveWave;
    public static final int item_product_info_left_big = R.id.item_product_info_left_big;
    public static final int listView = R.id.listView;
    public static final int mask = R.id.mask;
    public static final int maskHorizontalTop = R.id.maskHorizontalTop;
    /**
     * Names match the id names as spelled, maskVertial included; renaming a field here changes
     * only the Java name, not the id the layouts use.
     */
    public static final int maskVertial = R.id.maskVertial;
    public static final int member_type_desc = R.id.member_type_desc;
    public static final int member_type_name = R.id.member_type_name;
    public static final int oldPrice = R.id.oldPrice;
    public static final int rcmdList = R.id.rcmdList;
    public static final int rcmdRefresh = R.id.rcmdRefresh;
    public static final int resourceContainer = R.id.resourceContainer;
    public static final int resourceTitle = R.id.resourceTitle;
    public static final int scan_point = R.id.scan_point;
    public static final int scrollView = R.id.scrollView;
    public static final int tablayout = R.id.tablayout;
    public static final int truePrice = R.id.truePrice;
    public static final int truePriceLinear = R.id.truePriceLinear;
    public static final int true_price_unit = R.id.true_price_unit;
    public static final int tvLabel = R.id.tvLabel;
    public static final int tv_full_screen = R.id.tv_full_screen;
    public static final int viewPager = R.id.viewPager;
}
