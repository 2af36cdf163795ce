package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * Part of a user's profile as the server sends it; the app keeps it without reading into it.
 */
public class UserPoint implements Serializable {

    private static final long serialVersionUID = 1L;
}
