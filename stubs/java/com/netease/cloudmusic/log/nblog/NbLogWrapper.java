// Stand-in for the JNI wrapper of the app-private native log library "nblog": each handle is a
// log directory; open names the file there, and write appends one line to it.
package com.netease.cloudmusic.log.nblog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class NbLogWrapper {
    private static final List<File[]> logs = new ArrayList<>();

    private NbLogWrapper() {
    }

    static synchronized long _allocate(String dir) {
        logs.add(new File[]{new File(dir), null});
        return logs.size();
    }

    static synchronized void _open(long handle, String filename, long fileSize, long fileCount, long interval, long retention) {
        File[] log = logs.get((int) handle - 1);
        log[0].mkdirs();
        log[1] = new File(log[0], filename);
    }

    static synchronized void _write(long handle, String msg) {
        File file = logs.get((int) handle - 1)[1];
        if (file == null) {
            return;
        }
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(msg);
            out.write('\n');
        } catch (IOException ignored) {
        }
    }

    static void _flush(long handle) {
    }
}
