/*
 * Associates a report View with a puid string.
 */
package com.netease.cloudmusic.datareport.provider;

import android.view.View;

public interface ViewBinder {

    void bindView(String puid, View reportView);
}
