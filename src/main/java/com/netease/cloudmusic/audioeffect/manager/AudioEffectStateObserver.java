/*
 * Marker interface with no methods; AudioEffectManager only stores an instance.
 */
package com.netease.cloudmusic.audioeffect.manager;

public interface AudioEffectStateObserver {
}
