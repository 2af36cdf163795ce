package com.netease.cloudmusic.abtest2;

/**
 * Listener for experiment checks; the managers here accept none.
 */
public interface ExperimentListener {
}
