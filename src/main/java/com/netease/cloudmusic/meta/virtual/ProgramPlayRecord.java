package com.netease.cloudmusic.meta.virtual;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Where the user left a program of a radio: the position in milliseconds, whether it was played
 * to the end, and when this was recorded.
 */
public class ProgramPlayRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private long radioId;
    private long programId;
    private int playPostion;
    private boolean complete;
    private int serial;
    private String programName;
    private long updateTime;
    private String extInfo;

    public ProgramPlayRecord() {
    }

    public ProgramPlayRecord(long radioId, long programId, int playPostion, boolean complete, int serial,
                             String programName, long updateTime) {
        this.radioId = radioId;
        this.programId = programId;
        this.playPostion = playPostion;
        this.complete = complete;
        this.serial = serial;
        this.programName = programName;
        this.updateTime = updateTime;
    }

    /**
     * The extra information as it is stored with the record: a JSON object.
     */
    public static String convertExtInfo(RecordExtInfo info) {
        return JSON.toJSONString(info);
    }

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public int getPlayPostion() {
        return playPostion;
    }

    public void setPlayPostion(int playPostion) {
        this.playPostion = playPostion;
    }

    /** Where a program of the given duration resumes: the saved position, or 0 once it was heard to the end. */
    public int getTargetPlayPosition(long duration) {
        return complete || playPostion >= duration ? 0 : playPostion;
    }

    public boolean isComplete() {
        return complete;
    }

    /** How much of a program of the given duration was heard, 0 to 100; 100 once heard to the end. */
    public long getPlayPercent(long duration) {
        return complete ? 100 : duration <= 0 ? 0 : Math.min(100, playPostion * 100L / duration);
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * The radio's category, kept so a record can be told apart by the kind of radio.
     */
    public static class RecordExtInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private final long categoryId;

        public RecordExtInfo(long categoryId) {
            this.categoryId = categoryId;
        }

        public long getCategoryId() {
            return categoryId;
        }
    }
}
