/*
 * Manages the metadata files kept next to cached audio in PlayerCache's directory: an idx file
 * holding a signed list of cached byte ranges, and an idac file of extra key/value info.
 * saveCacheInfo writes the idx JSON with an Md5Utils signature. loadFilePart reads it back and
 * checks the signature, music id, bitrate, md5, and that the last range fits within the audio
 * file; it returns an empty FilePart on any mismatch or error. isCacheEnough then asks whether the
 * loaded parts cover the bytes that computeRequiredBytes requires from offset 0. The file read and
 * write methods are synchronized on the class, so within a process a load never interleaves with a
 * save.
 */
package com.netease.cloudmusic.module.player.special;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.module.player.cache.PlayerCache;
import com.netease.cloudmusic.module.player.meta.FilePart;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存文件
 */
public class MusicCacheFiles {

    /**
     * 判断缓存是否足够
     */
    public static boolean isCacheEnough(FilePart part, int bps, long filesize) {
        // No part information means the cache is treated as not enough.
        if (part == null) {
            return false;
        }
        return part.checkEnough(0L, computeRequiredBytes(bps, filesize, 0));
    }


    /**
     * 加载idx文件中的缓存分片信息，musicId、bitrate、filemd5需与缓存一致
     */
    public static synchronized FilePart loadFilePart(long musicId, int bps, String filemd5) {
        // Bitrate 0 returns an empty FilePart without touching the disk.
        if (bps == 0) {
            return new FilePart();
        }
        String audiofilepath = getAudioFilePath(musicId, bps, filemd5);
        String idx = getPartsFilePath(musicId, bps, filemd5);
        File audioFile = new File(audiofilepath);
        File idacFile = new File(idx);
        // Without the audio file, the idx file is not read at all.
        if (audioFile.exists()){
            try {
                String jsonStr = CacheFileUtils.readFileString(idacFile.getAbsolutePath());
                // Empty idx contents are turned into a JSONException so that they follow the same
                // path as every other mismatch.
                if (StringUtils.isEmpty(jsonStr)) {
                    throw new JSONException("json empty, filepath");
                }
                JSONObject jsonObject = new JSONObject(jsonStr);
                // 校验签名
                if (!Md5Utils.verifySignature(jsonObject)) {
                    //signature不相同抛出异常
                    throw new JSONException("json format error");
                }
                // The music id and bitrate must match exactly, whatever the md5 says.
                if (jsonObject.getLong("musicId") != musicId || bps != jsonObject.getInt("bitrate")) {
                    throw new FileNotFoundException("music cache file not match the current music");
                }
                //filemd5不一致且bitrate不是1024时视为不匹配
                if (filemd5.equals(jsonObject.getString("filemd5")) || bps == 1024) {
                    FilePart cacheParts = new FilePart(jsonObject.getJSONArray("parts"));
                    List<Pair<Long, Long>> partList = cacheParts.getParts();
                    // An empty part list is accepted; otherwise the end of the last range must not
                    // exceed the audio file's length, so a last range (0, 500000) with a
                    // 400000-byte file is rejected.
                    if (partList.size() <= 0 || partList.get(partList.size() - 1).second <= audioFile.length()) {
                        return cacheParts;
                    }
                    throw new FileNotFoundException("music cache file not match the current music.");
                }
                throw new FileNotFoundException("music cache file not match the current music");
            } catch (IOException | ClassCastException | JSONException e) {
            }
        }
        // Every failure path, including a caught exception, ends here with an empty FilePart and
        // no log.
        return new FilePart();
    }

    /**
     * 获取idac文件路径
     */
    @NonNull
    public static String getInfoFilePath(long id, int bitrate, @Nullable String md5) {
        // All three paths share the cache directory and differ only in the file name from
        // CacheFileUtils: idac for info, uc for audio, idx for parts.
        return PlayerCache.instance.getConfig().getDir() + File.separator + CacheFileUtils.getIdacFileName(id, bitrate, md5);
    }

