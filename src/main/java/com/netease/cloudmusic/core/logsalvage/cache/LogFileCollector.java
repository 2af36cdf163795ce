/*
 * Gathers named files and non-empty directories, then zips them into one archive through
 * FileUtils2.zipFiles. Callers add entries with addFile or addFilePath, can test hasFiles, and
 * finally call writeArchive with a target path.
 */
package com.netease.cloudmusic.core.logsalvage.cache;

import android.util.Pair;

import com.netease.cloudmusic.utils.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

public final class LogFileCollector {
    /**
     * LinkedHashMap keeps insertion order, so archive entries follow the order of the add calls,
     * and adding an existing name replaces its file.
     */
    private final Map<String, File> files;

    public LogFileCollector() {
        this.files = new LinkedHashMap();
    }

    public final void addFile(String name, File path) {
        // A null file, a null or blank name, or a path that does not exist is skipped without any
        // error.
        if (path != null && name != null && !StringsKt.isBlank(name)) {
            if (path.exists()) {
                if (path.isFile()) {
                    this.files.put(name, path);
                } else if (path.isDirectory()) {
                    String[] list = path.list();
                    // A directory whose listing is null or empty is skipped, so only directories
                    // with at least one child are recorded.
                    boolean z = list == null || list.length == 0;
                    if (!z) {
                        this.files.put(name, path);
                    }
                }
            }
        }
    }

    public final void addFilePath(String name, String path) {
        if (path != null && !StringsKt.isBlank(path)) {
            addFile(name, new File(path));
        }
    }

    public final File writeArchive(String path) {
        if (path == null || StringsKt.isBlank(path)) {
            return null;
        }
        File file = new File(path);

        // Any existing file at the target is deleted first, so the archive is written from
        // scratch.
        if (file.exists()) {
            file.delete();
        }

        try {
            Map<String, File> files = this.files;
            ArrayList listTmp = new ArrayList(files.size());
            for (Map.Entry entry : files.entrySet()) {
                // Each pair holds the File first and its name second.
                listTmp.add(Pair.create(entry.getValue(), entry.getKey()));
            }
            FileUtils2.zipFiles(listTmp, file);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final boolean hasFiles() {
        return !this.files.isEmpty();
    }
}
