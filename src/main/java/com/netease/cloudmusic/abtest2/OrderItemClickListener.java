package com.netease.cloudmusic.abtest2;

import java.util.List;

/**
 * A set of experiment names a module asks for: getFlags as written, getSubFlags the "FH-" ones
 * without that prefix.
 */
public interface OrderItemClickListener {
    List<String> getFlags();

    List<String> getSubFlags();
}
