/*
 * Callback that receives an event identifier and its parameter map.
 */
package com.netease.cloudmusic.datareport.provider;

import java.util.Map;

public interface EventListener2 {
    void onEvent(String identifier, Map<String, Object> params);
}
