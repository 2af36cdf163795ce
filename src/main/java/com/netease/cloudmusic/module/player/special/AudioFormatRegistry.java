/*
 * Builds two static tables once, when the class loads: a set of container extensions in
 * audioExtensions and an extension-to-MIME map in extensionMimeTypes. The map starts from a fixed
 * list of audio types. It then adds each entry of the platform's MediaFile sFileTypeMap, read by
 * reflection, whose MIME type contains "audio" or "ogg", keyed by the lowercased extension and
 * excluding m3u8. A reflection failure is caught and printed, and whatever was added before it
 * stays, including at least the fixed list. getMimeType lowercases its query so that it matches
 * the lowercase keys.
 */
package com.netease.cloudmusic.module.player.special;

import com.netease.cloudmusic.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 音频格式注册器
 */
public class AudioFormatRegistry  {
    /**
     * Keys are bare lowercase extensions without a dot.
     */
    public static Map<String, String> extensionMimeTypes = new HashMap();
    public static HashSet<String> audioExtensions = new HashSet<String>();

    static {
        //注入video格式
        audioExtensions.add("asf");
        //注册视频格式
        audioExtensions.add("avi");
        audioExtensions.add("wmv");
        audioExtensions.add("rmvb");
        audioExtensions.add("ts");
        audioExtensions.add("mpg");
        audioExtensions.add("mp4");
        audioExtensions.add("mpeg4");
        audioExtensions.add("3g2");
        audioExtensions.add("3gp");
        audioExtensions.add("3pg2");
        audioExtensions.add("3gpp");
        audioExtensions.add("flv");
        audioExtensions.add("swf");
        audioExtensions.add("vob");
        audioExtensions.add("amv");
        audioExtensions.add("mkv");
        audioExtensions.add("mov");
        audioExtensions.add("mod");
        audioExtensions.add("vp6");
        audioExtensions.add("webm");
        extensionMimeTypes.put("mp3", "audio/mpeg");
        extensionMimeTypes.put("m4a", "audio/mp4");
        extensionMimeTypes.put("ogg", "audio/ogg");
        extensionMimeTypes.put("wav", "audio/x-wav");
        extensionMimeTypes.put("aac", "audio/aac");
        extensionMimeTypes.put("flac", "audio/flac");
        extensionMimeTypes.put("ape", "audio/x-ape");
        extensionMimeTypes.put("wma", "audio/x-ms-wma");
        extensionMimeTypes.put("ncm", "audio/mpeg");




        //加载系统媒体文件类型
        extensionMimeTypes.put("ncm", "audio/mpeg");
        try {
            // If the class or the field is absent on a device, forName or getDeclaredField throws
            // and the catch keeps the entries added so far.
            Field declaredField = Class.forName("android.media.MediaFile").getDeclaredField("sFileTypeMap");
            declaredField.setAccessible(true);
            //获取文件类型和MediaFile.MediaFileType
            for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) declaredField.get(null)).entrySet()) {
                String obj = (String) entry.getKey();
                Object value = entry.getValue();
                Field declaredField2 = value.getClass().getDeclaredField("mimeType");
                declaredField2.setAccessible(true);
                //获取mime类型
                String obj2 = (String) declaredField2.get(value);
                // For example, an "mp3" entry with an audio MIME type overwrites the fixed value,
                // an "mp4" entry with a video MIME type is skipped, and "M3U8" is skipped whatever
                // its MIME type.
                if ((obj2.contains("audio") || obj2.contains("ogg")) && !obj.toLowerCase().equals("m3u8")) {
                    //取出所有的音频，存入到extensionMimeTypes中
                    extensionMimeTypes.put(obj.toLowerCase(), obj2);
                }
            }
            new StringBuilder("supportMediaFormat:").append(StringUtils.joinCollection(extensionMimeTypes.keySet(), ","));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据扩展名获取对应的mime类型
     *
     * @param str 文件扩展名
     * @return mime类型
     */
    public static String getMimeType(String str) {
        // str must be non-null; "MP3" finds the "mp3" entry, while ".mp3" or an unknown extension
        // returns null.
        return extensionMimeTypes.get(str.toLowerCase());
    }

}
