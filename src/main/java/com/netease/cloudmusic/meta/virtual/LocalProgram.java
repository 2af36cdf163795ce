/*
 * Extends Program with data for a program held as a local file: its name and path, linked song
 * ids, a time value, a state code, two progress values, a latest tag, a current doc id, upload
 * bookkeeping (an upload id, an uploaded part count and a file MD5 string) and share types. Every
 * member is a plain getter or setter with no checks, and no field is derived from another.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.Program;

import java.util.ArrayList;

public class LocalProgram extends Program {

    private static final long serialVersionUID = 6552187747928148298L;
    private String fileName;
    private String filePath;

    /**
     * songIds and shareTypes start as empty lists, so their getters return a list rather than null
     * until a setter passes null.
     */
    private ArrayList<Long> songIds = new ArrayList<Long>();
    private long time;

    private int state;

    /**
     * progress and playProgress are separate values; setting one leaves the other unchanged.
     */
    private long progress;
    private long playProgress;
    private String latestTag;
    private long currentDocId;
    private long uploadId;
    private int uploadedPartCount;
    private String fileMD5;
    private ArrayList<Integer> shareTypes = new ArrayList<Integer>();

    public long getCurrentDocId() {
        return currentDocId;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLatestTag() {
        return latestTag;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public long getProgress() {
        return progress;
    }

    public ArrayList<Integer> getShareTypes() {
        return shareTypes;
    }

    public ArrayList<Long> getSongIds() {
        return songIds;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public long getUploadId() {
        return uploadId;
    }

    public int getUploadedPartCount() {
        return uploadedPartCount;
    }

    public void setCurrentDocId(long currentDocId) {
        this.currentDocId = currentDocId;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLatestTag(String latestTag) {
        this.latestTag = latestTag;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setShareTypes(ArrayList<Integer> shareTypes) {
        this.shareTypes = shareTypes;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getSongIds;
     * setShareTypes behaves the same way.
     */
    public void setSongIds(ArrayList<Long> songIds) {
        this.songIds = songIds;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUploadId(long uploadId) {
        this.uploadId = uploadId;
    }

    public void setUploadedPartCount(int uploadedPartCount) {
        this.uploadedPartCount = uploadedPartCount;
    }
}
