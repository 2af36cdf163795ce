package com.netease.cloudmusic.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

/**
 * The centred dialog that introduces a feature: a fixed width, the given content view.
 */
public class FeatureDialog extends Dialog {

    private static final int WIDTH_DP = 280;

    public FeatureDialog(Context context, View contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView, new ViewGroup.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The dialog's width in pixels. */
    public int getWidth() {
        return NeteaseMusicUtils.dpToPx(WIDTH_DP);
    }
}
