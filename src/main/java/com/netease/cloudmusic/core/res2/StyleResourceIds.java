/*
 * A single style resource identifier held as a compile-time constant.
 */
package com.netease.cloudmusic.core.res2;

public final class StyleResourceIds {

    public static final int styleResId = 2132017195;

}
