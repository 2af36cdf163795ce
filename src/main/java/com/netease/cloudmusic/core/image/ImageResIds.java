/*
 * Three int constants named for placeholder, error and retry images. They are set in a static
 * block, so callers read them at run time instead of inlining them.
 */
package com.netease.cloudmusic.core.image;

public final class ImageResIds {

    public static final int placeholderId;
    public static final int errorId;
    public static final int retryId;

    static {
        placeholderId = 2132281489;
        errorId = 2132281490;
        retryId = 2132281491;
    }
}
