// Stand-in for the video player SDK's IMetaData (the SDK is not served): the media a player event is about.
package com.netease.cloudmusic.media.player;

public interface IMetaData {

    void clear();
}
