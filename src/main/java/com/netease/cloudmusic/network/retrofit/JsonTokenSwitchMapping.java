/*
 * Lookup tables indexed by Moshi JsonReader.Token ordinal that give each token a small case number
 * for switch statements; tokens that are not assigned keep the array default of 0. Table 0 maps
 * NULL, BEGIN_OBJECT, BEGIN_ARRAY and NAME to 1 through 4. Table 1 uses the same four and adds
 * BOOLEAN as 5 and NUMBER as 6.
 */
package com.netease.cloudmusic.network.retrofit;

import com.squareup.moshi.JsonReader;

public final class JsonTokenSwitchMapping
{
    /**
     * Sized from values(), so every token ordinal is a valid index.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[JsonReader.Token.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        JsonReader.Token nullToken = JsonReader.Token.NULL;
        $EnumSwitchMapping$0[nullToken.ordinal()] = 1;
        JsonReader.Token beginObjectToken = JsonReader.Token.BEGIN_OBJECT;
        $EnumSwitchMapping$0[beginObjectToken.ordinal()] = 2;
        JsonReader.Token beginArrayToken = JsonReader.Token.BEGIN_ARRAY;
        $EnumSwitchMapping$0[beginArrayToken.ordinal()] = 3;
        JsonReader.Token nameToken = JsonReader.Token.NAME;
        $EnumSwitchMapping$0[nameToken.ordinal()] = 4;
        $EnumSwitchMapping$1 = new int[JsonReader.Token.values().length];
        $EnumSwitchMapping$1[nullToken.ordinal()] = 1;
        $EnumSwitchMapping$1[beginObjectToken.ordinal()] = 2;
        $EnumSwitchMapping$1[beginArrayToken.ordinal()] = 3;
        $EnumSwitchMapping$1[nameToken.ordinal()] = 4;
        $EnumSwitchMapping$1[JsonReader.Token.BOOLEAN.ordinal()] = 5;
        $EnumSwitchMapping$1[JsonReader.Token.NUMBER.ordinal()] = 6;
    }
}
