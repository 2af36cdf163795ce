/*
 * An image view that, after the inherited theme reset, replaces its background with ThemeHelper's
 * selector built with the argument -1, keeping its padding.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.utils.DeviceUtils;

public class CustomThemeIconWithBackgroundImageView extends ThemeImageView {

    public CustomThemeIconWithBackgroundImageView(Context context, AttributeSet attr) {
        super(context, attr);

    }

    @Override
    public void onThemeReset() {
        super.onThemeReset();
        DeviceUtils.setBackgroundKeepPadding(this, ThemeHelper.getBgSelector(getContext(), -1));
    }

}
