/*
 * Translates enum constants into small case numbers by indexing an int array with each constant's
 * ordinal. One table covers ResourceCardDialog.Scene and one covers ResourceCardDialog.Result; any
 * constant not assigned below reads as 0.
 */
package com.netease.cloudmusic.app.dialog;

public final class DialogEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[ResourceCardDialog.Scene.values().length];
    /**
     * Allocated and filled in the static block, after the Scene table is complete.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[ResourceCardDialog.Scene.QR_CODE.ordinal()] = 1;
        $EnumSwitchMapping$0[ResourceCardDialog.Scene.EXIT_RESOURCE_CARDS.ordinal()] = 2;
        $EnumSwitchMapping$0[ResourceCardDialog.Scene.AUTO_GRANT_RESOURCE_CARDS.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[ResourceCardDialog.Result.values().length];
        $EnumSwitchMapping$1[ResourceCardDialog.Result.OK.ordinal()] = 1;
        $EnumSwitchMapping$1[ResourceCardDialog.Result.OUT.ordinal()] = 2;
    }
}
