/*
 * Declares an empty interface; implementing it requires and adds no methods.
 */
package com.netease.cloudmusic.tv.activity.newplayer;

public interface PlayerCallback {
}
