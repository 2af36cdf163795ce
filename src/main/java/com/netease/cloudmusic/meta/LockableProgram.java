/*
 * Tracks how far a program is from being unlocked: a status code, current and needed like counts,
 * the remaining time and an absolute unlock time. That time is fixed once, when the object is
 * built. Callers read isUnlocking to treat the three unlocking codes as one state.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

public class LockableProgram implements Serializable, Cloneable {

    private static final long serialVersionUID = -129027401771457663L;

    /**
     * Codes 1 to 4 and 10. isUnlocking covers codes 2 to 4, and every other value, including
     * unknown ones, counts as not unlocking.
     */
    public static final int STATUS_PREVIEW = 1;
    public static final int STATUS_UNLOCKING = 2;
    public static final int STATUS_UNLOCKING2 = 3;
    public static final int STATUS_UNLOCKING3 = 4;
    public static final int STATUS_UNLOCKED = 10;

    private long programId;// 节目id
    private String name;// 节目名
    private long likeCount;// 当前赞数
    private long needLikeCount;// 需要赞数
    private int status;// 状态：STATUS_PREVIEW/STATUS_UNLOCKING/STATUS_UNLOCKING2/STATUS_UNLOCKING3/STATUS_UNLOCKED
    private long remainTimeMs;// 剩余时间
    private String clientText;// 进度文案
    private String iconUrl;// 节目封面
    /**
     * An absolute wall-clock time in ms, not a duration.
     */
    private long unlockProgramStartTime;// 节目解锁时间

    public LockableProgram(long programId, String name, long likeCount, long needLikeCount, int status, long remainTimeMs, String clientText, String iconUrl) {
        this.programId = programId;
        this.name = name;
        this.likeCount = likeCount;
        this.needLikeCount = needLikeCount;
        this.status = status;
        this.remainTimeMs = remainTimeMs;
        this.clientText = clientText;
        this.iconUrl = iconUrl;
        // With 60000 ms remaining this is now plus 62000. setRemainTimeMs does not recompute it.
        this.unlockProgramStartTime = System.currentTimeMillis() + remainTimeMs + 2000L;// 额外加2s
    }

    public String getClientText() {
        return clientText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public String getName() {
        return name;
    }

    public long getNeedLikeCount() {
        return needLikeCount;
    }

    public long getProgramId() {
        return programId;
    }

    public long getRemainTimeMs() {
        return remainTimeMs;
    }

    public int getStatus() {
        return status;
    }

    public long getUnlockProgramStartTime() {
        return unlockProgramStartTime;
    }

    public boolean isUnlocking() {
        // The preview status, the unlocked status and any other code return false.
        return status == STATUS_UNLOCKING
                || status == STATUS_UNLOCKING2
                || status == STATUS_UNLOCKING3;
    }

    public void setClientText(String clientText) {
        this.clientText = clientText;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedLikeCount(long needLikeCount) {
        this.needLikeCount = needLikeCount;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setRemainTimeMs(long remainTimeMs) {
        this.remainTimeMs = remainTimeMs;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The output leaves out clientText, iconUrl and the unlock time.
        return "LockableProgram{" +
                "programId=" + programId +
                ", name='" + name + '\'' +
                ", likeCount=" + likeCount +
                ", needLikeCount=" + needLikeCount +
                ", status=" + status +
                ", remainTimeMs=" + remainTimeMs +
                '}';
    }
}
