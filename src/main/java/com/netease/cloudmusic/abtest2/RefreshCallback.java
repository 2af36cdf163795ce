package com.netease.cloudmusic.abtest2;

import org.json.JSONArray;

/**
 * Receives the experiment list after a refresh has parsed and saved it.
 */
public interface RefreshCallback {
    void onRefresh(JSONArray abTests);
}
