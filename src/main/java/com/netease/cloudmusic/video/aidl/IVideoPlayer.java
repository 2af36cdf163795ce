/*
 * Defines a remote video player contract for Android Binder IPC and gives three implementations of
 * it: a fallback that does nothing, a receiving-side base class (Stub) and a sending-side Proxy. A
 * caller turns an IBinder into the contract with Stub.asInterface. It gets the local object itself
 * when that object lives in the same process, and a Proxy otherwise. Each Proxy method writes the
 * descriptor token and its arguments into a Parcel and sends them under a numeric transaction
 * code; Stub.onTransact switches on that code, checks the token, reads the arguments back in the
 * same order and calls the concrete player method. Query methods block for a reply holding an
 * exception marker and a result, while commands go one-way with no reply. A process-wide fallback,
 * registered once through setDefaultImpl, is used by the proxy whenever transact returns false.
 */
package com.netease.cloudmusic.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because, through a Proxy, the call crosses into another
 * process. Each method is bound to one of the int codes in Stub, so adding a method means adding a
 * new code and handling it on both the proxy side and in onTransact.
 */
public interface IVideoPlayer extends android.os.IInterface {
    /**
     * Boolean queries travel as an int, 1 for true and 0 for false. The receiving side turns any
     * nonzero int back into true.
     */
    boolean isPlaying() throws RemoteException;

    /**
     * Like the other boolean checks, this is a two-way call: the proxy waits for the reply before
     * returning.
     */
    boolean isPaused() throws RemoteException;

    boolean isPrepared() throws RemoteException;

    boolean isStopped() throws RemoteException;

    boolean isPreparing() throws RemoteException;

    boolean isComplete() throws RemoteException;

    boolean isUseSystem() throws RemoteException;

    /**
     * Implementations decide which states count as being in playback; the contract only carries
     * the boolean across.
     */
    boolean isInPlaybackState() throws RemoteException;

    boolean isNeedReuse() throws RemoteException;

    /**
     * Int queries come back as one int read from the reply after the exception marker, so a remote
     * exception surfaces before any value is read.
     */
    int getCurrentPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    int getVideoWidth() throws RemoteException;

    int getVideoHeight() throws RemoteException;

    /**
     * String queries may yield null, because Parcel carries a null string as null rather than as
     * an empty string.
     */
    String getVideoPath() throws RemoteException;

    String getSourcePath() throws RemoteException;

    String getCurrentIp() throws RemoteException;

    /**
     * The meaning of each status value belongs to the concrete player; the contract only carries
     * the int.
     */
    int getPlayerStatus() throws RemoteException;

    /**
     * Every method from here on goes one-way through the proxy, except getCurrentVolumeDB and
     * setNeedReuse. The caller gets no result and does not see exceptions thrown on the receiving
     * side. Binder delivers one-way calls on the same binder object in the order they were sent.
     */
    void setPlayWhenPrepared(boolean isPlay) throws RemoteException;

    void start() throws RemoteException;

    /**
     * The callback crosses as a binder object. The receiving side rebuilds it through the callback
     * type's own asInterface, so its calls can reach back into the caller's process.
     */
    void setCallback(IVideoPlayerCallback callback) throws RemoteException;

    void setVideoPath(String videoPath) throws RemoteException;

    void prepare() throws RemoteException;

    void stop() throws RemoteException;

    /**
     * The manual flag travels as a 1 or 0 int, read back as true for any nonzero value.
     */
    void pause(boolean manual) throws RemoteException;

    void resume(boolean auto) throws RemoteException;

    void release() throws RemoteException;

    void reset() throws RemoteException;

    /**
     * Arguments go on the wire as the int position, then the flag as a 1 or 0 int. The stub reads
     * them in that same order.
     */
    void seekTo(int msec, boolean playAtWillAfterSeek) throws RemoteException;

    void setLoop(boolean loop) throws RemoteException;

    void setDecoderType(int decoderType) throws RemoteException;

    /**
     * The size is written as a long, so both sides must use writeLong and readLong to keep later
     * reads aligned.
     */
    void setBufferSize(long size) throws RemoteException;

    /**
     * The two channel values go as two floats, left first and then right.
     */
    void setVolume(float left, float right) throws RemoteException;

    void setNetWorkChanged() throws RemoteException;

    void setLogOpen(boolean open) throws RemoteException;

