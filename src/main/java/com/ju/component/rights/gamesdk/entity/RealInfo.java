/*
 * Serializable holder of a list of RealBean entries, each with an int authStatus and a name; all
 * fields are private and have getters only.
 */
package com.ju.component.rights.gamesdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 实名认证信息
 */

public class RealInfo implements Serializable {
    private List<RealBean> realBeans;

    public List<RealBean> getRealBeans() {
        return realBeans;
    }

    public static class RealBean {
        private int authStatus;
        private String name;

        public int getAuthStatus() {
            return authStatus;
        }

        public String getName() {
            return name;
        }
    }
}
