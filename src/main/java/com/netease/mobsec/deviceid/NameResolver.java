package com.netease.mobsec.deviceid;

/** Maps a library name to the file name it is stored under (see LibraryNameResolver). */
public interface NameResolver {
    String resolveLibraryName(String libName);
}
