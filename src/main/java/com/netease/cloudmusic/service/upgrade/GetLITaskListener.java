package com.netease.cloudmusic.service.upgrade;

import com.netease.cloudmusic.meta.MusicInfo;

/**
 * Progress of a GetLITask, the lookup of cover and lyric info for local songs.
 */
public interface GetLITaskListener {

    void preGetLIUpgrade();

    void updateGetLIProcess(Long totalLength, Long finishedLength);

    void singleGetLIComplete(long localId, MusicInfo info);

    void completeGetLIUpgrade();

    void pauseGetLIUpgrade();

    void cancelGetLIUpgrade();

    void failureGetLIUpgrade();
}
