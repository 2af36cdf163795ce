/*
 * Holds a single integer resource id constant.
 */
package com.netease.cloudmusic.reportcore;

public final class ReportResIds {

    public static final int resId = 2132281677;
}
