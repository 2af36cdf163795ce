/*
 * Receives state changes of an audio effect download, keyed by its identifier.
 */
package com.netease.cloudmusic.audioeffect;

import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectIdentifier;

public interface AudioEffectListener
{
    void onStateChanged(AudioEffectIdentifier identifier, int state);
}
