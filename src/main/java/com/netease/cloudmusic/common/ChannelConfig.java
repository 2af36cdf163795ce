package com.netease.cloudmusic.common;

import com.netease.cloudmusic.tv.R;

/**
 * The channel's build settings: channelId is the notification small icon of this build.
 */
public class ChannelConfig {

    public static int channelId = R.drawable.default_icon;
}
