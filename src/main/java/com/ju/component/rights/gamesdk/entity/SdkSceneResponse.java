/*
 * LoganSquare-mapped reply describing pages the SDK may launch: a code and an array of PageParams,
 * each naming a page with optional real-name and common settings. AntiAddService reads CommonInfo
 * for its no-play window, tip and reporting period.
 */
package com.ju.component.rights.gamesdk.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * 获取sdk下发的拉起页信息的返回结果
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class SdkSceneResponse implements Serializable {
    /**
     * Stays -1 when the JSON carries no code.
     */
    public int code = -1;
    public PageParams[] pageParams;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class PageParams implements Serializable {
        public String pageName;
        public RealNameAuth realNameAuth;
        public CommonInfo commonInfo;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class RealNameAuth implements Serializable {
        public String name;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class CommonInfo implements Serializable {
        /**
         * AntiAddService compares these with the current hour of day; an endHour not above
         * startHour makes the window wrap past midnight, for example 22 to 8.
         */
        public int startHour;
        public int endHour;
        public int mode;
        public int durationMinutes;
        public String tip;
        /**
         * 1 when anti-addiction applies to minors; RealNameCheckTask sends those under 18 to it.
         */
        public int antiAddictionSwitch;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class AntiAddiction implements Serializable {
    }
}
