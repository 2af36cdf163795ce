/*
 * Two upload regions, HOME and ABROAD.
 */
package com.netease.cloudmusic.core.logsalvage.upload;

public enum Region {
    HOME, ABROAD
}
