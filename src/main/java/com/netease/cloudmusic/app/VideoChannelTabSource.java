/*
 * Supplies video-channel tabs for a three-column grid of type 1. It fetches the channels, marks as
 * selected the one whose channel id equals the stored tabIndex, and maps each channel to a
 * SquareTabInfo.
 */
package com.netease.cloudmusic.app;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

/**
 * SquareTabSource的实现，负责加载视频频道数据
 */
public final class VideoChannelTabSource implements SquareTabSource {

    @Override
    public int getSpanCount() {
        return 3;
    }

    @Override
    public int getType() {
        return 1;
    }

    private int tabIndex;

    public final void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    private boolean selected;

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public Object loadSquareTabs(Continuation<? super List<SquareTabInfo>> continuation) {
        List<VideoChannel> channels = VideoFeedRequestsKt.fetchChannels();
        List<SquareTabInfo> channelTabs = CollectionsKt.emptyList();
        // A null fetch returns an empty list. An empty fetch skips the marking step and still
        // returns a new, empty ArrayList.
        if (channels != null) {
            if (!channels.isEmpty()) {
                for (VideoChannel channel : channels) {
                    // tabIndex is compared with channel ids, not list positions: tabIndex 5
                    // selects the channel whose id is 5, and every other channel is explicitly
                    // unselected.
                    channel.setSelectTab(channel.getChannelId() == tabIndex);
                }
            }
            // collectionSizeOrDefault sizes the list to the channel count, using 10 only for a
            // non-Collection iterable.
            channelTabs = new ArrayList(CollectionsKt.collectionSizeOrDefault(channels, 10));
            for (VideoChannel channel : channels) {
                channelTabs.add(SquareTabMappersKt.fromVideoChannel(channel));
            }
        }
        return channelTabs;
    }
}
