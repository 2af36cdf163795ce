package com.netease.cloudmusic.commonui;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class CommonUiLayouts {
    private CommonUiLayouts() {
    }

    public static final int datePickerView = R.layout.date_picker_view;
}
