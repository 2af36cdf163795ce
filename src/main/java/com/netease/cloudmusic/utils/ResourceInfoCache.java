/*
 * Caches per-resource info as JSON strings in a private SharedPreferences file, keyed by the
 * resource id in decimal. Writers get a ResourceInfoEditor from edit(), chain setters that collect
 * values into a JSON object, and then call saveSync or saveAsync with the id. The save merges
 * those values into whatever is already stored for that id. Readers call getResourceInfo, which
 * parses the stored JSON into a ResourceInfo. Apart from the singleton, all data lives in the
 * preferences.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.meta.virtual.ResourceInfo;

public class ResourceInfoCache {

    private static ResourceInfoCache instance;

    private ResourceInfoCache() {}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ResourceInfoCache getInstance() {
        if (instance == null) {
            instance = new ResourceInfoCache();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return NeteaseMusicApplication.getInstance().getSharedPreferences("resourceinfo_play_helper", Context.MODE_PRIVATE);
    }

    private String getCachedJson(long resourceId) {
        return getPreferences().getString(String.valueOf(resourceId), null);
    }

    public static class ResourceInfoEditor {

        /**
         * Holds only the values set through this editor; nothing stored is read until save runs.
         */
        private JSONObject extras = new JSONObject();

        private ResourceInfoCache cache;

        public ResourceInfoEditor(ResourceInfoCache cache) {
            this.cache = cache;
        }

        public ResourceInfoEditor setCanReward(boolean canReward) {
            extras.put(ExtraKeys.canRewardKey, canReward);
            return this;
        }

        public ResourceInfoEditor setCommentCount(int commentCount) {
            extras.put(ExtraKeys.commentCountKey, commentCount);
            return this;
        }

        public ResourceInfoEditor setPraised(boolean praised) {
            extras.put(ExtraKeys.praisedKey, praised);
            return this;
        }

        public ResourceInfoEditor setSubscribed(boolean subscribed) {
            extras.put(ExtraKeys.subscribedKey, subscribed);
            return this;
        }

        public ResourceInfoEditor setListenCount(int listenCount) {
            extras.put(ExtraKeys.listenCountKey, listenCount);
            return this;
        }

        public ResourceInfoEditor setNeedCommentGuide(boolean needCommentGuide){
            extras.put(ExtraKeys.needCommentGuideKey,needCommentGuide);
            return this;
        }

        public ResourceInfoEditor setPraiseCount(int count) {
            extras.put(ExtraKeys.praiseCountKey, count);
            return this;
        }
        public ResourceInfoEditor setRewardCount(int count){
            extras.put(ExtraKeys.rewardCountKey,count);
            return this;
        }
        public ResourceInfoEditor setRewardEnabled(boolean rewardEnabled) {
            extras.put(ExtraKeys.rewardEnabledKey, rewardEnabled);
            return this;
        }

        public ResourceInfoEditor setSubscribedCount(int count){
            extras.put(ExtraKeys.subscribedCountKey,count);
            return this;
        }

        /**
         * Keys already stored keep their values unless this editor set them, and updateTime is
         * always refreshed. Example: stored {"commentCount":3,"praised":true} plus
         * setPraised(false) saves {"commentCount":3,"praised":false,"updateTime":now}. When
         * nothing is stored, or the stored text parses to null, only the editor's own values plus
         * updateTime are written.
         */
        private void save(boolean sync, long resourceId) {
            String resourceInfoJson = null;
            String currentResourceJson = this.cache.getCachedJson(resourceId);
            if(StringUtils.isNotBlank(currentResourceJson)){
                JSONObject currentResourceInfo = JSON.parseObject(currentResourceJson);
                if(currentResourceInfo != null) {
                    for (String key : extras.keySet().toArray(new String[]{})) {
                        currentResourceInfo.put(key, extras.get(key));
                    }
                    currentResourceInfo.put(ExtraKeys.updateTimeKey,System.currentTimeMillis());
                    resourceInfoJson = currentResourceInfo.toJSONString();
                }
            }
            if(resourceInfoJson == null){
                // This puts updateTime into extras itself, so a later save from the same editor
                // also carries that key, refreshed at that time.
                extras.put(ExtraKeys.updateTimeKey,System.currentTimeMillis());
                resourceInfoJson = extras.toJSONString();
            }
            if (StringUtils.isNotBlank(resourceInfoJson)) {
                SharedPreferences.Editor editor = this.cache.getPreferences().edit().putString(String.valueOf(resourceId), resourceInfoJson);
                // commit writes before returning; the other branch hands the editor to DeviceUtils
                // instead.
                if (sync) {
                    editor.commit();
                } else {
                    DeviceUtils.applyPreferences(editor);
                }
            }
        }

        public void saveSync(long resourceId) {
            save(true, resourceId);
        }

        public void saveAsync(long resourceId) {
            save(false, resourceId);
        }

        /**
         * Names under which each value is stored in one resource's JSON.
         */
        public static class ExtraKeys {
            public static String subscribedCountKey = "subscribedCount";
            public static String subscribedKey = "subscribed";
            public static String commentCountKey = "commentCount";
            public static String praiseCountKey = "praiseCount";
            public static String listenCountKey = "listenCount";
            public static String praisedKey = "praised";
            public static String canRewardKey = "canReward";
            public static String rewardCountKey = "rewardCount";
            public static String updateTimeKey = "updateTime";
            public static String needCommentGuideKey = "needCommentGuide";
            public static String rewardEnabledKey = "rewardEnabled";
        }
    }

    public ResourceInfoEditor edit() {
        return new ResourceInfoEditor(this);
    }

    /**
     * Removes every cached entry and commits before returning.
     */
    public void clear() {
        getPreferences().edit().clear().commit();
    }

    public ResourceInfo getResourceInfo(long resourceId) {
        String json = getCachedJson(resourceId);
        // A missing or blank entry yields null.
        if (StringUtils.isBlank(json)) {
            return null;
        }
        ResourceInfo resourceInfo = JSON.parseObject(json, ResourceInfo.class);
        if(resourceInfo != null) {
            // The id comes from the preference key and is set here after parsing.
            resourceInfo.setResourceId(resourceId);
        }
        return resourceInfo;
    }
}
