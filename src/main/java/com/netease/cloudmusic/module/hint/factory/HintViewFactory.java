/*
 * Subclasses turn a Context, a string tag and Hint data into a HintItem.
 */
package com.netease.cloudmusic.module.hint.factory;

import android.content.Context;

import com.netease.cloudmusic.module.hint.meta.Hint;
import com.netease.cloudmusic.module.hint.view.HintItem;

public abstract class HintViewFactory {
    public abstract HintItem create(Context context, String tag, Hint hint);
}
