/*
 * A lookup table from ShakeType ordinal to a small index: LEFT gives 1, RIGHT gives 2, and any
 * constant not set stays 0.
 */
package app.palette;

public final class SideSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[PlayerAnimModeController.ShakeType.values().length];

    static {
        $EnumSwitchMapping$0[PlayerAnimModeController.ShakeType.LEFT.ordinal()] = 1;
        $EnumSwitchMapping$0[PlayerAnimModeController.ShakeType.RIGHT.ordinal()] = 2;
    }
}
