/*
 * A single callback given the container, the chosen HintItem and the int id of the view involved.
 */
package com.netease.cloudmusic.module.hint.listener;

import com.netease.cloudmusic.module.hint.view.HintContainer;
import com.netease.cloudmusic.module.hint.view.HintItem;

public interface HintSelectionListener {
    void onSelected(HintContainer container, HintItem item, int viewId);
}
