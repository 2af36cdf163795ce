/*
 * Holds one shared string constant, with no other state or behavior.
 */
package com.netease.cloudmusic.network.model;

public class NativeHeader {
    //不走http加密的native接口使用的标识
    public static final String NO_ENCRYPT_TAG = "cm_no_encrypt_native_tag_20220105";
}
