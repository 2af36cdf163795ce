package com.netease.cloudmusic.service.impl;

import com.netease.cloudmusic.abtest.AbTestManagerImpl;
import com.netease.cloudmusic.service.api.IABTestService;

/**
 * Callers must not rely on this log to identify their test group.
 */
public class ABTestServiceImpl implements IABTestService {

    @Override
    public String getABTestLog() {
        // the groups are queried, but the log is always empty
        AbTestManagerImpl.getInstance().getGroupsString();
        return "";
    }
}
