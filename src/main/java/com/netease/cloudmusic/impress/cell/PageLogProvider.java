/*
 * Supplies the page name to use when logging impressions.
 */
package com.netease.cloudmusic.impress.cell;

public interface PageLogProvider {
    String getPageForLog();
}
