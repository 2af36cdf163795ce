/*
 * One static page id string, volatile so writes show up on other threads; it starts empty.
 */
package com.netease.cloudmusic.network.utils;

public final class PageIdHolder {

    public static volatile String currentPageId = "";
}
