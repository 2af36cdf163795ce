/*
 * Interface that receives effect and animation selections as a name plus an on flag of "1" or "0".
 */
package com.netease.cloudmusic.audioeffect.manager;

public interface AudioEffectStatusListener {
    void onAnimSelected(String name, String on);

    void onAeSelected(String name, String on);
}
