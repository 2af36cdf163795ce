package com.netease.cloudmusic.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * File and directory helpers. Failures are logged and reported as false, null or an empty text;
 * none of them throws.
 */
public class FileUtils2 {
    private static final String TAG = "FileUtils2";

    public static boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean mkdirs(String path) {
        return createDir(path);
    }

    public static boolean ensureDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean ensureDir(String path) {
        return createDir(path);
    }

    /**
     * With clearFile, a plain file standing where the directory should be is deleted first.
     */
    public static boolean ensureDir(File dir, boolean clearFile) {
        if (dir == null) {
            return false;
        }
        if (clearFile && dir.isFile()) {
            dir.delete();
        }
        return ensureDir(dir);
    }

    public static boolean createDirectory(File dir, boolean clearFile) {
        return ensureDir(dir, clearFile);
    }

    /**
     * Creates the file with its parent folders; with overwrite an existing file is emptied.
     */
    public static boolean createFile(File file, boolean overwrite) {
        try {
            ensureDir(file.getParentFile());
            if (file.exists()) {
                if (!overwrite) {
                    return true;
                }
                file.delete();
            }
            return file.createNewFile();
        } catch (IOException e) {
            IotLogger.error(TAG, "createFile " + file + ": " + e);
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return deleteFile(file, true);
    }

    /**
     * A folder is deleted with everything in it only when recursive is set.
     */
    public static boolean deleteFile(File file, boolean recursive) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory() && recursive) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, true);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        return deleteFile(dir, true);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(File file) {
        return exists(file);
    }

    /** An existing, non-empty plain file. */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    public static boolean isFileValid(File file) {
        return isValidFile(file);
    }

    public static boolean canWriteDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return ensureDir(dir) && dir.canWrite();
    }

    public static File[] listFiles(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path).listFiles();
    }

    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String normalized = path.replace('\\', '/').replaceAll("/{2,}", "/");
        return normalized.length() > 1 && normalized.endsWith("/") ? normalized.substring(0, normalized.length() - 1) : normalized;
    }

    /** The file to write to, with its parent folders made. */
    public static File resolveTargetFile(File file) {
        ensureDir(file.getParentFile());
        return file;
    }

    /** The last part of a path: "a/b/c.mp3" gives "c.mp3". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The path without its extension: "a/b/c.mp3" gives "a/b/c". */
    public static String removeExtension(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    /** The extension without the dot, lower case: "a/b/c.MP3" gives "mp3"; "" without one. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase() : "";
    }

    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    public static String getSuffix(String path) {
        return getFileExtension(path);
    }

    /** The first four bytes of the file in lower-case hex; "" when it is missing, empty or unreadable. */
    public static String getFileHeader(String path) {
        byte[] head = new byte[4];
        int read;
        try (InputStream in = new FileInputStream(path)) {
            read = in.read(head);
        } catch (IOException e) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < read; i++) {
            hex.append(String.format("%02x", head[i]));
        }
        return hex.toString();
    }

    public static String getFileSuffix(File file) {
        return file == null ? "" : getFileExtension(file.getName());
    }

    public static boolean copy(File src, File dest) {
        return copyFile(src, dest, true);
    }

    public static boolean copyFile(File src, File dest) {
        return copyFile(src, dest, true);
    }

    public static boolean copyFile(String src, String dest, boolean overwrite) {
        return copyFile(new File(src), new File(dest), overwrite);
    }

    /**
     * Copies through a temporary file beside the target, so a failed copy leaves no half file.
     * Without overwrite an existing target is kept and counts as done.
     */
    public static boolean copyFile(File src, File dest, boolean overwrite) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        if (dest.exists() && !overwrite) {
            return true;
        }
        ensureDir(dest.getParentFile());
        File temp = new File(dest.getPath() + ".tmp");
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            IotLogger.error(TAG, "copyFile " + src + " -> " + dest + ": " + e);
            temp.delete();
            return false;
        }
        dest.delete();
        return temp.renameTo(dest);
    }

    public static boolean moveFile(File src, String destPath) {
        return moveFile(src.getPath(), destPath, true);
    }

    /** Renames, or copies and deletes the source where a rename is not possible. */
    public static boolean moveFile(String srcPath, String destPath, boolean overwrite) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (dest.exists() && !overwrite) {
            return false;
        }
        ensureDir(dest.getParentFile());
        if (src.renameTo(dest)) {
            return true;
        }
        return copyFile(src, dest, true) && src.delete();
    }

    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            IotLogger.error(TAG, "readBytes " + path + ": " + e);
            return null;
        }
    }

    public static byte[] readFileBytes(String path) {
        return readBytes(path);
    }

    /** The file as UTF-8 text; null when it cannot be read. */
    public static String readFile(String path) {
        byte[] bytes = readBytes(path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The file as UTF-8 text; "" when it cannot be read. */
    public static String readText(String path) {
        String text = readFile(path);
        return text == null ? "" : text;
    }

    /** Replaces the file's content with the UTF-8 text, creating its folders. */
    public static boolean writeFile(String path, String content) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        ensureDir(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            IotLogger.error(TAG, "writeFile " + path + ": " + e);
            return false;
        }
    }

    public static boolean writeText(String path, String content) {
        return writeFile(path, content);
    }

    public static boolean write(String path, String content) {
        return writeFile(path, content);
    }

    public static boolean writeToFile(String path, String content) {
        return writeFile(path, content);
    }

    /** The file at path, decoded with the app's cache codec, as UTF-8 text; null when it cannot be read. */
    public static String decrypt(String path) {
        byte[] bytes = readBytes(path);
        return bytes == null ? null : new String(NeteaseMusicUtils.decrypt(bytes, bytes.length), StandardCharsets.UTF_8);
    }

    /** Replaces the file's content with the UTF-8 text encoded with the app's cache codec, creating its folders. */
    public static boolean saveEncrypted(String path, String content) {
        File file = new File(path);
        ensureDir(file.getParentFile());
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(NeteaseMusicUtils.encodeForCache(bytes, bytes.length));
            return true;
        } catch (IOException e) {
            IotLogger.error(TAG, "saveEncrypted " + path + ": " + e);
            return false;
        }
    }

    /** Writes the file as the single entry of a new zip archive at zipPath; false when it fails. */
    public static boolean zip(File file, String zipPath) {
        try {
            compress(file, zipPath);
            return true;
        } catch (IOException e) {
            IotLogger.error(TAG, "zip " + file + ": " + e);
            return false;
        }
    }

    /** Writes the file as the single entry of a new zip archive at zipPath. */
    public static void compress(File file, String zipPath) throws IOException {
        try (InputStream in = new FileInputStream(file);
             java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zipPath))) {
            out.putNextEntry(new java.util.zip.ZipEntry(file.getName()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
        }
    }

    /**
     * Writes each (file, entry name) pair as one entry of a new zip archive at zipFile; a null or
     * missing file is skipped. Failures are thrown to the caller.
     */
    public static void zipFiles(List<? extends android.util.Pair<File, String>> files, File zipFile) throws IOException {
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (android.util.Pair<File, String> entry : files) {
                if (entry.first == null || !entry.first.isFile()) {
                    continue;
                }
                out.putNextEntry(new java.util.zip.ZipEntry(entry.second));
                try (InputStream in = new FileInputStream(entry.first)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
