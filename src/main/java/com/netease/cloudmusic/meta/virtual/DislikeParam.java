/*
 * Gathers the parameters needed to open a dislike component for one resource: its id, type, target
 * URL, encrypted id and algorithm tag. Instances are built through the nested Builder, whose
 * values the private constructor copies in. Data objects implementing IDislikeableData can be
 * converted one at a time or as a list. getResourceIdLog joins a list of parameters into one
 * comma-separated string built from each item's getLogId.
 */
package com.netease.cloudmusic.meta.virtual;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于打开diskline组件需要的公共参数。
 *
 */
public class DislikeParam {
    private String alg;
    private String encId;
    private String resourceId;
    private int resourceType;
    private String targetUrl;

    /**
     * Copies the builder's values through the setters, so later changes to the builder do not
     * affect this instance.
     */
    private DislikeParam(Builder builder) {
        setResourceId(builder.resourceId);
        setResourceType(builder.resourceType);
        setTargetUrl(builder.targetUrl);
        setEncId(builder.encId);
        setAlg(builder.alg);
    }

    /**
     * 将Discover的可负反馈数据转成{@link DislikeParam}。
     */
    public static List<DislikeParam> fromDiscoverData(IDislikeableData data) {
        // Null input gives null. Otherwise the converted value is wrapped as it is in an immutable
        // one-element list.
        if (data == null) {
            return null;
        }
        return Collections.singletonList(data.toDislikeParam());
    }

    /**
     * 将Discover的可负反馈数据转成负反馈参数列表。
     */
    public static List<DislikeParam> fromDiscoverData(List<? extends IDislikeableData> dataList) {
        // Null or empty input gives null rather than an empty list. Entries whose conversion
        // returns null are dropped, so the result can be empty or shorter than the input.
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }

        List<DislikeParam> params = new ArrayList<>(dataList.size());
        for (IDislikeableData data : dataList) {
            DislikeParam param = data.toDislikeParam();
            if (param != null) {
                params.add(param);
            }
        }
        return params;
    }

    public static String getResourceIdLog(List<DislikeParam> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }

        // Commas go only between entries: three params with log ids a, b and c give "a,b,c", and a
        // single param gives just its id.
        StringBuilder sb = new StringBuilder();
        int size = params.size();
        for (int i = 0; i < size; i++) {
            DislikeParam param = params.get(i);
            sb.append(param.getLogId());
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAlg() {
        return alg;
    }

    public String getEncId() {
        return encId;
    }

    /**
     * Prefers encId, then targetUrl, then resourceId, skipping null or empty values. A null
     * resourceId reaches the last step and becomes the text "null".
     */
    public String getLogId() {
        if (!TextUtils.isEmpty(encId)) {
            return encId;
        } else if (!TextUtils.isEmpty(targetUrl)) {
            return targetUrl;
        }
        return resourceId + "";
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setEncId(String encId) {
        this.encId = encId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Each setter returns the builder for chaining. Unset string values stay null, and
     * resourceType stays 0.
     */
    public static final class Builder {
        private String resourceId;
        private int resourceType;
        private String targetUrl;
        private String encId;
        public String alg;

        private Builder() {
        }

        public Builder alg(String val) {
            alg = val;
            return this;
        }

        public DislikeParam build() {
            return new DislikeParam(this);
        }

        public Builder encId(String val) {
            encId = val;
            return this;
        }

        public Builder resourceId(String val) {
            resourceId = val;
            return this;
        }

        public Builder resourceType(int val) {
            resourceType = val;
            return this;
        }

        public Builder targetUrl(String val) {
            targetUrl = val;
            return this;
        }
    }

    /**
     * Implemented by data that can be disliked; both fromDiscoverData methods call toDislikeParam
     * on each item.
     */
    public interface IDislikeableData {
        /**
         * disklike组件所需要的公共参数。
         */
        DislikeParam toDislikeParam();

        String getAlg();

        String getDilikeApiSceneParam();
    }
}
