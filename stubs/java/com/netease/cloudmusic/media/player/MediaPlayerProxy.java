// Stand-in for the video player SDK's MediaPlayerProxy (the SDK is not served): it plays through the
// platform MediaPlayer and reports that player's events to the SDK listeners. The SDK's own server
// picks (load balancer, CDN, paid live streams, play by video id) have no server here.
package com.netease.cloudmusic.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayerProxy {

    public static boolean mUsePreLoad;
    private static int logOpen;

    private final MediaPlayer player = new MediaPlayer();
    private OnStateChangeListener stateListener;
    private OnStateInfoListener infoListener;
    private IMetaData meta;
    private volatile PlayStatus playStatus = PlayStatus.STATUS_IDLE;
    private String sourcePath = "";
    private boolean startWhenPrepared;
    private int rangeStart;
    private int decoderType;
    private int timerStep;
    private long bufferSize;
    private float volume = 1f;

    public MediaPlayerProxy() {
        this(0);
    }

    public MediaPlayerProxy(int decoderType) {
        this.decoderType = decoderType;
        player.setOnPreparedListener(mp -> {
            playStatus = PlayStatus.STATUS_PREPARED;
            if (rangeStart > 0) {
                mp.seekTo(rangeStart);
            }
            if (stateListener != null) {
                stateListener.onPrepared(meta, mp.getVideoWidth(), mp.getVideoHeight());
            }
            if (startWhenPrepared) {
                start();
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (stateListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    stateListener.onBufferingStarted(meta);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    stateListener.onBufferingDone(meta);
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    stateListener.onFirstFrameAvailable(meta);
                }
            }
            return false;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (stateListener != null) {
                stateListener.onBufferingUpdate(meta, percent);
                if (percent >= 100) {
                    stateListener.onBufferFinished(meta);
                }
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (stateListener != null) {
                stateListener.onSeekCompleted(meta);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (stateListener != null) {
                stateListener.onVideoFormatchanged(meta, width, height);
            }
        });
        player.setOnCompletionListener(mp -> {
            playStatus = PlayStatus.STATUS_COMPLETED;
            if (stateListener != null) {
                stateListener.onCompleted(meta);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            playStatus = PlayStatus.STATUS_ERROR;
            if (stateListener != null) {
                stateListener.onError(meta, what, extra);
            }
            return true;
        });
    }

    public static void setLogOpenSwitch(int open) {
        logOpen = open;
    }

    public static void setUsePreLoad(boolean usePreLoad) {
        mUsePreLoad = usePreLoad;
    }

    /** The SDK's server load balancer; there is none to set up. */
    public static void initGslb(Context context) {
    }

    /** Saves size bytes of url from offset into path; 0 on success, -1 on failure. */
    public static int saveCacheDataSourceSync(String url, String path, long offset, long size) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Range", "bytes=" + offset + "-" + (offset + size - 1));
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return -1;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long left = size;
                int n;
                while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    public void setOnStateInfoListener(OnStateInfoListener listener) {
        infoListener = listener;
    }

    public void setMediaPlayerMeta(IMetaData meta) {
        this.meta = meta;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public void setBufferSize(long bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setTimerStep(int step) {
        timerStep = step;
    }

    public void setPlayRange(int start, int end) {
        rangeStart = Math.max(start, 0);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setDataSourceAsync(IMediaDataSource dataSource, int flag) {
        setDataSourceAsync(dataSource.getPath(), flag);
    }

    public void setDataSourceAsync(String path, int flag) {
        try {
            player.reset();
            player.setDataSource(path);
            sourcePath = path;
            playStatus = PlayStatus.STATUS_IDLE;
        } catch (IOException | RuntimeException e) {
            playStatus = PlayStatus.STATUS_ERROR;
            if (stateListener != null) {
                stateListener.onError(meta, 1, 0);
            }
        }
    }

    public void prepareAsync() {
        if (playStatus == PlayStatus.STATUS_ERROR) {
            return;
        }
        playStatus = PlayStatus.STATUS_PREPARING;
        player.prepareAsync();
    }

    /** Prepares path (set again only when it differs) and starts once it is prepared. */
    public void playVideo(String path, int playType) {
        startWhenPrepared = true;
        if (!path.equals(sourcePath) || playStatus == PlayStatus.STATUS_ERROR) {
            setDataSourceAsync(path, playType);
        }
        if (playStatus == PlayStatus.STATUS_PREPARED) {
            start();
        } else if (playStatus == PlayStatus.STATUS_IDLE) {
            prepareAsync();
        }
    }

    /** Play by video id asks the SDK's server for the address; with no server it fails. */
    public void playVideoHigh(String videoId, int qualityLevel) {
        playStatus = PlayStatus.STATUS_ERROR;
        if (stateListener != null) {
            stateListener.onError(meta, 1, 0);
        }
    }

    public void start() {
        player.start();
        playStatus = PlayStatus.STATUS_PLAYING;
        if (stateListener != null) {
            stateListener.onStarted(meta, 0);
        }
    }

    public void resume() {
        start();
    }

    public void resume(boolean fadeIn) {
        start();
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
        playStatus = PlayStatus.STATUS_PAUSED;
        if (stateListener != null) {
            stateListener.onPaused(meta);
        }
    }

    public void pause(boolean fadeOut) {
        pause();
    }

    public void stop() {
        if (playStatus == PlayStatus.STATUS_PLAYING || playStatus == PlayStatus.STATUS_PAUSED
                || playStatus == PlayStatus.STATUS_PREPARED || playStatus == PlayStatus.STATUS_COMPLETED) {
            player.stop();
        }
        playStatus = PlayStatus.STATUS_STOPPED;
        startWhenPrepared = false;
        if (stateListener != null) {
            stateListener.onStoped(meta);
        }
    }

    public long seekTo(long position, int mode) {
        player.seekTo((int) position);
        return position;
    }

    public void reset() {
        player.reset();
        sourcePath = "";
        startWhenPrepared = false;
        playStatus = PlayStatus.STATUS_IDLE;
    }

    public void release() {
        player.release();
        playStatus = PlayStatus.STATUS_IDLE;
    }

    public void setVolume(float left, float right) {
        volume = Math.max(left, right);
        player.setVolume(left, right);
    }

    /** The set volume in dB (0 at full volume). */
    public int getCurrentVolumeDB() {
        // For example, a volume of 0.5 gives 20 × log10(0.5) ≈ -6.02, which rounds to -6. A volume
        // of 0 or less has no finite logarithm, so it is reported as -100.
        return volume <= 0f ? -100 : (int) Math.round(20 * Math.log10(volume));
    }

    public boolean isPlaying() {
        return playStatus == PlayStatus.STATUS_PLAYING;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public int getCurrentPosition() {
        return playStatus == PlayStatus.STATUS_IDLE || playStatus == PlayStatus.STATUS_ERROR ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        return playStatus == PlayStatus.STATUS_IDLE || playStatus == PlayStatus.STATUS_ERROR ? 0 : player.getDuration();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /** Host of the address being played. */
    public String getCurIP() {
        String host = Uri.parse(sourcePath).getHost();
        return host != null ? host : "";
    }

    /** Network changes matter to the SDK's own loader only; the platform player reconnects itself. */
    public void setNetWorkChanged(boolean changed) {
    }

    /** CDN choice of the SDK's server. */
    public void setCDNType(String cdnType, String cdnName) {
    }

    /** Credentials of the SDK's paid live streams. */
    public void setSessionKeyandUserID(String sessionKey, String userId) {
    }

    /** Next addresses from the SDK's load balancer. */
    public void setNextGslbUrls() {
    }
}
