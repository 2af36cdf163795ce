/*
 * Lookup table indexed by Moshi token ordinal: NULL maps to 1, STRING maps to 2, and every other
 * token maps to 0.
 */
package com.netease.cloudmusic.network.retrofit;

import com.squareup.moshi.JsonReader;

public final class StringTokenSwitchMapping
{
    public static final int[] $EnumSwitchMapping$0 = new int[JsonReader.Token.values().length];

    static {
        $EnumSwitchMapping$0[JsonReader.Token.NULL.ordinal()] = 1;
        $EnumSwitchMapping$0[JsonReader.Token.STRING.ordinal()] = 2;
    }
}
