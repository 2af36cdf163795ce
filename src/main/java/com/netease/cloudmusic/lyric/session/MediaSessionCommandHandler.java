/*
 * Callback for custom media-session actions, given the session, the action name and its extras.
 */
package com.netease.cloudmusic.lyric.session;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

public abstract class MediaSessionCommandHandler {
    public abstract void onCustomAction(MediaSessionCompat mediaSession,
                                        String action,
                                        Bundle extras);
}
