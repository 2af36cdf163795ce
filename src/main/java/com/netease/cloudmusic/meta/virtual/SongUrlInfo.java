/*
 * Holds the result of asking for one song's playable address, built from a server JSON object by
 * parseJson. Fields shared by every address result live in UrlInfo; this class adds trial data,
 * loudness values, an absolute expiry time and source markers. parseJson always reads the common
 * fields, but reads address, checksum, bitrate, loudness and expiry only when the code equals
 * UrlInfo.CODE.SUCCESS. The audition getters derive the trial window from the parsed
 * FreeTrialInfo, and clone gives a shallow copy.
 */
package com.netease.cloudmusic.meta.virtual;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTimeTrialPrivilege;
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialInfo;
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialPrivilege;
import com.netease.cloudmusic.utils.PriorityDomainManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SongUrlInfo extends UrlInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 5792205199159331887L;

    /**
     * Starts as true, and parseJson also uses true when "canExtend" is absent.
     */
    private boolean canExtend = true;
    private long expi;
    private String type;
    private float gain;
    private float peak;
    private FreeTrialInfo freeTrialInfo;
    private FreeTimeTrialPrivilege freeTimeTrialPrivilege;
    private FreeTrialPrivilege freeTrialPrivilege;
    private PriorityDomainManager.PriorityDomain priorityDomain;
    private int payed;
    /**
     * Both source markers start at 0, and parseJson leaves them there; URL_SOURCE_FREE_TRIAL (1)
     * is a value that can be compared with urlSource.
     */
    private long urlSource = 0;
    private long rightSource = 0;

    public static final long URL_SOURCE_FREE_TRIAL = 1;
    /**
     * getAuditionFragmentId returns this value when there is no FreeTrialInfo.
     */
    public static final int UNKNOW_FRAGMENT_TYPE = -10086;

    /**
     * "code" and "id" are required, and a missing key throws JSONException. For any non-success
     * code the result keeps url and md5 null, br 0 and expi 0.
     */
    public static SongUrlInfo parseJson(JSONObject dataJson) throws JSONException {
        int code = dataJson.getInt("code");
        SongUrlInfo songUrlInfo = new SongUrlInfo();
        songUrlInfo.setCode(code);
        songUrlInfo.setId(dataJson.getLong("id"));
        songUrlInfo.setFee(dataJson.optInt("fee", 0));
        songUrlInfo.setCanExtend(dataJson.optBoolean("canExtend", true));
        songUrlInfo.setPayed(dataJson.optInt("payed", 0));
        songUrlInfo.setFlag(dataJson.optInt("flag"));

        // A missing key and a JSON null are both skipped, so time keeps its default of 0.
        if (!dataJson.isNull("time")) {
            songUrlInfo.setTime(dataJson.getInt("time"));
        }
        // Inside this branch "md5", "size", "url", "br", "gain", "expi" and "type" are required.
        // If any one is missing, JSONException ends the whole parse and no object is returned.
        if (code == UrlInfo.CODE.SUCCESS) {
            songUrlInfo.setMd5(dataJson.getString("md5"));
            songUrlInfo.setSize(dataJson.getLong("size"));
            songUrlInfo.setUrl(dataJson.getString("url"));
            // podcastCtrp carries JSON as a string, so it is parsed a second time. An empty string
            // is skipped, and text that is not valid JSON throws JSONException.
            if (!dataJson.isNull("podcastCtrp")) {
                String ctrp = dataJson.getString("podcastCtrp");
                if (!TextUtils.isEmpty(ctrp)) {
                    JSONObject podcastJo = new JSONObject(ctrp);
                    if (!podcastJo.isNull("effectFeeType")) {
                        songUrlInfo.setTriggerAct(podcastJo.getString("effectFeeType"));
                    }
                }
            }

            int br = dataJson.getInt("br");
            if (!dataJson.isNull("level")) {
                songUrlInfo.setLevel(dataJson.getString("level"));
            }

            // When trial info is present, the returned "br" is discarded and 1000 is stored
            // instead.
            if (!dataJson.isNull("freeTrialInfo")) {
                FreeTrialInfo freeTrialInfo = FreeTrialInfo.parseJson(
                        songUrlInfo.getId(),
                        dataJson.getJSONObject("freeTrialInfo"));
                songUrlInfo.setFreeTrialInfo(freeTrialInfo);
                br = 1000;
            }

            if (!dataJson.isNull("freeTimeTrialPrivilege")) {
                FreeTimeTrialPrivilege privilege = FreeTimeTrialPrivilege.parseJson(
                        dataJson.getJSONObject("freeTimeTrialPrivilege"));
                songUrlInfo.setFreeTimeTrialPrivilege(privilege);
            }

            songUrlInfo.setBr(br);

            // gain is required, while peak is optional and stays 0 when absent.
            songUrlInfo.setGain((float) dataJson.getDouble("gain"));
            if (!dataJson.isNull("peak")) {
                songUrlInfo.setPeak((float) dataJson.getDouble("peak"));
            }
            // Stores an absolute time in epoch milliseconds, not a duration. For example, expi
            // 1200 seconds gives now + 1,200,000 ms.
            songUrlInfo.setExpi(System.currentTimeMillis() + dataJson.getInt("expi") * 1000);
            songUrlInfo.setType(dataJson.getString("type"));
        }
        return songUrlInfo;
    }

    /**
     * Object.clone gives a shallow copy, so the trial objects and priorityDomain are shared
     * between the original and the copy. The catch block cannot run here because the class
     * implements Cloneable.
     */
    public SongUrlInfo clone() {
        SongUrlInfo musicInfo = null;
        try {
            musicInfo = (SongUrlInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return musicInfo;
    }

    /**
     * Overrides the base default: returns the trial start in milliseconds, or 0 when there is no
     * trial info.
     */
    @Override
    public int getAuditionStartPosition() {
        if (getFreeTrialInfo() == null) {
            return 0;
        }
        return getFreeTrialInfo().getStartMillisecond();
    }

    /**
     * Returns the trial end in milliseconds, or 0 without trial info, so with no trial both ends
     * of the window are 0.
     */
    @Override
    public int getAuditionEndPosition() {
        if (getFreeTrialInfo() == null) {
            return 0;
        }
        return getFreeTrialInfo().getEndMillisecond();
    }

    public int getAuditionFragmentId() {
        if (getFreeTrialInfo() == null) {
            return UNKNOW_FRAGMENT_TYPE;
        }
        return getFreeTrialInfo().getFragmentType();
    }

    public long getExpi() {
        return expi;
    }

    public FreeTimeTrialPrivilege getFreeTimeTrialPrivilege() {
        return freeTimeTrialPrivilege;
    }

    public FreeTrialInfo getFreeTrialInfo() {
        return freeTrialInfo;
    }

    public FreeTrialPrivilege getFreeTrialPrivilege() {
        return freeTrialPrivilege;
    }

    public float getGain() {
        return gain;
    }

    public int getPayed() {
        return payed;
    }

    public float getPeak() {
        return peak;
    }

    /**
     * Unlike the base class, which builds a new PriorityDomain on each call, this returns the
     * stored one. It stays null until setPriorityDomain is called.
     */
    public PriorityDomainManager.PriorityDomain getPriorityDomain() {
        return priorityDomain;
    }

    public long getRightSource() {
        return rightSource;
    }

    public String getType() {
        return type;
    }

    public long getUrlSource() {
        return urlSource;
    }

    public boolean isCanExtend() {
        return canExtend;
    }

    public void setCanExtend(boolean canExtend) {
        this.canExtend = canExtend;
    }

    public void setExpi(long expi) {
        this.expi = expi;
    }

    public void setFreeTimeTrialPrivilege(FreeTimeTrialPrivilege privilege) {
        this.freeTimeTrialPrivilege = privilege;
    }

    public void setFreeTrialInfo(FreeTrialInfo freeTrialInfo) {
        this.freeTrialInfo = freeTrialInfo;
    }

    public void setFreeTrialPrivilege(FreeTrialPrivilege freeTrialPrivilege) {
        this.freeTrialPrivilege = freeTrialPrivilege;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }

    public void setPeak(float peak) {
        this.peak = peak;
    }

    public void setPriorityDomain(PriorityDomainManager.PriorityDomain priorityDomain) {
        this.priorityDomain = priorityDomain;
    }

    public void setRightSource(long rightSource) {
        this.rightSource = rightSource;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrlSource(long urlSource) {
        this.urlSource = urlSource;
    }

    /**
     * Serializes through fastjson's bean getters. When fastjson throws, the literal "jsonerror" is
     * returned instead.
     */
    public String toLogString() {
        try {
            return JSON.toJSONString(this);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        return "jsonerror";
    }

    /**
     * Leaves out peak, both privilege objects, the two source markers, level and triggerAct.
     */
    @Override
    public String toString() {
        return "SongUrlInfo{" +
                "expi=" + expi +
                ", type='" + type + '\'' +
                ", gain=" + gain +
                ", canExtend=" + canExtend +
                ", freeTrialInfo=" + freeTrialInfo +
                ", priorityDomain=" + priorityDomain +
                ", payed=" + payed +
                ", id=" + id +
                ", code=" + code +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", br=" + br +
                ", fee=" + fee +
                ", flag=" + flag +
                '}';
    }
}
