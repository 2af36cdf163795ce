package com.netease.cloudmusic.common.framework;

/**
 * How a list item tells the adapter's differ whether another item is the same one and whether its
 * contents changed.
 */
public interface ICompare {

    boolean areItemsTheSame(Object compareTo);

    boolean areContentsTheSame(Object compareTo);

    String getKey();
}
