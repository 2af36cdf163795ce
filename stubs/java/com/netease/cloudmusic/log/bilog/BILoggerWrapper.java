// Stand-in for the native bilog writer (libbilog, not served): writes each log line with its
// sequence number to a plain file under the cache dir, moves full or flushed files to the flush
// dir and offers them to the listener, deleting those it accepts.
package com.netease.cloudmusic.log.bilog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class BILoggerWrapper {
    private static final String HEADER = "#bilog ";
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Writer> WRITERS = new ConcurrentHashMap<>();

    private static final class Writer {
        String cacheDir, flushDir, token;
        int maxFileBytes, uploadMode;
        LoggerListenerWrapper listener;
        String userInfo = "";
        long seq;
        File current;
    }

    static long _allocate() {
        long handle = HANDLES.incrementAndGet();
        WRITERS.put(handle, new Writer());
        return handle;
    }

    static void _deallocate(long handle) {
        Writer w = WRITERS.remove(handle);
        if (w != null) roll(w);
    }

    void _open(long handle, String cacheRoot, String flushRoot, String sequenceRoot, String token, String tokenName,
               String flushDirName, int maxFileBytes, int sizeLimit, int uploadMode, LoggerListenerWrapper listener,
               String sequenceName, String userInfo) {
        Writer w = WRITERS.get(handle);
        if (w == null) return;
        synchronized (w) {
            w.cacheDir = cacheRoot + File.separator + token;
            w.flushDir = flushRoot + File.separator + token;
            w.token = token;
            w.maxFileBytes = maxFileBytes;
            w.uploadMode = uploadMode;
            w.listener = listener;
            w.userInfo = userInfo == null ? "" : userInfo;
            new File(w.cacheDir).mkdirs();
            new File(w.flushDir).mkdirs();
        }
    }

    void _setSeq(long handle, int seq) {
        Writer w = WRITERS.get(handle);
        if (w != null) w.seq = seq;
    }

    void _setFlushInterval(long handle, int interval) {
    }

    void _setUserInfo(long handle, String userInfo) {
        Writer w = WRITERS.get(handle);
        if (w == null) return;
        synchronized (w) {
            roll(w);
            w.userInfo = userInfo == null ? "" : userInfo;
        }
    }

    void _writeLog(long handle, String log) {
        Writer w = WRITERS.get(handle);
        if (w == null || w.cacheDir == null) return;
        synchronized (w) {
            try {
                if (w.current == null) {
                    w.current = new File(_getAvailableName(w.cacheDir, w.token));
                    write(w.current, HEADER + UUID.randomUUID() + " " + w.userInfo + "\n", false);
                }
                write(w.current, (w.seq++) + "\t" + log.replace('\n', ' ') + "\n", true);
                if (w.maxFileBytes > 0 && w.current.length() >= w.maxFileBytes) roll(w);
            } catch (IOException e) {
                w.listener.onError(-1, "write failed: " + e.getMessage());
            }
        }
    }

    void _flush(long handle) {
        Writer w = WRITERS.get(handle);
        if (w == null || w.flushDir == null) return;
        synchronized (w) {
            roll(w);
            if (w.uploadMode != BILogger.STATE_ACTIVE) return;
            File[] files = new File(w.flushDir).listFiles(File::isFile);
            if (files == null || files.length == 0) return;
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++) paths[i] = files[i].getAbsolutePath();
            ArrayList<String> accept = new ArrayList<>();
            w.listener.onUpload(w.token, paths, accept, new ArrayList<>());
            for (String p : accept) new File(p).delete();
            w.listener.onLog("upload cb " + accept.size() + " files");
        }
    }

    // Moves the file being written to the flush dir, where it waits for upload.
    private static void roll(Writer w) {
        if (w.current == null) return;
        File dest = new File(_getAvailableName(w.flushDir, w.token));
        if (!w.current.renameTo(dest)) w.current.delete();
        w.current = null;
    }

    static boolean _migrateSingleLog(String path, String dest, String userInfo) {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line = in.readLine();
            if (line == null || !line.startsWith(HEADER)) return false;
            StringBuilder out = new StringBuilder(HEADER).append(line.substring(HEADER.length()).split(" ", 2)[0])
                    .append(' ').append(userInfo).append('\n');
            while ((line = in.readLine()) != null) out.append(line).append('\n');
            write(new File(dest), out.toString(), false);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static String _getAvailableName(String dir, String prefix) {
        new File(dir).mkdirs();
        long stamp = System.currentTimeMillis();
        File f = new File(dir, prefix + "_" + stamp);
        for (int i = 1; f.exists(); i++) f = new File(dir, prefix + "_" + stamp + "_" + i);
        return f.getAbsolutePath();
    }

    static void _checkHeader(String path, BILogHeaderInfo info) {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line = in.readLine();
            if (line == null || !line.startsWith(HEADER)) {
                info.errorCode = -2;
                return;
            }
            String[] head = line.substring(HEADER.length()).split(" ", 2);
            info.uuid = UUID.fromString(head[0]);
            info.userInfo = head.length > 1 ? head[1] : "";
            while ((line = in.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) continue;
                long seq = Long.parseLong(line.substring(0, tab));
                if (info.seqStart < 0) info.seqStart = seq;
                info.seqEnd = seq;
                info.seqs.add(seq);
            }
        } catch (IOException | IllegalArgumentException e) {
            info.errorCode = -1;
        }
    }

    private static void write(File f, String text, boolean append) throws IOException {
        try (BufferedWriter out = new BufferedWriter(new FileWriter(f, append))) {
            out.write(text);
        }
    }
}
