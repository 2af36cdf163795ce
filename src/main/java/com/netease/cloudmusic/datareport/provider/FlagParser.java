/*
 * Versioned parser that maps a parameter map to a string and boolean kotlin Pair.
 */
package com.netease.cloudmusic.datareport.provider;

import java.util.Map;

import kotlin.Pair;

public interface FlagParser {

    int getVersion();

    Pair<String, Boolean> parseFlag(Map<String, ? extends Object> params);


}
