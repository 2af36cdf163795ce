package com.netease.cloudmusic.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's image view: a CommonSimpleDraweeView, with rounded corners when the layout gives a
 * radius.
 */
public class NeteaseMusicSimpleDraweeView extends CommonSimpleDraweeView {

    public NeteaseMusicSimpleDraweeView(Context context) {
        super(context);
    }

    public NeteaseMusicSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeteaseMusicSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether a night-theme cover may go over the image; the feature dialog turns it off. */
    private boolean needApplyNightCover = true;

    public void setNeedApplyNightCover(boolean needApplyNightCover) {
        this.needApplyNightCover = needApplyNightCover;
    }
}
