/*
 * Holds three int resource identifiers, fixed once when the class is initialised in its static
 * block.
 */
package com.netease.cloudmusic.resources;

public final class ResourceIds {
    public static final int idFirst;
    public static final int idSecond;
    public static final int idThird;

    static {
        idFirst = 2132284006;
        idSecond = 2132284007;
        idThird = 2132284008;
    }
}
