/*
 * Loads a native library by name. It first tries the system search path, then falls back to a
 * versioned copy in an app-private directory, which is extracted from the app package when
 * missing. load checks its arguments and calls loadLibraryNow, either on the caller's thread or on
 * a worker thread that reports to the callback. A set of loaded names makes each library load once
 * per loader. The name resolver builds the file names, and the resource loader extracts the file.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LibraryLoader {

    public static final String LIB_DIR_NAME = decryptString(new char[]{}, "");

    public final NameResolver nameResolver;

    public final ResourceLoader resourceLoader;

    public final Set<String> loadedLibraries = new HashSet<>();

    // Decodes an obfuscated string in place with the given key.
    public static String decryptString(char[] text, String key) {
        // The array is overwritten in place. Characters above 0xFF are XORed with the key byte at
        // index i modulo the key length. Lower characters go through rotate, add and XOR steps
        // before that same key XOR. A non-empty text with an empty key throws ArithmeticException
        // from i % keyLen.
        int keyLen = key.length();
        for (int i = 0; i < text.length; i++) {
            char curChar = text[i];
            if (curChar > '\u00ff') {
                text[i] = (char) (((key.charAt(i % keyLen) & 255) ^ curChar) & 65535);
            } else {
                int temp = (((curChar << 7) | (curChar >> 1)) & 255) + i;
                int temp2 = ((temp & 255) ^ i) & 255;
                int temp3 = (temp2 + 188) & 255;
                int temp4 = (((((temp3 << 7) & 255) ^ ((temp3 >> 1) & 255)) & 255) - 68) & 255;
                text[i] = (char) ((((key.charAt(i % keyLen) & 255) ^ (((((temp4 << 5) & 255) | ((temp4 >> 3) & 255)) & 255) & 255)) & 255) & 65535);
            }
        }
        return new String(text);
    }

    public LibraryLoader(NameResolver nameResolver, ResourceLoader downloader) {
        this.nameResolver = nameResolver;
        this.resourceLoader = downloader;
    }

    public void load(final Context context, final String libName, final String version, final ChannelUtil callback) {
        if (context == null) {
            throw new IllegalArgumentException(decryptString(new char[]{}, ""));
        }
        if (DeviceIds.isEmptyText(libName)) {
            throw new IllegalArgumentException(decryptString(new char[]{}, ""));
        }
        String.format(Locale.US, decryptString(new char[]{}, ""), libName);
        // Without a callback the load is synchronous and any error reaches the caller. With a
        // callback, only UnsatisfiedLinkError and ExtractionException go to onError, and any other
        // throwable ends the worker thread.
        if (callback == null) {
            loadLibraryNow(context, libName, version);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LibraryLoader.this.loadLibraryNow(context, libName, version);
                        callback.onLoaded();
                    } catch (UnsatisfiedLinkError | ExtractionException t) {
                        callback.onError(t);
                    }
                }
            }).start();
        }
    }

    public final void loadLibraryNow(Context context, String libName, String version) {
        // Names this loader has already loaded return at once without touching the file system.
        if (this.loadedLibraries.contains(libName)) {
            String.format(Locale.US, decryptString(new char[]{}, ""), libName);
            return;
        }
        try {
            this.nameResolver.getClass();
            // The system search path is tried first. Only an UnsatisfiedLinkError leads to the
            // private-copy fallback below.
            System.loadLibrary(libName);
            this.loadedLibraries.add(libName);
            String.format(Locale.US, decryptString(new char[]{}, ""), libName, version);
        } catch (UnsatisfiedLinkError link) {
            String.format(Locale.US, decryptString(new char[]{}, ""), Log.getStackTraceString(link));
            Locale locale = Locale.US;
            String message = decryptString(new char[]{}, "");
            Object[] formatArgs = new Object[2];
            formatArgs[0] = libName;
            formatArgs[1] = version;
            String.format(locale, message, formatArgs);
            File dst = getLibFile(context, libName, version);
            // Extraction runs only when the versioned file is absent, so an existing file is
            // loaded as it is.
            if (!dst.exists()) {
                ResourceLoader resourceLoader = this.resourceLoader;
                File libDir = getLibDir(context);
                File libFile = getLibFile(context, libName, version);
                String resolveLibraryName = this.nameResolver.resolveLibraryName(libName);
                // Remove other stored copies of this library
                File[] deletingResources = libDir.listFiles(new LibraryFileFilter(this, resolveLibraryName));
                // listFiles returns null when the directory cannot be read, and then nothing is
                // removed. The target file itself is always kept.
                if (deletingResources != null) {
                    for (File resource : deletingResources) {
                        if (!resource.getAbsolutePath().equals(libFile.getAbsolutePath())) {
                            resource.delete();
                        }
                    }
                }
                String[] phoneAbis = null;
                int currentapiVersion = Build.VERSION.SDK_INT;
                this.nameResolver.getClass();
                // API 21 and later use the ordered SUPPORTED_ABIS list. Older releases use
                // CPU_ABI, followed by CPU_ABI2 when it is set.
                if (currentapiVersion >= 21 && Build.SUPPORTED_ABIS.length > 0) {
                    phoneAbis = Build.SUPPORTED_ABIS;
                }
                if (phoneAbis == null) {
                    String secondAbi = Build.CPU_ABI2;
                    if (!DeviceIds.isEmptyText(secondAbi)) {
                        phoneAbis = new String[]{Build.CPU_ABI, secondAbi};
                    } else {
                        phoneAbis = new String[]{Build.CPU_ABI};
                    }
                }
                // The resource loader must be an ApkResourceExtractor, or the cast on the next
                // line throws ClassCastException.
                String resolveLibraryName2 = this.nameResolver.resolveLibraryName(libName);
                ((ApkResourceExtractor) resourceLoader).extractEntry(context, phoneAbis, resolveLibraryName2, libFile, this);
            }
            this.nameResolver.getClass();
            // The library is loaded by absolute path. If the file is still missing, this throws
            // UnsatisfiedLinkError from inside the catch block, and it reaches the caller.
            System.load(dst.getAbsolutePath());
            this.loadedLibraries.add(libName);
            String.format(Locale.US, decryptString(new char[]{}, ""), libName, version);
        }
    }

    public File getLibDir(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory when it does not exist.
        return context.getDir(LIB_DIR_NAME, 0);
    }

    public File getLibFile(Context context, String libName, String version) {
        String fileName = this.nameResolver.resolveLibraryName(libName);
        // For example, "foo" with an empty version gives only the resolved name, libfoo.so on
        // Android. Version "2" appends the decoded separator and then "2".
        if (DeviceIds.isEmptyText(version)) {
            return new File(getLibDir(context), fileName);
        }
        return new File(getLibDir(context), fileName + decryptString(new char[]{}, "") + version);
    }
}
