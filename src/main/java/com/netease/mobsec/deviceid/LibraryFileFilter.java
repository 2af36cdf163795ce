package com.netease.mobsec.deviceid;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts the stored copies of one library: files whose name starts with its resolved name. */
public class LibraryFileFilter implements FilenameFilter {
    private final LibraryLoader loader;
    private final String libraryFileName;

    public LibraryFileFilter(LibraryLoader loader, String libraryFileName) {
        this.loader = loader;
        this.libraryFileName = libraryFileName;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(libraryFileName);
    }
}
