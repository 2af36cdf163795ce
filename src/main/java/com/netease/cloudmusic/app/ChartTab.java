/*
 * Tab status type with no state of its own, built with a null StatusBase argument.
 */
package com.netease.cloudmusic.app;

public final class ChartTab extends StatusBase {
    public ChartTab() {
        super(null);
    }
}
