// Stand-in for the video player SDK's metrics listener (the SDK is not served); members as the players call them.
package com.netease.cloudmusic.media.player;

public interface OnStateInfoListener {

    void onStartInfo(IMetaData meta, String metricJson);

    void onFirstFrameInfo(IMetaData meta, String metricJson);

    void onTimer10sInfo(IMetaData meta, String metricJson);

    void onEndInfo(IMetaData meta, String metricJson);

    void onExceptionInfo(IMetaData meta, String metricJson);

    void onSwitchInfo(IMetaData meta, String metricJson);

    void onSEIInfo(IMetaData meta, int id, String param);

    void onConnectInfo(IMetaData meta, String metricJson);

    void onTimeStampInfo(IMetaData meta, int timeStamp);

    void onPlayerLaggingTime10s(IMetaData meta, int lagTime);

    void onMVLiveBufferPercentToShow(IMetaData meta);

    void onMVBiteRateNotSupport(IMetaData meta);
}
