/*
 * Reads and writes the list of folder names to filter out of scans, kept in CacheManager2 under
 * "scanAutoFilterPaths".
 */
package com.netease.cloudmusic;

import com.netease.cloudmusic.utils.CacheManager2;

import java.util.Arrays;
import java.util.List;

public class ScanFilterConfig {
    public static List<String> getScanAutoFilterPaths() {
        List<String> paths = (List<String>) CacheManager2.getInstance().get("scanAutoFilterPaths");
        // With nothing cached, a fixed seven-name list is returned; Arrays.asList makes it
        // fixed-size, so callers cannot add or remove entries.
        if (paths == null) {
            paths = Arrays.asList("Yixin", "Tencent", "moji", "tencent", "Recorder", "recorder", "Ringtones");//默认过滤路径
        }
        return paths;
    }

    public static void setScanAutoFilterPaths(List<String> paths) {
        CacheManager2.getInstance().put("scanAutoFilterPaths", paths);
    }
}
