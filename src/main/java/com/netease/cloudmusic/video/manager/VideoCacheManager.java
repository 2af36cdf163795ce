package com.netease.cloudmusic.video.manager;

import android.util.Pair;

import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.module.player.meta.FilePart;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * The proxy's video cache: per video id, quality and type one data file and one index file (JSON
 * with the cached byte ranges and the total length) in the video cache folder.
 */
public class VideoCacheManager {

    private static String baseName(String vid, int quality, String type) {
        File dir = new File(AppPaths.VIDEO_CACHE_DIR);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getPath() + File.separator + vid + "_" + quality + "_" + type;
    }

    public static String getVideoCacheFileData(String vid, int quality, String type) {
        return baseName(vid, quality, type) + ".vc";
    }

    public static String getVideoCacheFileIndex(String vid, int quality, String type) {
        return baseName(vid, quality, type) + ".vci";
    }

    /**
     * The cached ranges and the total length; an empty part list and 0 when there is no data file or
     * the index is missing, unreadable or describes bytes beyond the data file.
     */
    public static synchronized Pair<FilePart, Long> getFilePart(String vid, int quality, String type) {
        File data = new File(getVideoCacheFileData(vid, quality, type));
        if (data.exists()) {
            try {
                String json = FileUtils2.readFile(getVideoCacheFileIndex(vid, quality, type));
                if (json != null && !json.isEmpty()) {
                    JSONObject index = new JSONObject(json);
                    FilePart parts = new FilePart(index.getJSONArray("parts"));
                    List<Pair<Long, Long>> list = parts.getParts();
                    if (list.isEmpty() || list.get(list.size() - 1).second <= data.length()) {
                        return new Pair<>(parts, index.getLong("totalLength"));
                    }
                }
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
        }
        return new Pair<>(new FilePart(), 0L);
    }

    /**
     * Writes the index. While a download runs (inProgress) an existing index is rewritten on about 2
     * calls in 5; the final call always writes.
     */
    public static synchronized void saveFilePart(String vid, int quality, String type, FilePart parts, boolean inProgress, long totalLength) {
        File indexFile = new File(getVideoCacheFileIndex(vid, quality, type));
        if (inProgress && indexFile.length() > 0 && new Random().nextInt(5) > 1) {
            return;
        }
        FileWriter writer = null;
        try {
            JSONObject index = new JSONObject();
            index.put("parts", parts.toJSONArray());
            index.put("totalLength", totalLength);
            writer = new FileWriter(indexFile);
            writer.write(index.toString());
            writer.flush();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }
}
