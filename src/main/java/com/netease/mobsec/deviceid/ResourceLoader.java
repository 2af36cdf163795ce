package com.netease.mobsec.deviceid;

import android.content.Context;

import java.io.File;

/** Copies a native library out of the installed package into outPath (see ApkResourceExtractor). */
public interface ResourceLoader {
    void extractEntry(Context context, String[] abis, String path, File outPath, LibraryLoader libraryLoader);
}
