// Stand-in for the video player SDK's state listener (the SDK is not served); members as the players call them.
package com.netease.cloudmusic.media.player;

public interface OnStateChangeListener {

    void onBindWidthUpdate(IMetaData meta, int bandwidth);

    void onPrepared(IMetaData meta, int videoWidth, int videoHeight);

    void onStarted(IMetaData meta, int status);

    void onPaused(IMetaData meta);

    void onStoped(IMetaData meta);

    void onCompleted(IMetaData meta);

    void onBufferingStarted(IMetaData meta);

    void onBufferingDone(IMetaData meta);

    void onBufferFinished(IMetaData meta);

    void onBufferingUpdate(IMetaData meta, int percent);

    void onSeekCompleted(IMetaData meta);

    void onVideoFormatchanged(IMetaData meta, int width, int height);

    void onError(IMetaData meta, int errorType, int errorCode);

    void onVideoEfficiency(IMetaData meta, int level, int metric);

    void onVideoCodecType(IMetaData meta, int codecType);

    void onFirstFrameAvailable(IMetaData meta);

    void onVideoFormatUnSupport(IMetaData meta);

    void onAudioFormatUnSupport(IMetaData meta);

    void onMVVideoReadyToPush(IMetaData meta);
}
