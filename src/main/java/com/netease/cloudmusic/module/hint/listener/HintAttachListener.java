/*
 * A pair of callbacks that an implementer receives with the HintContainer, one on attach and one
 * on detach.
 */
package com.netease.cloudmusic.module.hint.listener;

import com.netease.cloudmusic.module.hint.view.HintContainer;

public interface HintAttachListener {
    void onAttached(HintContainer hintContainer);
    void onDetached(HintContainer hintContainer);
}
