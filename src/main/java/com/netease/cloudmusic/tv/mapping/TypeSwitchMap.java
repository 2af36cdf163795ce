/*
 * Holds a table indexed by TypedBlock.Type ordinal that gives TYPE1 to TYPE4 the case numbers 1 to
 * 4; other types read 0.
 */
package com.netease.cloudmusic.tv.mapping;

public final class TypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[TypedBlock.Type.values().length];

    static {
        $EnumSwitchMapping$0[TypedBlock.Type.TYPE1.ordinal()] = 1;
        $EnumSwitchMapping$0[TypedBlock.Type.TYPE2.ordinal()] = 2;
        $EnumSwitchMapping$0[TypedBlock.Type.TYPE3.ordinal()] = 3;
        $EnumSwitchMapping$0[TypedBlock.Type.TYPE4.ordinal()] = 4;
    }
}
