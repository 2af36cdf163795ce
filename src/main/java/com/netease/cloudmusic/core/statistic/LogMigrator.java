/*
 * Moves leftover statistic log files from older layouts into the current flush directory. Both
 * migrate methods collect files for user id "0" and for the current user. For each file, BILogger
 * supplies a fresh name in the migrate directory, and BILogger.migrateLog rewrites the content
 * there with user info. The result is then renamed into the flush directory under the same name. A
 * source file is deleted only after its move succeeds, so failed files stay for a later run.
 */
package com.netease.cloudmusic.core.statistic;

import android.text.TextUtils;

import com.netease.cloudmusic.log.bilog.BILogger;
import com.netease.cloudmusic.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class LogMigrator {
    private static File createLogFile(String dir, String prefix) {
        return new File(BILogger.getAvailableName(dir, prefix));
    }

    static void migrateV0Logs(StatisticPaths paths) {
        // Nothing is migrated without a file provider, for the default user, or when there is no
        // user info to write.
        if (paths == null || paths.getFileProvider() == null || UserIdUtils.isDefaultUser() || TextUtils.isEmpty(paths.getUserInfo())) {
            return;
        }

        // Being a set, this holds a single entry when the current user id is itself "0".
        Set<String> userSet = new HashSet<>();
        userSet.add("0");
        userSet.add(UserIdUtils.getUserId());

        for (String userId : userSet) {
            List<File> files = paths.getFileProvider().invoke(userId);
            if (files == null) {
                continue;
            }
            for (File file : files) {
                File migrateTo = createLogFile(paths.getMigrateDir(), paths.getFlushPrefix());
                File flushTo = new File(paths.getFlushDir(), migrateTo.getName());
                // When paths is enabled every file gets the user info; otherwise files of the
                // default user id get an empty string.
                String userInfo = (paths.isEnabled() || !UserIdUtils.isDefaultUserId(userId)) ? paths.getUserInfo() : "";
                // Short-circuit: the delete runs only after a successful move, including an empty
                // source, for which moveLogFile returns true at once.
                if (moveLogFile(file, migrateTo, flushTo, userInfo) && file.delete()) {
                    String message = "migrated V0 log file from=" + file.getAbsolutePath() + ", to=" + migrateTo.getAbsolutePath();
                }
            }
        }
    }

    static void migrateV1Logs(StatisticPaths paths) {
        if (paths == null) {
            return;
        }

        // Same guards as V0 except that no file provider is needed, because files are listed from
        // each user's cache and flush paths.
        if (UserIdUtils.isDefaultUser() || TextUtils.isEmpty(paths.getUserInfo())) {
            return;
        }

        Set<String> userSet = new HashSet<>();
        userSet.add("0");
        userSet.add(UserIdUtils.getUserId());

        for (String userId : userSet) {
            String dirCache = paths.getCachePath(userId);
            String dirFlush = paths.getFlushPath(userId);
            List<File> files = new ArrayList<>();
            // Cache directories leave out .seq and .lock files, while flush directories contribute
            // every non-directory entry.
            files.addAll(listLogFilesExcludingLocks(dirCache));
            files.addAll(listAllFiles(dirFlush));
            for (File file : files) {
                File migrateTo = createLogFile(paths.getMigrateDir(), paths.getFlushPrefix());
                File flushTo = new File(paths.getFlushDir(), migrateTo.getName());
                String userInfo = (paths.isEnabled() || !UserIdUtils.isDefaultUserId(userId)) ? paths.getUserInfo() : "";
                if (moveLogFile(file, migrateTo, flushTo, userInfo) && file.delete()) {
                    String message = "migrated V1 log file from=" + file.getAbsolutePath() + ", to=" + migrateTo.getAbsolutePath();
                }
            }
        }
    }

    private static boolean moveLogFile(File src, File migrateTo, File flushTo, String userInfo) {
        // An existing empty source counts as migrated, so the caller simply deletes it; a source
        // that does not exist still goes on to migrateLog.
        if (src.exists() && src.length() == 0) {
            // 源日志为空，不用处理，直接删除
            return true;
        }

        if (migrateTo.getParentFile() == null) {
            return false;
        }

        // Parent directories are created before writing and again before renaming, because the
        // migrate and flush directories can differ.
        FileUtils2.createDirectory(migrateTo.getParentFile(), true);
        if (!BILogger.migrateLog(src.getAbsolutePath(), migrateTo.getAbsolutePath(), userInfo)) {
            return false;
        }

        if (flushTo.getParentFile() == null) {
            return false;
        }

        FileUtils2.createDirectory(flushTo.getParentFile(), true);
        // The file reaches the flush directory only after migrateLog has succeeded; a failed
        // rename returns false and the caller keeps the source.
        return migrateTo.renameTo(flushTo);
    }

    private static List<File> listLogFilesExcludingLocks(String absolutePath) {
        List<File> fileList = new ArrayList<>();
        if (!StatisticChecks.isDirectory(absolutePath)) {
            return fileList;
        }

        File directory = new File(absolutePath);
        // Suffix tests lower-case the name first, so .SEQ or .Lock files are excluded too;
        // subdirectories are skipped.
        File[] files = directory.listFiles((dir, name) -> {
            File file = new File(dir, name);
            boolean isSeq = name.toLowerCase().endsWith(".seq");
            boolean isLock = name.toLowerCase().endsWith(".lock");
            return !file.isDirectory() && !isSeq && !isLock;
        });

        // listFiles returns null when the directory can't be read; in that case, as with no
        // matches, an empty list comes back.
        if (files == null || files.length == 0) {
            return fileList;
        }

        fileList.addAll(Arrays.asList(files));
        return fileList;
    }

    private static List<File> listAllFiles(String absolutePath) {
        List<File> fileList = new ArrayList<>();
        if (!StatisticChecks.isDirectory(absolutePath)) {
            return fileList;
        }

        File directory = new File(absolutePath);
        File[] files = directory.listFiles((dir, name) -> {
            File file = new File(dir, name);
            return !file.isDirectory();
        });

        if (files == null || files.length == 0) {
            return fileList;
        }

        fileList.addAll(Arrays.asList(files));
        return fileList;
    }
}
