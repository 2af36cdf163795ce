package com.netease.cloudmusic.utils;

/**
 * The channel helpers under the name most callers use; the work is done by {@link ChannelUtils}.
 */
public class ChannelUtil extends ChannelUtils {
    /**
     * The channel the cashier desk is opened from: the build's channel.
     */
    public static String cashier = channel;
}
