// Stand-in for the partner HTTP library's cache helper (not served): an OkHttp disk cache in the given folder.
package com.ju.lib.datacommunication.network.http.utils;

import java.io.File;

import okhttp3.Cache;

public class CacheUtils {
    public static Cache createCache(File dir, long size) {
        return new Cache(dir, size);
    }
}
