/*
 * Interface for a callback that downloads an effect image from a URL into a file.
 */
package com.netease.cloudmusic.audioeffect.manager;

import java.io.File;

public interface AudioEffectImageDownloader {
    void downloadImage(String url, File dest, boolean isBlur);
}
