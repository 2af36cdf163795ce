/*
 * Interface for anything that can hand out a list of strings.
 */
package com.netease.cloudmusic.utils;

import java.util.List;

public interface StringListProvider {
    List<String> getItems();
}
