/*
 * Lets callers mark an impression view as an ad, set its type and attach a callback.
 */
package com.netease.cloudmusic.ui.ad;

import com.netease.cloudmusic.utils.ScrollAwareViewHelper;

public interface AdImpressInterface {
    void setIsAd(boolean isAd);
    void setAdType(int type);
    void setImpressListener(ScrollAwareViewHelper.Callback2 impressInfoCallback2);
}
