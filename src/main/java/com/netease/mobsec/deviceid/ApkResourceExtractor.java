/*
 * Copies one named entry out of the app's own installed APKs into a file on disk. extractEntry
 * asks findEntry for the entry, which it builds from a decoded prefix, each ABI in the given order
 * and the requested path. findEntry hands back the open ZipFile together with the entry, and
 * extractEntry both streams from it and closes it. When no APK holds the entry,
 * listMatchingEntries scans every APK with a regex to collect the ABI directories that do exist,
 * and those go into an ExtractionException. The copy itself runs for at most five attempts and
 * checks the written length after each one.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkResourceExtractor implements ResourceLoader {
    @Override
    public void extractEntry(Context ctx, String[] archs, String path, File outPath, LibraryLoader libraryLoader) {
        ApkEntry file = null;
        try {
            file = findEntry(ctx, archs, path, libraryLoader);
            if (file == null) {
                String[] allLibs;
                try {
                    // The listing only feeds the error message, so any failure in it becomes that
                    // message's single array element and the missing-entry exception is still
                    // thrown.
                    allLibs = listMatchingEntries(ctx, path);
                } catch (Exception e) {
                    allLibs = new String[]{e.toString()};
                }
                ExtractionException exception = new ExtractionException(path, archs, allLibs);
                throw exception;
            }

            // A failed file creation, an IOException or a length mismatch each moves on to the
            // next attempt. After the fifth failure the method returns without throwing.
            for (int attempt = 0; ; attempt++) {
                if (attempt >= 5) {
                    decryptString(new char[]{}, "");
                    return;
                }
                String.format(Locale.US, decryptString(new char[]{}, ""), path);

                try {
                    // createNewFile returning false for a file that did not exist means creation
                    // failed. An existing file is kept here and truncated by the FileOutputStream
                    // below.
                    if (!outPath.exists() && !outPath.createNewFile()) {
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                }

                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = file.zipFile.getInputStream(file.entry);
                    out = new FileOutputStream(outPath);
                    byte[] buffer = new byte[4096];
                    int read;
                    long copyBytes = 0;
                    // copyBytes counts every byte written. For example, an entry of 4096+100 bytes
                    // gives 4196, and the file on disk must report the same length.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        copyBytes += (long) read;
                    }

                    out.flush();
                    // sync pushes the data to storage before the length check, so outPath.length()
                    // reflects what was actually written.
                    out.getFD().sync();
                    if (copyBytes != outPath.length()) {
                        // incomplete copy, try again
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                } finally {
                    // The streams are closed on every attempt so retries do not leak them. The
                    // ZipFile stays open until the outer finally.
                    closeQuietly(in);
                    closeQuietly(out);
                }

                // Passing false as ownerOnly makes the file readable and executable by all users.
                // setWritable(true) keeps write access for the owner only.
                outPath.setReadable(true, false);
                outPath.setExecutable(true, false);
                outPath.setWritable(true);
                return;
            }
        } finally {
            // The ZipFile returned inside ApkEntry belongs to this method and is closed here on
            // every exit, including the thrown ExtractionException.
            if (file != null) {
                closeQuietly(file.zipFile);
            }
        }
    }

    /**
     * APKs are tried in getSourceDirs order and ABIs in array order, so the first matching pair
     * wins. The returned ZipFile is still open and the caller must close it. Returns null when no
     * APK opens or none contains the entry.
     */
    public final ApkEntry findEntry(Context context, String[] archs, String path, LibraryLoader libraryLoader) {
        String[] sourceDirs = getSourceDirs(context);

        for (String sourceDir : sourceDirs) {
            ZipFile file = null;

            // Opening is tried up to five times. If every try throws, file stays null and this APK
            // is skipped.
            for (int i = 0; i < 5; ++i) {
                try {
                    // Mode 1 is ZipFile.OPEN_READ.
                    file = new ZipFile(new File(sourceDir), 1);
                    break;
                } catch (IOException ignored) {
                }
            }

            if (file != null) {
                for (int i = 0; i < 5; i++) {
                    for (String currArch : archs) {
                        // With arch "arm64-v8a" and path "libx.so", the entry name ends in
                        // separator + "arm64-v8a" + separator + "libx.so".
                        String libraryPath = decryptString(new char[]{}, "")
                                + File.separatorChar + currArch + File.separatorChar + path;
                        String infoFormat = decryptString(new char[]{}, "");
                        libraryLoader.getClass();
                        String.format(Locale.US, infoFormat, libraryPath, sourceDir);

                        ZipEntry ze = file.getEntry(libraryPath);
                        if (ze != null) {
                            return new ApkEntry(file, ze);
                        }
                    }
                }

                // The archive is closed only when nothing matched. On a match it stays open inside
                // the returned ApkEntry.
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Keeps the located entry together with the archive that owns it, because getInputStream must
     * be called on that same ZipFile.
     */
    public static class ApkEntry {
        public ZipFile zipFile;
        public ZipEntry entry;

        public ApkEntry(ZipFile zipFile, ZipEntry entry) {
            this.zipFile = zipFile;
            this.entry = entry;
        }
    }

    // Decodes an obfuscated string in place using the given key.
    public static String decryptString(char[] chars, String key) {
        // Rewrites chars in place and returns them as a new String. The key must be non-empty
        // whenever chars is non-empty, since i % length is used as an index.
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Because & binds tighter than ^, chars above 0xff are XORed with only the low byte of
            // the key character.
            if (c > '\u00ff') {
                chars[i] = (char) ((c ^ 0xff & key.charAt(i % length)) & 0xffff);
            } else {
                // Byte-sized chars are rotated right by one, have the index added and XORed, get
                // 164 added, are rotated again, have 92 subtracted, are rotated left by five and
                // are finally XORed with the key byte, all kept within 0..255.
                int step1 = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 164 & 0xff;
                int step2 = ((step1 << 7 & 0xff ^ step1 >> 1 & 0xff) & 0xff) - 92 & 0xff;
                chars[i] = (char) (((step2 << 5 & 0xff | step2 >> 3 & 0xff) & 0xff ^ key.charAt(i % length)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Accepts null and swallows any IOException from close.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The base APK always comes first, followed by any split APKs. Below API 21 only the base APK
     * is returned.
     */
    public final String[] getSourceDirs(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (Build.VERSION.SDK_INT < 21) {
            return new String[]{appInfo.sourceDir};
        } else {
            String[] split = appInfo.splitSourceDirs;
            String[] result;
            // A null or empty split list yields just the base APK.
            if (split != null && split.length != 0) {
                result = new String[split.length + 1];
                result[0] = appInfo.sourceDir;
                System.arraycopy(split, 0, result, 1, split.length);
            } else {
                result = new String[]{appInfo.sourceDir};
            }

            return result;
        }
    }

    /**
     * Returns group 1 of every entry name that matches, across all APKs that open. The HashSet
     * drops duplicates, so the order of the result is unspecified.
     */
    public final String[] listMatchingEntries(Context context, String path) {
        String pattern = decryptString(new char[]{}, "");
        String lib = decryptString(new char[]{}, "");
        String libFmt = decryptString(new char[]{}, "");
        // The regex joins three decoded parts and the path with the separator character. Group 1
        // must come from those parts.
        Pattern p = Pattern.compile(pattern + File.separatorChar + lib + File.separatorChar + libFmt + File.separatorChar + path);
        HashSet<String> arch = new HashSet<>();
        String[] sourceDirs = getSourceDirs(context);

        for (String sourceDir : sourceDirs) {
            ZipFile file;
            try {
                file = new ZipFile(new File(sourceDir), 1);
            } catch (IOException e) {
                continue;
            }

            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                Matcher m = p.matcher(entries.nextElement().getName());
                if (m.matches()) {
                    arch.add(m.group(1));
                }
            }
        }

        return arch.toArray(new String[arch.size()]);
    }
}
