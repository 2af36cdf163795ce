/*
 * Callback that receives an ImageDetectInfo when an image detection result is reported.
 */
package com.netease.cloudmusic.core.ilargeimagedetect;

import com.netease.cloudmusic.core.ilargeimagedetect.meta.ImageDetectInfo;

public interface ImageDetectListener {

    void onDetected(ImageDetectInfo info);
}
