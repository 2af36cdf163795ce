// Stand-in for the router library's Debugger (not served): debug mode is off, so routing errors show no toast.
package com.sankuai.waimai.router.core;

public class Debugger {
    public static boolean isEnableDebug() {
        return false;
    }
}
