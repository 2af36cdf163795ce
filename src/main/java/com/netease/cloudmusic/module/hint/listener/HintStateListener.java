/*
 * Lets an implementer accept or reject a HintItem through a boolean, and receive its enter, exit
 * and clear events.
 */
package com.netease.cloudmusic.module.hint.listener;

import com.netease.cloudmusic.module.hint.view.HintItem;

public interface HintStateListener {
    boolean accept(HintItem item);
    void onEnter(HintItem hintItem);
    void onExit(HintItem hintItem);
    void onClear();
}
