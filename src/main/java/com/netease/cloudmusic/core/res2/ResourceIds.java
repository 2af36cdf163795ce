/*
 * Fixed integer resource identifiers held as compile-time constants.
 */
package com.netease.cloudmusic.core.res2;

public final class ResourceIds {

    public static final int primaryResId = 2131755150;

    public static final int secondaryResId = 2131755470;

    public static final int tertiaryResId = 2131756127;

}