    @NonNull
    public static String getAudioFilePath(long id, int bitrate, @Nullable String md5) {
        return PlayerCache.instance.getConfig().getDir() + File.separator + CacheFileUtils.getUcFileName(id, bitrate, md5);
    }

    @NonNull
    public static String getPartsFilePath(long id, int bitrate, @Nullable String md5) {
        return PlayerCache.instance.getConfig().getDir() + File.separator + CacheFileUtils.getIdxFileName(id, bitrate, md5);
    }

    public static long computeRequiredBytes(int bps, long j, int offset) {
        // The multiplication is in long, so a large bps does not overflow int. For example, bps
        // 320000, j 10000000 and offset 0 give min(800000, 10000000), which is 800000.
        return Math.min(bps * 2500L / 1000L, j - offset);
    }

    /**
     * 设置idac文件中的一些信息
     * Save some info to idac file
     */
    public static synchronized void putInfoField(long id, int bitrate, @Nullable String md5, @NonNull String key, @Nullable String value) {
        FileWriter fileWriter = null;
        // A missing or empty file starts from a new JSON object; unparsable JSON is printed and
        // leaves the file untouched, because the writer is opened only after parsing.
        File infoFile = new File(getInfoFilePath(id, bitrate, md5));
        try {
            String jsonStr = CacheFileUtils.readFileString(infoFile.getAbsolutePath());
            JSONObject jsonObject;
            if (StringUtils.isEmpty(jsonStr)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(jsonStr);
            }
            // org.json drops the key when value is null, so passing null removes the field.
            jsonObject.put(key, value);
            fileWriter = new FileWriter(infoFile);
            fileWriter.write(jsonObject.toString());
            fileWriter.flush();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }finally {
            CacheFileUtils.closeQuietly(fileWriter);
        }
    }


    /**
     * 保存缓存分片信息到idx文件
     * @param id musicId
     * @param bitrate 音质
     * @param filesize 文件大小
     * @param duration 时长
     * @param checkVersion 为true且文件已存在时随机跳过写入
     */
    public static synchronized void saveCacheInfo(long id, int bitrate, long filesize, int duration, @Nullable FilePart parts, boolean checkVersion, @Nullable String md5, float replayGain, float peakvalue) {
        // Nothing is written for null or empty parts, or before an md5 is known.
        if (parts==null||parts.getSize()==0){
            return;
        };
        if (md5==null){
            //未获取到md5 签名
            return;
        }
        FileWriter fileWriter= null;
        String infopartFilePath = getPartsFilePath(id, bitrate, md5);
        File infopartFile = new File(infopartFilePath);
        try {
            // With an existing non-empty idx file and checkVersion set, nextInt(5) returning 2, 3
            // or 4 skips the write, so about 3 calls in 5 return without rewriting.
            if (infopartFile.length() > 0 && checkVersion && new Random().nextInt(5) > 1) {
                return;
            }
            fileWriter = new FileWriter(infopartFile);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("duration", Integer.valueOf(duration));
            jsonObject.put("filesize", Long.valueOf(filesize));
            jsonObject.put("musicId", Long.valueOf(id));
            jsonObject.put("filemd5", md5);
            jsonObject.put("version",2);
            jsonObject.put("parts", parts.toJSONArray());
            jsonObject.put("bitrate", bitrate);
            // The signature covers the id, version, file size, duration, parts text, bitrate and
            // md5; gain and peak are added afterwards and are not passed to buildSignature.
            String signature = Md5Utils.buildSignature(id, jsonObject.optInt("version"), filesize, duration, parts.toJSONArray().toString(), bitrate, md5);
            jsonObject.put("md5", signature);
            jsonObject.put("gain", replayGain);
            jsonObject.put("peak", peakvalue);
            fileWriter.write(jsonObject.toString());
            fileWriter.flush();
        }catch (IOException | JSONException e){
            e.printStackTrace();
        }finally {
            CacheFileUtils.closeQuietly(fileWriter);
        }

    }


}
