/*
 * Exposes an int position through a single read-only getter.
 */
package com.netease.cloudmusic.theme.ui.tabs;

public interface HasPosition {
    int getPosition();
}
