/*
 * Reports an event id for a page id, passing a pv flag along.
 */
package com.netease.cloudmusic.datareport.provider;

public interface EventProvider {

    void reportEvent(String pageId, String eventId, boolean pv);
}
