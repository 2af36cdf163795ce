/*
 * Lists the detected or chosen IP stack states, each with a numeric code and a readable
 * description.
 */
package com.netease.httpdns.module;

/**
 * 网络类型
 */
public enum NetworkEnvironment {
    IPV4(16, "IPV4单栈环境"),
    IPV6(32, "IPV6单栈环境"),
    IP_DUAL_STACK(64, "IPV4、IPV6双栈环境"),
    NETWORK_UNKNOWN(80, "未知网络"),
    FAILED(128, "失败"),
    DOMAIN(144, "Domain");

    NetworkEnvironment(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    private int code;
    private String desc;

    /**
     * Linear search over the constants; any unmatched code, such as 48, falls back to
     * NETWORK_UNKNOWN.
     */
    public static NetworkEnvironment fromCode(int code) {
        for (NetworkEnvironment e : values()) {
            if (code == e.getCode()) {
                return e;
            }
        }
        return NETWORK_UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
