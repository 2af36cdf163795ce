/*
 * Records how a pop-up with a given id fared: when it last showed and how often it succeeded or
 * failed. Equality and hash use only popUpId, so hash-based collections hold one record per
 * pop-up. compareTo orders records by lastPopUpTime, newest first.
 */
package com.netease.cloudmusic.meta;

import androidx.annotation.NonNull;

public class PopUpResultDialogData implements Comparable {
    private long popUpId;
    private long lastPopUpTime;
    private int successCount;
    private int failCount;

    public PopUpResultDialogData() {
    }

    public PopUpResultDialogData(Long popUpId) {
        this.popUpId = popUpId;
    }

    @Override
    public int compareTo(@NonNull Object obj) {
        if (obj instanceof PopUpResultDialogData) {
            // Descending order: with this at 100 and obj at 200, it returns 1, so a sort puts obj
            // before this.
            if (((PopUpResultDialogData) obj).lastPopUpTime > this.lastPopUpTime) {
                return 1;
            } else if (((PopUpResultDialogData) obj).lastPopUpTime == this.lastPopUpTime) {
                return 0;
            } else {
                return -1;
            }
        }
        // An object of any other type compares as equal.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PopUpResultDialogData) {
            return this.popUpId == ((PopUpResultDialogData) obj).popUpId;
        }
        // For other types, falls back to Object identity, so a non-record is never equal to a
        // record.
        return super.equals(obj);
    }

    public int getFailCount() {
        return failCount;
    }

    public long getLastPopUpTime() {
        return lastPopUpTime;
    }

    public long getPopUpId() {
        return popUpId;
    }

    public int getSuccessCount() {
        return successCount;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same result as Long.hashCode, so records
        // equal by popUpId hash alike.
        return (int) (this.popUpId ^ (this.popUpId >>> 32));
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setLastPopUpTime(long lastPopUpTime) {
        this.lastPopUpTime = lastPopUpTime;
    }

    public void setPopUpId(long popUpId) {
        this.popUpId = popUpId;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }
}
