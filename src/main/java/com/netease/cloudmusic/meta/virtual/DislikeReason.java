/*
 * Describes one negative-feedback reason with its text, type and numeric id; getLogId gives the id
 * as text.
 */
package com.netease.cloudmusic.meta.virtual;

/**
 * 负反馈原因
 */
public class DislikeReason {
    private String reason;
    private String type;
    private long id;

    public DislikeReason() {
    }

    public DislikeReason(String reason) {
        this.reason = reason;
    }

    public long getId() {
        return id;
    }

    /**
     * An id of 0 yields an empty string; any other id is written in decimal, so 42 becomes "42".
     */
    public String getLogId() {
        if (id != 0) {
            return id + "";
        }
        return "";
    }

    public String getReason() {
        return reason;
    }

    public String getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DislikeReason{" +
                "reason='" + reason + '\'' +
                ", type='" + type + '\'' +
                ", id=" + id +
                '}';
    }
}
