/*
 * Read-only PermissionInfo subclass carrying three int poll settings: interval, maxTimes and
 * maxDuration. It has getters and no setters or constructor.
 */
package com.ju.component.rights.gamesdk.entity;

import com.hisense.hitv.hicloud.bean.base.PermissionInfo;

public class PollPolicyReply extends PermissionInfo {
    private static final long serialVersionUID = -143618675003460548L;
    private int interval;
    private int maxTimes;
    private int maxDuration;



    public int getInterval() {
        return interval;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getMaxDuration() {
        return maxDuration;
    }
}
