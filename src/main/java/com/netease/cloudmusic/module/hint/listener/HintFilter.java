/*
 * A predicate that accepts or rejects a HintContainer by returning a boolean.
 */
package com.netease.cloudmusic.module.hint.listener;

import com.netease.cloudmusic.module.hint.view.HintContainer;

public interface HintFilter {
    boolean test(HintContainer container);
}