    void setPlayerMode(int playerMode) throws RemoteException;

    void unbindSurface() throws RemoteException;

    /**
     * Although named like a query for a level, this returns a plain int and is one of the two-way
     * calls in the contract.
     */
    int getCurrentVolumeDB() throws RemoteException;

    /**
     * Despite being a setter, this call is two-way: the proxy blocks until the receiving side
     * writes back an int result.
     */
    int setNeedReuse(boolean needReuse) throws RemoteException;

    /**
     * Both strings go one-way in the order given, and either may be null.
     */
    void setCdnInfo(String cdn, String unm) throws RemoteException;

    void setLivePayInfo(String livePayInfoHit, String livePayInfo) throws RemoteException;

    void preLoadData() throws RemoteException;

    /**
     * The string is written before the int, and the stub reads them in that order.
     */
    void playVideoHigh(String uid, int quality) throws RemoteException;

    void setNextGslbUrls() throws RemoteException;

    /**
     * A PlayerMetaData argument is preceded on the wire by an int presence flag: 1 means the
     * object's own fields follow, and 0 stands for null.
     */
    void setDataSource(PlayerMetaData metaData) throws RemoteException;

    /**
     * Uses the same null-flag layout as setDataSource, but is dispatched under its own transaction
     * code.
     */
    void bindSurface(PlayerMetaData metaData) throws RemoteException;

    /**
     * Default implementation for IVideoPlayer.
     */
    class Default implements IVideoPlayer {
        /**
         * Every query in this fallback describes an idle player: false for each boolean check, 0
         * for each number and null for each string.
         */
        @Override
        public boolean isPlaying() throws RemoteException {
            return false;
        }

        @Override
        public boolean isPaused() throws RemoteException {
            return false;
        }

        @Override
        public boolean isPrepared() throws RemoteException {
            return false;
        }

        @Override
        public boolean isStopped() throws RemoteException {
            return false;
        }

        @Override
        public boolean isPreparing() throws RemoteException {
            return false;
        }

        @Override
        public boolean isComplete() throws RemoteException {
            return false;
        }

        @Override
        public boolean isUseSystem() throws RemoteException {
            return false;
        }

        @Override
        public boolean isInPlaybackState() throws RemoteException {
            return false;
        }

        @Override
        public boolean isNeedReuse() throws RemoteException {
            return false;
        }

        /**
         * Numeric getters here return 0. A caller that falls back to this class sees zero
         * position, duration and size rather than an exception.
         */
        @Override
        public int getCurrentPosition() throws RemoteException {
            return 0;
        }

        @Override
        public int getDuration() throws RemoteException {
            return 0;
        }

        @Override
        public int getVideoWidth() throws RemoteException {
            return 0;
        }

        @Override
        public int getVideoHeight() throws RemoteException {
            return 0;
        }

        /**
         * String getters here return null, so callers that use this fallback must handle a null
         * path or address.
         */
        @Override
        public String getVideoPath() throws RemoteException {
            return null;
        }

        @Override
        public String getSourcePath() throws RemoteException {
            return null;
        }

        @Override
        public String getCurrentIp() throws RemoteException {
            return null;
        }

        @Override
        public int getPlayerStatus() throws RemoteException {
            return 0;
        }

        /**
         * Each command in this fallback ignores its arguments and returns at once, changing no
         * state.
         */
        @Override
        public void setPlayWhenPrepared(boolean isPlay) throws RemoteException {
        }

        @Override
        public void start() throws RemoteException {
        }

        @Override
        public void setCallback(IVideoPlayerCallback callback) throws RemoteException {
        }

        @Override
        public void setVideoPath(String videoPath) throws RemoteException {
        }

        @Override
        public void prepare() throws RemoteException {
        }

        @Override
        public void stop() throws RemoteException {
        }

        @Override
        public void pause(boolean manual) throws RemoteException {
        }

        @Override
        public void resume(boolean auto) throws RemoteException {
        }

        @Override
        public void release() throws RemoteException {
        }

        @Override
        public void reset() throws RemoteException {
        }

        @Override
        public void seekTo(int msec, boolean playAtWillAfterSeek) throws RemoteException {
        }

        @Override
        public void setLoop(boolean loop) throws RemoteException {
        }

        @Override
        public void setDecoderType(int decoderType) throws RemoteException {
        }

