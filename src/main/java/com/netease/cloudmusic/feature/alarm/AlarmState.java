/*
 * Serializable holder of an index, plus the directory path for alarm files, built once at class
 * load from the external storage root.
 */
package com.netease.cloudmusic.feature.alarm;

import android.os.Environment;

import com.netease.cloudmusic.MusicConfig;

import java.io.File;
import java.io.Serializable;

public class AlarmState implements Serializable{

    private static final long serialVersionUID = -7225833078010891399L;

    /**
     * Evaluated when the class is first loaded, so it reflects the storage path at that moment.
     */
    public static final String alarmDir = MusicConfig.getStorageRootDir(Environment.getExternalStorageDirectory().getPath()) + File.separator + "Alarm";

    private int index;

    public int getIndex() {
        return index;
    }

}
