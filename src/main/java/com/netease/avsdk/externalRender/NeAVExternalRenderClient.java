/*
 * Wraps one native external-render handle and forwards playback, seeking, audio tempo, recording,
 * source, overlay and effect calls to static native methods that take that handle. init creates
 * the handle and takes a reference on the global resource manager, and release frees the handle
 * and gives that reference back, so the two must be paired and init must come before any other
 * call. Every forwarding method locks on this instance and checks the handle against 0. Calls made
 * before init or after release therefore never reach native code and instead return a fixed
 * fallback value.
 */
package com.netease.avsdk.externalRender;

import android.content.Context;
import android.view.Surface;

import com.netease.avsdk.NeAVEditorEngineClient;
import com.netease.avsdk.type.NeAVDataType;
import com.netease.avsdk.type.NeClipInfo;
import com.netease.avsdk.util.NeAVGlobalResourceManager;

/**
 * 外部渲染客户端
 */
public class NeAVExternalRenderClient {

    private static final String TAG = "CNeAVExternalRenderClient";

    private static volatile NeAVExternalRenderClient instance = null;

    private final Context mAppContext;

    // 渲染handle
    private long mExternalRenderHandle = 0;

    /**
     * True only between a successful init and the next release; release uses it to skip both the
     * native free and the resource-manager release when nothing was created.
     */
    private boolean mInited = false;

    public NeAVExternalRenderClient(Context mAppContext) {
        this.mAppContext = mAppContext;
    }

    /**
     * Listener handed to the native handle through setCallBack; registering it while the handle is
     * 0 has no effect because setCallBack skips the native call then.
     */
    public interface IExternalRenderCallback {

        /**
         * 渲染结束
         */
        void onRenderEnd();

        /**
         * 渲染状态变化
         *
         * @param status 状态类型
         */
        void onRenderStatusChanged(int status);

        /**
         * 渲染进度变化
         */
        void onRenderProgress(float time);

        /**
         * 渲染录制开始
         */
        void onRenderRecordStarted(String sourcePath);

        /**
         * 渲染录制结束
         */
        void onRenderRecordEnd(String targetPath);

        /**
         * 渲染录制异常
         */
        void onRenderRecordError(int errorCode);


        void onOverlayVideoPrepared(String videoId);

        void onOverlayVideoRenderStarted(String videoId, long renderTime);

        void onOverlayVideoRemoved(String id);
    }

    /**
     * 初始化渲染
     */
    public int init(NeAVEditorEngineClient.NeVideoRes videoRes) {
        // Re-initialising first releases the old handle and its resource reference, so each live
        // handle holds exactly one reference; e.g. two init calls in a row leave one handle and
        // one reference, not two.
        if (mInited) {
            release();
        }
        // Taken before the handle is created. release() gives this reference back after the handle
        // is freed, and a failed creation gives it back at once.
        NeAVGlobalResourceManager.getInstance(mAppContext).retain();
        // A returned value of 0 signals that native creation failed.
        mExternalRenderHandle = createExternalRenderHandle(videoRes);
        if (0 != mExternalRenderHandle) {
            mInited = true;
            // 0 means success; the -1 below means no handle could be created and the object stays
            // uninitialised.
            return 0;
        } else {
            NeAVGlobalResourceManager.getInstance(mAppContext).release();
            return -1;
        }
    }


