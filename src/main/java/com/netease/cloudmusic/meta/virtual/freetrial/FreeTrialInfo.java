/*
 * Holds the start and end of a trial fragment in seconds, together with a fragment type. The id
 * comes from the caller rather than from the JSON, and both bounds can also be read in
 * milliseconds.
 */
package com.netease.cloudmusic.meta.virtual.freetrial;

import java.io.Serializable;

import org.json.JSONObject;

public class FreeTrialInfo implements Serializable {

    private static final long serialVersionUID = -4931600998747710816L;

    private long id;

    /** 碎片试听起始时间（单位：秒）*/
    private int start;

    /** 碎片试听结束时间（单位：秒） */
    private int end;

    private int fragmentType;

    public static FreeTrialInfo parseJson(long id, JSONObject jsonObj){
        FreeTrialInfo freeTrialInfo = new FreeTrialInfo();
        freeTrialInfo.setId(id);
        // optInt gives 0 for a missing or non-numeric key, so an absent start or end becomes 0 and
        // parsing never throws.
        freeTrialInfo.setStart(jsonObj.optInt("start"));
        freeTrialInfo.setEnd(jsonObj.optInt("end"));
        freeTrialInfo.setFragmentType(jsonObj.optInt("fragmentType"));
        return freeTrialInfo;
    }

    @Override
    public String toString() {
        return "FreeTrialInfo{" +
                "id=" + id +
                ", start=" + start +
                ", end=" + end +
                ", fragmentType=" + fragmentType +
                '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public int getEndMillisecond(){
        // Converts seconds to milliseconds in int arithmetic, for example end 30 becomes 30000.
        // The result stays within int range only for values up to 2147483 seconds.
        return end * 1000;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getFragmentType() {
        return fragmentType;
    }

    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    public int getStartMillisecond(){
        // Same conversion as getEndMillisecond, so start 12 becomes 12000.
        return start * 1000;
    }
}
