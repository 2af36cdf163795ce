/*
 * Nested read-only holder: a list of RestTimeBean, each with one ExtInfo carrying tips text and
 * remainSeconds as a long count of seconds. AntiAddService multiplies remainSeconds by 1000 and
 * shows tips as the reminder.
 */
package com.ju.component.rights.gamesdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 防沉迷返回的可玩时间信息
 */

public class RestTimeInfo implements Serializable {
    private List<RestTimeBean> restTimeBeans;


    public List<RestTimeBean> getRestTimeBeans() {
        return restTimeBeans;
    }

    public static class RestTimeBean {
        private ExtInfo extInfo;

        public static class ExtInfo {
            private String tips;
            private long remainSeconds;

            public long getRemainSeconds() {
                return remainSeconds;
            }

            public String getTips() {
                return tips;
            }
        }

        public ExtInfo getExtInfo() {
            return extInfo;
        }
    }
}
