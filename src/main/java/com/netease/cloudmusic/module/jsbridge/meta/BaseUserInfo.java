package com.netease.cloudmusic.module.jsbridge.meta;

import java.io.Serializable;

/**
 * The signed-in user's information that the live module hands to its web pages.
 */
public class BaseUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
