/*
 * Callback pair for view exposure: onExposure receives the visible Rect, and onExposureEnd
 * receives no rect.
 */
package com.netease.cloudmusic.datareport.provider;

import android.graphics.Rect;
import android.view.View;

public interface ExposureProvider {

    void onExposure(String appId, String suid, View view, Rect visible);

    void onExposureEnd(String appId, String suid, View view);
}
