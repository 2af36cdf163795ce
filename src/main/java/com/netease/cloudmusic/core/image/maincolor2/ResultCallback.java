/*
 * Callback that receives either a color as a String or a cancellation.
 */
package com.netease.cloudmusic.core.image.maincolor2;

public interface ResultCallback {

    void onResult(String color);

    void onCancel();
}
