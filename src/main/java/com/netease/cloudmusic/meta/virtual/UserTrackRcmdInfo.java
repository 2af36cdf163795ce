/*
 * Serializable holder for why a track was recommended: an algorithm tag, a reason text, a
 * user-facing reason and an int type. Instances are built empty or from the reason and algorithm
 * pair.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

public class UserTrackRcmdInfo implements Serializable {
    private String rcmdAlg;
    private String rcmdReason;

    public String getRcmdAlg() {
        return this.rcmdAlg;
    }

    public String getRcmdReason() {
        return this.rcmdReason;
    }

    public int getType() {
        return this.type;
    }

    public String getUserRcmdReason() {
        return this.userRcmdReason;
    }

    public void setRcmdAlg(String rcmdAlg) {
        this.rcmdAlg = rcmdAlg;
    }

    public void setRcmdReason(String rcmdReason) {
        this.rcmdReason = rcmdReason;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserRcmdReason(String userRcmdReason) {
        this.userRcmdReason = userRcmdReason;
    }

    private int type;
    private String userRcmdReason;

    public UserTrackRcmdInfo() {

    }
    /**
     * The arguments are the reason first and the algorithm second, the reverse of the field order
     * above. type and userRcmdReason stay unset.
     */
    public UserTrackRcmdInfo(String rcmdReason, String rcmdAlg) {
        this.rcmdReason = rcmdReason;
        this.rcmdAlg = rcmdAlg;
    }
}
