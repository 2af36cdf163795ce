/*
 * Base class of the fingerprint detectors. It holds the track path and a callback holder whose
 * sender the subclasses use in detect. Constructing a detector refreshes the shared session id in
 * RemoteMusicMatcher, so setCallback must be called before detect.
 */
package com.netease.cloudmusic.utils.musicfile.fingerprint.detector;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.utils.FingerprintHolder;
import com.netease.cloudmusic.utils.musicfile.fingerprint.RemoteMusicMatcher;

public abstract class FingerprintDetector {

    protected String path;

    protected FingerprintHolder callbackHolder = new FingerprintHolder();

    protected FingerprintDetector(String path) {
        this.path = path;
        RemoteMusicMatcher.refreshSessionId();
    }

    public void setCallback(FingerprintHolder.FingerprintSender sender) {
        callbackHolder.sender = sender;
    }

    public abstract MusicInfo match(String arist, String album, String songName, String arithmetic, Object ... args);

    public abstract boolean detect();

}