        @Override
        public void setBufferSize(long size) throws RemoteException {
        }

        @Override
        public void setVolume(float left, float right) throws RemoteException {
        }

        @Override
        public void setNetWorkChanged() throws RemoteException {
        }

        @Override
        public void setLogOpen(boolean open) throws RemoteException {
        }

        @Override
        public void setPlayerMode(int playerMode) throws RemoteException {
        }

        @Override
        public void unbindSurface() throws RemoteException {
        }

        @Override
        public int getCurrentVolumeDB() throws RemoteException {
            return 0;
        }

        /**
         * Returns 0 without recording the flag, so a later isNeedReuse on this object still
         * reports false.
         */
        @Override
        public int setNeedReuse(boolean needReuse) throws RemoteException {
            return 0;
        }

        @Override
        public void setCdnInfo(String cdn, String unm) throws RemoteException {
        }

        @Override
        public void setLivePayInfo(String livePayInfoHit, String livePayInfo) throws RemoteException {

        }

        @Override
        public void preLoadData() throws RemoteException {

        }

        @Override
        public void playVideoHigh(String uid, int quality) throws RemoteException {

        }

        @Override
        public void setNextGslbUrls() throws RemoteException {

        }

        @Override
        public void setDataSource(PlayerMetaData metaData) throws RemoteException {

        }

        @Override
        public void bindSurface(PlayerMetaData metaData) throws RemoteException {

        }

        /**
         * Returns null because this fallback is not tied to any Binder object, so it cannot be
         * sent to another process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IVideoPlayer {
        /**
         * The token is written first in every request and checked by enforceInterface on arrival.
         * It is also the key for attachInterface and queryLocalInterface, so both sides of a
         * connection must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.netease.cloudmusic.video.aidl.IVideoPlayer";
        /**
         * The codes start at 1, which equals IBinder.FIRST_CALL_TRANSACTION, and run one per
         * method in declaration order up to 45. The proxy and the stub in the peer process must
         * agree on every number, or a call reaches the wrong method.
         */
        static final int TRANSACTION_isPlaying = 1;
        static final int TRANSACTION_isPaused = 2;
        static final int TRANSACTION_isPrepared = 3;
        static final int TRANSACTION_isStopped = 4;
        static final int TRANSACTION_isPreparing = 5;
        static final int TRANSACTION_isComplete = 6;
        static final int TRANSACTION_isUseSystem = 7;
        static final int TRANSACTION_isInPlaybackState = 8;
        static final int TRANSACTION_isNeedReuse = 9;
        static final int TRANSACTION_getCurrentPosition = 10;
        static final int TRANSACTION_getDuration = 11;
        static final int TRANSACTION_getVideoWidth = 12;
        static final int TRANSACTION_getVideoHeight = 13;
        static final int TRANSACTION_getVideoPath = 14;
        static final int TRANSACTION_getSourcePath = 15;
        static final int TRANSACTION_getCurrentIp = 16;
        static final int TRANSACTION_getPlayerStatus = 17;
        static final int TRANSACTION_setPlayWhenPrepared = 18;
        static final int TRANSACTION_start = 19;
        static final int TRANSACTION_setCallback = 20;
        static final int TRANSACTION_setVideoPath = 21;
        static final int TRANSACTION_prepare = 22;
        static final int TRANSACTION_stop = 23;
        static final int TRANSACTION_pause = 24;
        static final int TRANSACTION_resume = 25;
        static final int TRANSACTION_release = 26;
        static final int TRANSACTION_reset = 27;
        static final int TRANSACTION_seekTo = 28;
        static final int TRANSACTION_setLoop = 29;
        static final int TRANSACTION_setDecoderType = 30;
        static final int TRANSACTION_setBufferSize = 31;
        static final int TRANSACTION_setVolume = 32;
        static final int TRANSACTION_setNetWorkChanged = 33;
        static final int TRANSACTION_setLogOpen = 34;
        static final int TRANSACTION_setPlayerMode = 35;
        static final int TRANSACTION_unbindSurface = 36;
        static final int TRANSACTION_getCurrentVolumeDB = 37;
        static final int TRANSACTION_setNeedReuse = 38;
        static final int TRANSACTION_setCdnInfo = 39;
        static final int TRANSACTION_setLivePayInfo = 40;
        static final int TRANSACTION_preLoadData = 41;
        static final int TRANSACTION_playVideoHigh = 42;
        static final int TRANSACTION_setNextGslbUrls = 43;
        static final int TRANSACTION_setDataSource = 44;
        static final int TRANSACTION_bindSurface = 45;

