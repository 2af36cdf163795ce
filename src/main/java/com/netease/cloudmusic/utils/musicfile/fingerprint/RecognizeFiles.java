/*
 * Keeps fingerprint PCM files in a "recognize" folder under the app's files directory. The path is
 * computed once, when the class loads, so the application instance must already exist by then.
 */
package com.netease.cloudmusic.utils.musicfile.fingerprint;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.lyric.storage.StoragePaths;

import java.io.File;

public class RecognizeFiles {


    public static final String recognizeDir = NeteaseMusicApplication.getInstance().getFilesDir().getPath()
            + File.separator + "recognize" + File.separator;


    public static File getRecognizeFile(String name) {
        return StoragePaths.getOrCreateFile(RecognizeFiles.recognizeDir, name, "_pcm");
    }


}