    /**
     * 设置预览view
     */
    public void setView(Surface view) {
        // The lock is held around the handle check and the native call so release cannot free the
        // handle between the two; every forwarding method below repeats this pattern.
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                setView(mExternalRenderHandle, view);
            }
        }
    }

    /**
     * 设置视频模板
     */
    public boolean setTemplate(String templatePath) {
        // Returns false both when no handle exists and when the native call rejects the template,
        // so the caller cannot tell the two cases apart.
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                return setTemplate(mExternalRenderHandle, templatePath);
            }
        }
        return false;
    }

    /**
     * 设置回调
     */
    public void setCallBack(IExternalRenderCallback cb) {
        // Skipped silently while no handle exists, so a callback set before init is lost and must
        // be set again after init succeeds.
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                setCallBack(mExternalRenderHandle, cb);
            }
        }
    }

    /**
     * 视频播放
     */
    public void startPlay() {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                play(mExternalRenderHandle);
            }
        }
    }

    /**
     * 跳转到某个时间播放
     */
    public void seek(long time) {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                seek(mExternalRenderHandle, time);
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                pause(mExternalRenderHandle);
            }
        }
    }

    /**
     * 视频恢复
     */
    public void resume() {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                resume(mExternalRenderHandle);
            }
        }
    }

    /**
     * 设置音频变速
     */
    public void setAudioTempo(int tempo) {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                setAudioTempo(mExternalRenderHandle, tempo);
            }
        }
    }

    /**
     * 配置音频变速信息
     */
    public void setAudioTempoInfo(String tempoInfo) {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                setAudioTempoInfo(mExternalRenderHandle, tempoInfo);
            }
        }
    }

    /**
     * 设置音频数据
     *
     * @param audioData  音频数据
     * @param dataLen    音频数据长度
     * @param sampleRate 音频数据sampleRate
     */
    public void setAudioData(byte[] audioData, int dataLen, float sampleRate) {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                // dataLen is passed alongside the array rather than taken from audioData.length,
                // so a caller can hand over a partly filled array.
                setAudioData(mExternalRenderHandle, audioData, dataLen, sampleRate);
            }
        }
    }

    /**
     * 与播放startPlay对应，停止播放。
     */
    public void stopPlay() {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                stop(mExternalRenderHandle);
            }
        }
    }

    /**
     * 渲染录制开始
     *
     * @param targetPath 保存的路径
     */
    public void startRecord(String targetPath) {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                startRecord(mExternalRenderHandle, targetPath);
            }
        }
    }

    /**
     * 停止渲染录制
     */
    public void stopRecord() {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                stopRecord(mExternalRenderHandle);
            }
        }
    }

    /**
     * 获取当前播放时间
     *
     * @return 播放时间
     */
    public long getCurrentTime() {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                return getCurrentTime(mExternalRenderHandle);
            }
        }
        // Fallback when no handle exists; getCurrentStatus also uses -1, while getTotalDuration
        // uses 0.
        return -1;
    }


    /**
     * 获取视频的时间长度
     *
     * @return 总时长
     */
    public long getTotalDuration() {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                return getTotalDuration(mExternalRenderHandle);
            }
        }
        // With no handle the duration reads as 0 rather than -1.
        return 0;
    }

    /**
     * 设置视频时间长度
     */
    public void setTotalDuration(long duration) {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                setTotalDuration(mExternalRenderHandle, duration);
            }
        }
    }

    /**
     * 获取渲染状态
     *
     * @return 渲染状态
     */
    public int getCurrentStatus() {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                return getCurrentStatus(mExternalRenderHandle);
            }
        }
        return -1;
    }


    /**
     * 添加需要实时渲染的资源
     */
    public String addSource(NeClipInfo info) {
        // Starts as an empty string so a missing handle yields "" instead of null, unlike
        // addOverlayVideo and getEffectId, which return null.
        String compId = "";
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                compId = this.addSource(mExternalRenderHandle, info);
            }
        }
        return compId;
    }

    /* 获取视频类型资源速度 */
    public float getVideoSourceSpeed() {
        // A missing handle reports speed 0.
        float speed = 0;
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                speed = GetVideoSourceSpeed(mExternalRenderHandle);
            }
        }
        return speed;
    }

    public boolean setVideoSourceSpeed(float speed) {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                return SetVideoSourceSpeed(mExternalRenderHandle, speed);
            }
        }
        return false;
    }

    public String addOverlayVideo(NeAVDataType.NeOverlayVideoSource videoSource) {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                return AddOverlayVideo(mExternalRenderHandle, videoSource);
            }
        }
        return null;
    }

    public void removeOverlayVideo(String videoId) {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                RemoveOverlayVideo(mExternalRenderHandle, videoId);
            }
        }
    }

    /**
     * 设置实时渲染效果的参数
     */
    public boolean setEffect(String key, String value) {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                return SetEffect(mExternalRenderHandle, key, value);
            }
        }
        return false;
    }

    /**
     * 获取实时渲染效果的id
     */
    public String getEffectId() {
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                return GetEffectId(mExternalRenderHandle);
            }
        }
        return null;
    }

    /**
     * 结束实时渲染
     */
    public void release() {
        // Checked before taking the lock, so a second release, or a release after a failed init,
        // returns without touching the resource manager and keeps retain and release counts equal.
        if (!mInited) {
            return;
        }
        synchronized (NeAVExternalRenderClient.this) {
            if (mExternalRenderHandle != 0) {
                NeAVExternalRenderClient.this.releaseExternalRenderHandle(mExternalRenderHandle);
                // Zeroing the handle inside the lock makes every later forwarding call fall back
                // to its default value instead of passing a freed handle to native code.
                mExternalRenderHandle = 0;
            }
            mInited = false;
        }
        // Gives back the reference taken in init only after the native handle is gone, so the
        // shared resources outlive the handle that used them.
        NeAVGlobalResourceManager.getInstance(mAppContext).release();
    }


    /**
     * Each native method below takes the handle as its first argument; the public wrappers call
     * them only with a nonzero handle and only while holding the instance lock.
     */
    private static native long createExternalRenderHandle(NeAVEditorEngineClient.NeVideoRes videoRes);

    private static native void setView(long mHandle, Surface view);

    private static native boolean setTemplate(long mHandle, String templatePath);

    private static native void setCallBack(long mHandle, IExternalRenderCallback cb);

    private static native void play(long mHandle);

    private static native void seek(long mHandle, long time);

    private static native void pause(long mHandle);

    private static native void resume(long mHandle);

    private static native void setAudioTempo(long mHandle, int tempo);

    private static native void setAudioTempoInfo(long mHandle, String tempoInfo);

    private static native void stop(long mHandle);

    private static native void startRecord(long mHandle, String targetPath);

    private static native void stopRecord(long mHandle);

    private static native long getCurrentTime(long mHandle);

    private static native long getTotalDuration(long mHandle);

    private static native void setTotalDuration(long mHandle, long duration);

    private static native int getCurrentStatus(long mHandle);

    private static native String addSource(long mHandle, NeClipInfo info);

    private static native float GetVideoSourceSpeed(long mHandle);

    private static native boolean SetVideoSourceSpeed(long mHandle, float speed);

    private static native String AddOverlayVideo(long mHandle, NeAVDataType.NeOverlayVideoSource videoSource);

    private static native void RemoveOverlayVideo(long mHandle, String videoId);

    /**
     * 设置实时渲染效果的参数
     */
    private static native boolean SetEffect(long mHandle, String key, String value);

    private static native String GetEffectId(long mHandle);

    private static native void releaseExternalRenderHandle(long mHandle);

    private static native void setAudioData(long mHandle, byte[] audioData, int dataLen, float sampleRate);
}
