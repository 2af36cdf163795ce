/*
 * Holds three integer string resource id constants, named by their position.
 */
package com.netease.cloudmusic.reportcore;

public final class ReportStringIds {
    public static final int firstResId = 2131755911;
    public static final int secondResId = 2131755913;
    public static final int thirdResId = 2131755914;
}
