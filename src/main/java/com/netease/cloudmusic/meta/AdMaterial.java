/*
 * Turns an ad's JSON object into its creative material: a list of videos, a list of pictures and a
 * creative type. parse reads the nested "adMaterial" object and the top-level "creativeType";
 * other code reads the results through getFirstVideo, getPicInfList and the type checks. A type of
 * 2 is treated as video and 3 as text; any other value, including the default 0, is neither.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.relay.api.MusicRepository;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMaterial implements Serializable {
    private static final long serialVersionUID = -8926189854529957806L;
    /**
     * Starts as an empty list, so getFirstVideo returns null for a material that was never parsed;
     * parse replaces the list when videos are present.
     */
    private ArrayList<Video> videoList = new ArrayList<>(1);
    private ArrayList<PicInfo> picInfoList;
    private int type;

    public static AdMaterial parse(JSONObject adJo) throws JSONException {
        AdMaterial adMaterial = new AdMaterial();
        // getJSONObject throws JSONException when "adMaterial" is missing or not an object, so
        // parse fails on such input instead of returning an empty material.
        JSONObject materialJo = adJo.getJSONObject("adMaterial");
        if (materialJo != null) {
            // isNull is true for a missing key and for JSON null, so both leave the default empty
            // video list in place.
            if (!materialJo.isNull("videoList")) {
                JSONArray videoListJA = materialJo.getJSONArray("videoList");
                if (videoListJA != null) {
                    ArrayList<Video> videoArr = new ArrayList<>();
                    JSONObject jo;
                    for (int i = 0; i < videoListJA.length(); i++) {
                        Video video;
                        jo = videoListJA.getJSONObject(i);
                        // Each entry is handed to MusicRepository.parseVideo; an entry that is not
                        // an object makes getJSONObject throw and aborts the whole parse.
                        video = MusicRepository.parseVideo(jo);
                        videoArr.add(video);
                    }
                    adMaterial.setVideoList(videoArr);
                }
            }
            if (!materialJo.isNull("picList")) {
                JSONArray picListJa = materialJo.getJSONArray("picList");
                adMaterial.setPicInfoList(PicInfo.parsePicList(picListJa));
            }
        }

        // When "creativeType" is absent, type stays 0, so neither isVideoType nor isTextType is
        // true.
        if (!adJo.isNull("creativeType")) {
            adMaterial.setType(adJo.getInt("creativeType"));
        }
        return adMaterial;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    public ArrayList<PicInfo> getPicInfList() {
        return picInfoList;
    }

    public void setPicInfoList(ArrayList<PicInfo> picInfoList) {
        this.picInfoList = picInfoList;
    }

    /**
     * Guards against a null list, which setVideoList allows, and against an empty list.
     */
    public Video getFirstVideo() {
        return videoList != null && videoList.size() > 0 ? videoList.get(0) : null;
    }

    public boolean isVideoType() {
        return type == 2;
    }

    public boolean isTextType() {
        return type == 3;
    }

    public static class PicInfo implements Serializable {
        String picUrl;
        String targetUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        /**
         * optString returns an empty string for a missing key, so pictures without URLs get ""
         * rather than null. The target URL is read from the "targetUrlV2" key.
         */
        public static ArrayList<PicInfo> parsePicList(JSONArray picListJa) throws JSONException {
            ArrayList<PicInfo> picInfoList = new ArrayList<>();
            JSONObject jo;
            for (int i = 0; i < picListJa.length(); i++) {
                PicInfo picInfo = new PicInfo();
                jo = picListJa.getJSONObject(i);
                picInfo.setPicUrl(jo.optString("picUrl"));
                picInfo.setTargetUrl(jo.optString("targetUrlV2"));
                picInfoList.add(picInfo);
            }
            return picInfoList;
        }
    }

}
