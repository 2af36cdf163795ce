/*
 * A single-method callback; implementers react in onDateChange, which takes no arguments.
 */
package com.netease.cloudmusic.core.listener;

public interface DateChangeListener {

    void onDateChange();

}
