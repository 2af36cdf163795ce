/*
 * Interface that maps a vip value to the name AudioEffectManager passes to its status listener.
 */
package com.netease.cloudmusic.audioeffect.manager;

public interface AudioEffectNameProvider {
    boolean isAvailable();
    String getAeName(int vip);
}
