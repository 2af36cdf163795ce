/*
 * Holds a profile's verification type, description and tag keywords, parsed from org.json objects.
 * The static predicates split the integer type into ranges: 0, 100–199 and above 300 count as
 * common or unknown; 1–99 except 4 is big V; 4 is musician; 200–299 is talent; 300 is community
 * manager. The instance methods apply the same predicates to the stored type.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAuthType implements Serializable {

    private static final long serialVersionUID = -2142179618347826908L;

    private int type;

    private String desc;

    //标签关键词
    private List<String> tags;

    public static boolean isCommonOrUnknow(int type) {
        // Negative types match none of the predicates. For example, -1 fails every check here and
        // in the others.
        return type == 0 || (type >= 100 && type < 200) || (type > 300);
    }

    public static boolean isCommunityManager(int type) {
        return type == 300;
    }

    public static boolean isBigV(int type) {
        // Type 4 is carved out of the 1–99 range so that a musician is never also counted as big
        // V.
        return type != 4 && (type > 0 && type < 100);
    }

    public static boolean isTalent(int type) {
        return type >= 200 && type < 300;
    }

    public static boolean isMusician(int type) {
        return type == 4;
    }

    /**
     * A missing or non-integer "type" makes getInt throw JSONException. A null json returns null.
     */
    public static ProfileAuthType fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        ProfileAuthType aVerifiedTypeInfo = new ProfileAuthType();
        aVerifiedTypeInfo.setType(json.getInt("type"));
        if (!json.isNull("desc")) {
            String desc = json.getString("desc");
            aVerifiedTypeInfo.setDesc(desc);
        }

        // Tags remain null unless a non-empty array is present. An empty array is treated the same
        // as an absent one.
        if (!json.isNull("tags")) {
            JSONArray tags = json.optJSONArray("tags");
            if (tags != null && tags.length() > 0) {
                List<String> tagList = new ArrayList<>();
                for (int i = 0; i < tags.length(); i++) {
                    tagList.add(tags.getString(i));
                }
                aVerifiedTypeInfo.setTags(tagList);
            }
        }
        return aVerifiedTypeInfo;
    }

    public static List<ProfileAuthType> fromJsons(JSONArray jsons) throws JSONException {
        // Returns null, not an empty list, for a null or empty array. Any element that is not an
        // object makes getJSONObject throw.
        if (jsons == null || jsons.length() == 0) {
            return null;
        }

        List<ProfileAuthType> types = new ArrayList<>();
        for (int i = 0; i < jsons.length(); i++) {
            ProfileAuthType info = fromJson(jsons.getJSONObject(i));
            if (info != null) {
                types.add(info);
            }
        }
        return types;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public boolean isCommonOrUnknow() {
        return isCommonOrUnknow(type);
    }

    public boolean isCommunityManager() {
        return isCommunityManager(type);
    }

    public boolean isBigV() {
        return isBigV(type);
    }

    public boolean isTalent() {
        return isTalent(type);
    }

    public boolean isMusician() {
        return isMusician(type);
    }

}
