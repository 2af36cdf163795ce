package com.netease.cloudmusic.commonui;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class CommonUiAttrs {
    private CommonUiAttrs() {
    }

    public static final int colorSchemeAttr = R.style.colorSchemeAttr;
}