        /**
         * attachInterface registers this object under the descriptor. A binder handed back inside
         * the same process then answers queryLocalInterface with this object, and asInterface can
         * skip the proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.netease.cloudmusic.video.aidl.IVideoPlayer interface,
         * generating a proxy if needed.
         */
        public static IVideoPlayer asInterface(IBinder obj) {
            // A null binder, such as one from a service connection that supplied none, yields null
            // rather than a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // Returns non-null only when the binder lives in this process and was attached with
            // the same descriptor. In that case calls go straight to the object with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IVideoPlayer))) {
                return ((IVideoPlayer) iin);
            }
            // Any other binder gets wrapped in a fresh Proxy, so every call on the result is
            // marshalled and sent across the process boundary.
            return new IVideoPlayer.Stub.Proxy(obj);
        }

        /**
         * A Stub is itself the Binder, so handing it to another process exposes this object
         * directly.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call by its code. Each case verifies the token, reads the
         * arguments in the exact order the Proxy wrote them and invokes the concrete method.
         * Two-way cases then write an exception marker and the result. One-way cases write
         * nothing, because the proxy sent no reply parcel for them.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // This framework code carries no interface token, so the case answers with the
                // descriptor without checking one. This is how the other side can learn which
                // interface the binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    // enforceInterface reads the leading token and throws SecurityException if it
                    // does not match. A call from a client bound to a different interface is
                    // therefore rejected before any argument is read.
                    data.enforceInterface(descriptor);
                    boolean _result = this.isPlaying();
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException first and only then reads the int.
                    reply.writeNoException();
                    // The boolean is flattened to 1 or 0. The proxy turns it back with a nonzero
                    // test.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isPaused: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isPaused();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isPrepared: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isPrepared();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isStopped: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isStopped();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isPreparing: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isPreparing();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isComplete: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isComplete();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isUseSystem: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isUseSystem();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isInPlaybackState: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isInPlaybackState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isNeedReuse: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isNeedReuse();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getCurrentPosition: {
                    data.enforceInterface(descriptor);
                    // The int result is written as-is, with no conversion on either side.
                    int _result = this.getCurrentPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(descriptor);
                    int _result = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVideoWidth: {
                    data.enforceInterface(descriptor);
                    int _result = this.getVideoWidth();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVideoHeight: {
                    data.enforceInterface(descriptor);
                    int _result = this.getVideoHeight();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVideoPath: {
                    data.enforceInterface(descriptor);
                    // A null path from the player is written as a null string, and the proxy's
                    // readString gets null back.
                    String _result = this.getVideoPath();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getSourcePath: {
                    data.enforceInterface(descriptor);
                    String _result = this.getSourcePath();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCurrentIp: {
                    data.enforceInterface(descriptor);
                    String _result = this.getCurrentIp();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPlayerStatus: {
                    data.enforceInterface(descriptor);
                    int _result = this.getPlayerStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // From here, most cases are one-way commands: after reading the arguments they
                // call the player and return true without touching reply.
                case TRANSACTION_setPlayWhenPrepared: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    // Any nonzero int counts as true. For example, a proxy call with true writes
                    // 1, which gives true here, and false writes 0, which gives false.
                    _arg0 = (0 != data.readInt());
                    this.setPlayWhenPrepared(_arg0);
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(descriptor);
                    this.start();
                    return true;
                }
                case TRANSACTION_setCallback: {
                    data.enforceInterface(descriptor);
                    IVideoPlayerCallback _arg0;
                    // The incoming binder is rebuilt into a callback object through the callback
                    // type's asInterface, which yields a proxy back into the calling process when
                    // the binder is remote.
                    _arg0 = IVideoPlayerCallback.Stub.asInterface(data.readStrongBinder());
                    this.setCallback(_arg0);
                    return true;
                }
                case TRANSACTION_setVideoPath: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    // readString returns null when the proxy wrote a null path, and that null is
                    // passed on to the player unchanged.
                    _arg0 = data.readString();
                    this.setVideoPath(_arg0);
                    return true;
                }
                case TRANSACTION_prepare: {
                    data.enforceInterface(descriptor);
                    this.prepare();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(descriptor);
                    this.stop();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.pause(_arg0);
                    return true;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.resume(_arg0);
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(descriptor);
                    this.release();
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(descriptor);
                    this.reset();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // The position is read before the flag to match the proxy. For example,
                    // seekTo(15000, false) arrives as 15000 then 0, and the player receives 15000
                    // and false.
                    _arg0 = data.readInt();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.seekTo(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_setLoop: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setLoop(_arg0);
                    return true;
                }
                case TRANSACTION_setDecoderType: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.setDecoderType(_arg0);
                    return true;
                }
                case TRANSACTION_setBufferSize: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    // The value must be read with readLong to match the proxy's writeLong. Reading
                    // an int instead would take half of the value and shift the layout.
                    _arg0 = data.readLong();
                    this.setBufferSize(_arg0);
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(descriptor);
                    float _arg0;
                    // Left is read first and right second, mirroring the order of writeFloat in
                    // the proxy.
                    _arg0 = data.readFloat();
                    float _arg1;
                    _arg1 = data.readFloat();
                    this.setVolume(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_setNetWorkChanged: {
                    data.enforceInterface(descriptor);
                    this.setNetWorkChanged();
                    return true;
                }
                case TRANSACTION_setLogOpen: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.setLogOpen(_arg0);
                    return true;
                }
                case TRANSACTION_setPlayerMode: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.setPlayerMode(_arg0);
                    return true;
                }
                case TRANSACTION_unbindSurface: {
                    data.enforceInterface(descriptor);
                    this.unbindSurface();
                    return true;
                }
                // getCurrentVolumeDB is one of the only two two-way calls among the later codes,
                // so this case writes a marker and an int like the earlier queries.
                case TRANSACTION_getCurrentVolumeDB: {
                    data.enforceInterface(descriptor);
                    int _result = this.getCurrentVolumeDB();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // setNeedReuse takes an argument and also answers: it reads the flag, then writes
                // the marker and the int the player returned.
                case TRANSACTION_setNeedReuse: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    int _result = this.setNeedReuse(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setCdnInfo: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.setCdnInfo(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_setLivePayInfo: {
                    data.enforceInterface(descriptor);
                    // The two strings are read in the order the proxy wrote them: the hit value
                    // first, then the info.
                    String arg0 = data.readString();
                    String arg1 = data.readString();
                    this.setLivePayInfo(arg0, arg1);
                    return true;
                }
                case TRANSACTION_preLoadData: {
                    data.enforceInterface(descriptor);
                    this.preLoadData();
                    return true;
                }
                case TRANSACTION_playVideoHigh: {
                    data.enforceInterface(descriptor);
                    // The string comes first and the int second. Swapping these reads would
                    // misinterpret both values.
                    String arg0 = data.readString();
                    int arg1 = data.readInt();
                    this.playVideoHigh(arg0, arg1);
                    return true;
                }
                case TRANSACTION_setNextGslbUrls: {
                    data.enforceInterface(descriptor);
                    this.setNextGslbUrls();
                    return true;
                }
                case TRANSACTION_setDataSource: {
                    data.enforceInterface(descriptor);
                    PlayerMetaData arg0;
                    // The presence flag decides between rebuilding the object through CREATOR and
                    // passing null. CREATOR must consume exactly the bytes that writeToParcel
                    // produced on the sending side.
                    if (data.readInt() != 0) {
                        arg0 = PlayerMetaData.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.setDataSource(arg0);
                    return true;
                }
                case TRANSACTION_bindSurface: {
                    data.enforceInterface(descriptor);
                    PlayerMetaData arg0;
                    // Uses the same null-flag decoding as setDataSource. A flag of 0 reaches
                    // bindSurface as null.
                    if (data.readInt() != 0) {
                        arg0 = PlayerMetaData.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.bindSurface(arg0);
                    return true;
                }
                // Binder.onTransact handles the remaining framework codes and returns false for
                // unknown ones. Binder reports that to a remote caller as a false return from
                // transact, which is what makes the proxy use the registered fallback.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Wraps a binder that lives in another process. Every contract call becomes a Parcel
         * transaction on mRemote, and the Proxy holds no player state of its own.
         */
        private static class Proxy implements IVideoPlayer {
            /**
             * The fallback is static, so it is shared by every Proxy in the process. It is set
             * through setDefaultImpl and consulted only when transact returns false.
             */
            public static IVideoPlayer sDefaultImpl;
            /**
             * This is the remote binder that every transaction goes through; it is fixed when the
             * proxy is constructed.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, so passing this proxy over Binder again hands on
             * the original object rather than a proxy of a proxy.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the contract. It reports the same descriptor that every request writes
             * as its token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Shows the two-way pattern the other query proxies repeat: obtain a request and a
             * reply parcel, write the token, transact with flags 0, which blocks until the remote
             * onTransact finishes, then read the marker and the result.
             */
            @Override
            public boolean isPlaying() throws RemoteException {
                // Parcels come from a shared pool. Both are returned in the finally block, so none
                // leaks on early return or exception.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    // A false return means the remote side did not handle the code. If a fallback
                    // is registered, its answer replaces the remote one. If no fallback is
                    // registered, the method goes on to read the reply.
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().isPlaying();
                    }
                    // readException throws if the remote side wrote an exception instead of the
                    // no-exception marker. The result is only read after a clean marker.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPaused() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isPaused, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().isPaused();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPrepared() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isPrepared, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().isPrepared();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isStopped() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isStopped, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().isStopped();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPreparing() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isPreparing, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().isPreparing();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isComplete, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().isComplete();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isUseSystem() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isUseSystem, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().isUseSystem();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isInPlaybackState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isInPlaybackState, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().isInPlaybackState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isNeedReuse() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_isNeedReuse, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().isNeedReuse();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same two-way pattern as isPlaying, except the reply int is returned unchanged
             * instead of being tested against zero.
             */
            @Override
            public int getCurrentPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().getCurrentPosition();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().getDuration();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getVideoWidth() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getVideoWidth, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().getVideoWidth();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getVideoHeight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getVideoHeight, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().getVideoHeight();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The path is read with readString, so a null sent by the remote player comes back as
             * null.
             */
            @Override
            public String getVideoPath() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getVideoPath, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().getVideoPath();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getSourcePath() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getSourcePath, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().getSourcePath();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getCurrentIp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getCurrentIp, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().getCurrentIp();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The status int is passed through unchanged. Its values are defined by the concrete
             * player on the receiving side.
             */
            @Override
            public int getPlayerStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getPlayerStatus, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().getPlayerStatus();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Shows the one-way pattern the other commands repeat: only a request parcel is
             * obtained, no reply is read, and the method returns once Binder has queued the call.
             */
            @Override
            public void setPlayWhenPrepared(boolean isPlay) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean becomes 1 or 0 ahead of the transaction. The stub reads it back
                    // with a nonzero test.
                    _data.writeInt(((isPlay) ? (1) : (0)));
                    // FLAG_ONEWAY with a null reply means the caller does not wait for
                    // setPlayWhenPrepared to run remotely and cannot observe its failure.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setPlayWhenPrepared, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setPlayWhenPrepared(isPlay);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_start, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().start();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setCallback(IVideoPlayerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback's binder is sent. A null callback is written as a null
                    // binder, so the receiving side gets a callback derived from null rather than
                    // an exception here.
                    _data.writeStrongBinder(((callback != null) ? (callback.asBinder()) : (null)));
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setCallback, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setCallback(callback);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setVideoPath(String videoPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null path is written as a null string and reaches the stub as null.
                    _data.writeString(videoPath);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setVideoPath, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setVideoPath(videoPath);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void prepare() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_prepare, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().prepare();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_stop, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().stop();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void pause(boolean manual) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The manual flag goes as 1 or 0, exactly as onTransact expects for the pause
                    // code.
                    _data.writeInt(((manual) ? (1) : (0)));
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_pause, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().pause(manual);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void resume(boolean auto) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((auto) ? (1) : (0)));
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_resume, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().resume(auto);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_release, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().release();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_reset, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().reset();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void seekTo(int msec, boolean playAtWillAfterSeek) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The position is written before the flag. onTransact reads in that order, so
                    // both sides must change together.
                    _data.writeInt(msec);
                    _data.writeInt(((playAtWillAfterSeek) ? (1) : (0)));
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_seekTo, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().seekTo(msec, playAtWillAfterSeek);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setLoop(boolean loop) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((loop) ? (1) : (0)));
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setLoop, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setLoop(loop);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setDecoderType(int decoderType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(decoderType);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setDecoderType, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setDecoderType(decoderType);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setBufferSize(long size) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a long, matching the readLong in onTransact for the buffer-size
                    // code.
                    _data.writeLong(size);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setBufferSize, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setBufferSize(size);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setVolume(float left, float right) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The left value is written first, then the right, matching the two readFloat
                    // calls in onTransact.
                    _data.writeFloat(left);
                    _data.writeFloat(right);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setVolume, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setVolume(left, right);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setNetWorkChanged() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent one-way with no arguments beyond the token; only the code tells the
                    // receiver what happened.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setNetWorkChanged, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setNetWorkChanged();
                    }
                    return;
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setLogOpen(boolean open) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((open) ? (1) : (0)));
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setLogOpen, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setLogOpen(open);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setPlayerMode(int playerMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerMode);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setPlayerMode, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setPlayerMode(playerMode);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unbindSurface() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // Unbinding carries no data, so the request holds just the token before the
                    // one-way transaction.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_unbindSurface, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().unbindSurface();
                    }
                    return;
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Unlike the commands around it, this call is two-way: it needs a reply parcel and
             * blocks until the remote side answers with an int.
             */
            @Override
            public int getCurrentVolumeDB() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_getCurrentVolumeDB, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().getCurrentVolumeDB();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A setter that also returns a value, so it sends the flag and then waits for the
             * reply with flags 0 rather than FLAG_ONEWAY.
             */
            @Override
            public int setNeedReuse(boolean needReuse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((needReuse) ? (1) : (0)));
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setNeedReuse, _data, _reply, 0);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        return IVideoPlayer.Stub.getDefaultImpl().setNeedReuse(needReuse);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setCdnInfo(String cdn, String unm) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The two strings are written in order; the stub reads them back in the same
                    // order.
                    _data.writeString(cdn);
                    _data.writeString(unm);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setCdnInfo, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setCdnInfo(cdn, unm);
                    }
                    return;
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setLivePayInfo(String livePayInfoHit, String livePayInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The hit value goes first and the info second. Either may be null and still
                    // arrives as null.
                    _data.writeString(livePayInfoHit);
                    _data.writeString(livePayInfo);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setLivePayInfo, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setLivePayInfo(livePayInfoHit, livePayInfo);
                    }
                    return;
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void preLoadData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_preLoadData, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().preLoadData();
                    }
                    return;
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void playVideoHigh(String uid, int quality) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string is written before the int, matching the reads in the
                    // playVideoHigh case.
                    _data.writeString(uid);
                    _data.writeInt(quality);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_playVideoHigh, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().playVideoHigh(uid, quality);
                    }
                    return;
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setNextGslbUrls() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setNextGslbUrls, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setNextGslbUrls();
                    }
                    return;
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setDataSource(PlayerMetaData metaData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Example: a non-null metaData writes 1 and then its fields through
                    // writeToParcel. A null one writes just 0, which the stub turns back into a
                    // null argument.
                    if (metaData != null) {
                        _data.writeInt(1);
                        // A flags value of 0 asks for a plain write; the object's own
                        // writeToParcel decides the field layout that CREATOR reads back.
                        metaData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_setDataSource, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().setDataSource(metaData);
                    }
                    return;
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void bindSurface(PlayerMetaData metaData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same presence-flag encoding as setDataSource, so a null metaData
                    // reaches bindSurface as null.
                    if (metaData != null) {
                        _data.writeInt(1);
                        metaData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_bindSurface, _data, null, Stub.FLAG_ONEWAY);
                    if (!_status && (IVideoPlayer.Stub.getDefaultImpl() != null)) {
                        IVideoPlayer.Stub.getDefaultImpl().bindSurface(metaData);
                    }
                    return;
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Registers the process-wide fallback used by every Proxy. A second call after one has
         * been stored throws IllegalStateException, and a null impl stores nothing and returns
         * false. Through this method, a stored fallback can therefore be neither replaced nor
         * cleared.
         */
        public static boolean setDefaultImpl(IVideoPlayer impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the stored fallback, or null if setDefaultImpl has not yet stored one. Proxies
         * call this before deciding whether to delegate.
         */
        public static IVideoPlayer getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
