/*
 * Parses a nickname check response from JSON into a code, message, nickname, duplicated flag and
 * list of candidate nicknames. fromJson is the only parser; the setters just store values and the
 * getters return them unchanged.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NicknameResult implements Serializable {
    private static final long serialVersionUID = 589002327015794369L;
    private int code;
    private String message;
    private boolean duplicated;
    private String nickname;
    private List<String> candidateNicknames;

    /**
     * Returns null for null input or when a present field has the wrong type, because getInt,
     * getString and getBoolean then throw JSONException, which is caught below. Absent or
     * JSON-null keys are skipped and keep their defaults of 0, null and false.
     */
    public static NicknameResult fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NicknameResult person = null;
        try {
            person = new NicknameResult();
            if(!json.isNull("code")) {
                person.setCode(json.getInt("code"));
            }
            if(!json.isNull("message")) {
                person.setMessage(json.getString("message"));
            }
            if(!json.isNull("nickname")) {
                person.setNickname(json.getString("nickname"));
            }
            if(!json.isNull("duplicated")) {
                person.setDuplicated(json.getBoolean("duplicated"));
            }
            // optJSONArray gives null for a missing or non-array value, so this step skips the
            // candidates instead of throwing.
            JSONArray jsonArray = json.optJSONArray("candidateNicknames");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<String> candidateList = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++){
                    String candidateStr = jsonArray.optString(i);
                    // Entries rejected by StringUtils.isNotBlank are dropped, so an array holding
                    // only such entries leaves the list empty.
                    if (StringUtils.isNotBlank(candidateStr)) {
                        candidateList.add(candidateStr);
                    }
                }
                // An empty result is not stored, so candidateNicknames stays null and callers see
                // null rather than an empty list.
                if (!candidateList.isEmpty()) {
                    person.setCandidateNicknames(candidateList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            person = null;
        }
        return person;
    }

    public List<String> getCandidateNicknames() {
        return candidateNicknames;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isDuplicated() {
        return duplicated;
    }

    public void setCandidateNicknames(List<String> candidateNicknames) {
        this.candidateNicknames = candidateNicknames;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDuplicated(boolean duplicated) {
        this.duplicated = duplicated;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
