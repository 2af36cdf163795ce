/*
 * Holds two fixed int identifiers as public constants, shared by name across the package.
 */
package com.netease.cloudmusic.impress;

public final class ImpressResIds {

    public static final int primaryId = 2131755051;
    public static final int secondaryId = 2131755052;
}
