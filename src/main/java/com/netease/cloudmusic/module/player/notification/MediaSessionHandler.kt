/*
 * Connects the playback service to a MediaSessionCompat that runs on this Handler's looper.
 * Transport commands from external controllers are forwarded to PlayService, and player events
 * flow back to the session as metadata, playback state and custom session events. Player events
 * enter through dispatchPlayerEvent, are posted as UPDATE_METADATA messages, and are turned into
 * session updates by handlePlayerEvent on the looper. Every metadata change copies the last
 * published MediaMetadataCompat kept in metadata, rewrites only keys whose values differ, and
 * republishes through applyMetadata, so that field is the shared record of what the session shows.
 * release() must be called last; it undoes the registrations and frees the session.
 */
package com.netease.cloudmusic.module.player.notification

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.ResultReceiver
import android.os.TransactionTooLargeException
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.facebook.common.executors.HandlerExecutorServiceImpl
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.DrawableRes2
import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.iot.device.isHisense
import com.netease.cloudmusic.lyric.LyricManager
import com.netease.cloudmusic.lyric.SimpleLrcListener
import com.netease.cloudmusic.lyric.session.MediaActionRouter
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.Profile
import com.netease.cloudmusic.module.player.playspeed.PlaySpeedManager
import com.netease.cloudmusic.receiver.MediaButtonEventReceiver
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.BitmapUtils
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.MiscMusicHelper
import com.netease.cloudmusic.utils.PreferenceUtils
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener

/**
 * Passing this handler to setCallback in init makes the session deliver controller callbacks on
 * the same looper that runs handleMessage, so callbacks and queued messages never run at the same
 * time.
 */
class MediaSessionHandler(private val mService: PlayService, looper: Looper) :
    Handler(looper) {

    /**
     * Receives every custom session action from onCustomAction, together with the live session;
     * refreshNotifier() forwards to its refresh().
     */
    private val notifier = MediaActionRouter(mService)
    private val isSupported = DeviceUtils.isStandardRomDevice()
    /**
     * The same component is given to the session as its media button receiver and, on the fallback
     * path, registered with AudioManager; release() unregisters this exact component.
     */
    private val receiverComponent =
        ComponentName(mService.packageName, MediaButtonEventReceiver::class.java.name)

    private var mediaSession: MediaSessionCompat? = null
    /**
     * Set only when the session refused the media-button flag; release() reads it to decide
     * whether to unregister from AudioManager.
     */
    private var usesAudioManagerFallback = false
    /**
     * Last metadata handed to the session. Every builder starts from a copy of it so untouched
     * keys carry over, and every change check compares against it.
     */
    private var metadata: MediaMetadataCompat? = null
    private var lyricListener: LyricListener? = null
    private var stateListener: PlaybackListener? = null

    /**
     * Three-valued: INITIAL_LYRIC_STATE until onMusicChanged reads the saved preference or
     * setLyricEnabled runs, then STATE_ENABLED or STATE_DISABLED. Volatile, so a write made on
     * another thread is seen when handleMessage reads it on the looper.
     */
    @Volatile
    private var lyricState = INITIAL_LYRIC_STATE

    /**
     * Only read back through isLyricLocked; nothing in this handler acts on it.
     */
    @Volatile
    private var lyricLockState = STATE_DISABLED

    fun refreshNotifier() {
        notifier.refresh()
    }

    fun setLyricEnabled(enable: Boolean) {
        lyricState = (if (enable) STATE_ENABLED else STATE_DISABLED)
    }

    val isLyricEnabled: Boolean
        get() = (lyricState == STATE_ENABLED)

    fun setLyricLocked(enable: Boolean) {
        lyricLockState = (if (enable) STATE_ENABLED else STATE_DISABLED)
    }

    val isLyricLocked: Boolean
        get() = (lyricLockState == STATE_ENABLED)

    /**
     * Failures of the listed kinds, directly or as a cause, only show a toast and leave
     * mediaSession null, so every later method falls through its null check. Any other
     * RuntimeException propagates out of the constructor.
     */
    init {
        try {
            mediaSession = MediaSessionCompat(mService, "MediaSession", receiverComponent, null)
        } catch (e: RuntimeException) {
            if (e is SecurityException || e is IllegalArgumentException || e is NullPointerException
                || e.cause is IllegalArgumentException || e.cause is NullPointerException || e.cause is TransactionTooLargeException
            ) {
                DialogUtils.showToastById(ResourceIds.mediaSessionInitFailed)
            } else {
                throw e
            }
        }

        // Session setup runs only when creation succeeded.
        mediaSession?.let { m ->
            with(m) {
                // A heart rating matches the star/unstar handling in onSetRating,
                // setMetadataFields and setStarred.
                setRatingType(RatingCompat.RATING_HEART)
                // Tapping the session in the system UI launches the player through this
                // PendingIntent.
                setSessionActivity(
                    PlayerNotificationHelper.createPlayerPendingIntent(
                        mService,
                        10033
                    )
                )
                setCallback(
                    object : MediaSessionCompat.Callback() {
                        // Raw button intents go to the lazily created MediaButtonEventReceiver.
                        // Returning true marks them handled, so the default compat handling does
                        // not also turn them into onPlay or onPause calls.
                        override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
                            mediaButtonReceiver.onReceive(mService, mediaButtonEvent)
                            return true
                        }

                        // These transport callbacks only forward to PlayService; apart from
                        // onSeekTo, none of them publishes playback state itself.
                        override fun onPlay() {
                            super.onPlay()
                            PlayService.playMusic()
                        }

                        override fun onPause() {
                            super.onPause()
                            PlayService.pauseMusic()
                        }

                        override fun onSkipToPrevious() {
                            super.onSkipToPrevious()
                            PlayService.playPreMusic()
                        }

                        override fun onCustomAction(action: String, extras: Bundle?) {
                            super.onCustomAction(action, extras)
                            // Reads the outer field rather than the captured session, so once
                            // release() has nulled it, late custom actions are dropped.
                            this@MediaSessionHandler.mediaSession?.let { notifier.dispatchAction(it, action, extras) }
                        }

                        override fun onSkipToNext() {
                            super.onSkipToNext()
                            PlayService.playNextMusic()
                        }

                        override fun onStop() {
                            super.onStop()
                            mService.stop(true, -1)
                        }

                        // The position is narrowed to Int for the service. State is republished
                        // right away so controllers see the new position without waiting for a
                        // player event.
                        override fun onSeekTo(pos: Long) {
                            super.onSeekTo(pos)
                            mService.seek(pos.toInt())
                            updatePlaybackState(PlayService.getPlayingState())
                        }

                        override fun onCommand(command: String?, args: Bundle?, cb: ResultReceiver?) {
                        }

                        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
                            super.onPlayFromSearch(query, extras)
                        }

                        // Only heart ratings star the track, and only for non-program play types;
                        // other rating styles are ignored. The published rating is not changed
                        // here.
                        override fun onSetRating(rating: RatingCompat) {
                            super.onSetRating(rating)
                            if (rating.ratingStyle == RatingCompat.RATING_HEART) {
                                val playType = PlayService.getPlayType()
                                if (!isProgramType(playType)) {
                                    PlayService.starMusic(mService.currentMusic, 10)
                                }
                            }
                        }

                        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle) {
                            super.onPlayFromMediaId(mediaId, extras)
                            IotLogger.info(TAG, "onPlayFromMediaId: $mediaId")
                        }
                    },
                    this@MediaSessionHandler
                )
                // If asking for both flags throws NullPointerException, the code retries with
                // transport controls only and registers the media button receiver with
                // AudioManager instead.
                try {
                    setFlags(
                        MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                                or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                    )
                    isActive = true
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    // Media buttons are then routed through the AudioManager receiver instead
                    usesAudioManagerFallback = true

                    try {
                        setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                        isActive = true
                    } catch (e1: NullPointerException) {
                        e.printStackTrace()
                        // A second failure is rethrown in debuggable builds and on every device
                        // except the one emulator matched by the device check; only there is it
                        // swallowed.
                        if (AppUtils.isDebuggable() || !DeviceUtils.isMuMuEmulator()) {
                            throw e1
                        }
                    }

                    (mService.applicationContext
                        .getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                        .registerMediaButtonEventReceiver(receiverComponent)
                } catch (e: SecurityException) {
                    // A SecurityException from flag setup or activation is only printed; the
                    // session is kept in whatever state it reached.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Republishes a fresh copy of the stored metadata, or empty metadata if nothing was published
     * yet. It skips the per-field change checks.
     */
    private fun rebuildMetadata() {
        applyMetadata(metadata?.let { MediaMetadataCompat.Builder(it) } ?: MediaMetadataCompat.Builder())
    }

    /**
     * The field metadata is updated only after setMetadata returns, so a call that throws leaves
     * the previous record in place. RuntimeException and ExceptionInInitializerError are logged,
     * not rethrown.
     */
    private fun applyMetadata(builder: MediaMetadataCompat.Builder) {
        try {
            mediaSession?.also { session ->
                builder.build().also { meta ->
                    IotLogger.debug(TAG, "setMediaMetadata: $meta")
                    session.setMetadata(meta)
                    metadata = meta
                }
            } ?: IotLogger.warn(TAG, "setMediaMetadata: mMediaSession is null")
        } catch (e: RuntimeException) {
            IotLogger.error(TAG, "${e.message}")
        } catch (e: ExceptionInInitializerError) {
            IotLogger.error(TAG, "${e.message}")
        }
    }

    /**
     * Used for the error event. Unlike refreshMetadata, it takes the starred flag from Profile,
     * leaves queued messages alone and does not resend play mode or speed.
     */
    private fun updateMetadata() {
        mService.getCurrentMusic()?.also { m ->
            val title = m.getMusicNameAndTransNames(null, false).toString()
            val artist = m.getSingerNameAliasIfExist(PlayService.getPlayType())
            // For program play types that have a current program, the album slot shows the
            // program's brand instead of the track's album.
            val album = if (isProgramType(PlayService.getPlayType()) && mService.currentProgram != null)
                mService.currentProgram.brand
            else
                m.albumName

            setMetadataFields(
                title, artist, album,
                m.duration.toLong(),
                Profile.isMyStarMusic(m.filterMusicId),
                PlayService.getPlayerAlbumImageUrl(m.albumCoverUrl)
            )
        }
    }

    private fun isProgramType(playType: Int): Boolean {
        return PlayService.isProgramType(playType)
    }

    /**
     * Created on first media-button intent and reused for all later ones.
     */
    private val receiver: MediaButtonEventReceiver by lazy { MediaButtonEventReceiver() }

    private val mediaButtonReceiver: MediaButtonEventReceiver
        get() = receiver

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            LOAD_IMAGE -> {
                // The previous prefetch is closed first, so only the latest request's data source
                // stays open and is tracked for release().
                dataSource?.close()

                (msg.obj as? MusicInfo)?.also { m ->
                    dataSource = ImageLoadUtils.prefetchImage(
                        PlayService.getPlayerAlbumImageUrl(m.localAlbumCoverUrl),
                        PlayService.getPlayerAlbumImageUrl(m.albumCoverUrl),
                        object : NovaControllerListener() {
                            // A bitmap with positive width and height is compressed to the
                            // notification cache limit before it is published. A null or
                            // zero-sized bitmap falls back to the default cover; if that drawable
                            // is not a BitmapDrawable, the art becomes null.
                            override fun onFinalBitmapSet(
                                bitmap: Bitmap?,
                                factory: PlatformBitmapFactory?,
                                supplier: ExecutorSupplier?
                            ) {
                                var art = bitmap
                                if (art != null && art.height > 0 && art.width > 0) {
                                    art = BitmapUtils.compressBitmap(art, PlayerNotificationHelper.getMaxCacheBytes())
                                } else {
                                    art = (AppUtils.getDrawableWithContext(DrawableRes2.defaultCover) as? BitmapDrawable)?.bitmap
                                }

                                setArtwork(art)
                            }

                            override fun onFailure(id: String?, throwable: Throwable?) {
                                setArtwork((AppUtils.getDrawableWithContext(DrawableRes2.defaultCover) as? BitmapDrawable)?.bitmap)
                            }
                        },
                        HandlerExecutorServiceImpl(this@MediaSessionHandler)
                    )
                }
            }

            // Lines queued before lyrics were disabled are dropped here. Only the first array
            // element, the current line, is sent; a null line is sent as an empty string.
            MESSAGE_LYRIC -> {
                if (lyricState == STATE_ENABLED) {
                    (msg.obj as? Array<*>)?.also {
                        sendSessionEvent("lrc_action", Bundle().apply { putString("lrc", (it.getOrNull(0) as? String) ?: "") })
                    }
                }
            }

            // arg1 carries the player event code copied in dispatchPlayerEvent.
            UPDATE_METADATA -> {
                handlePlayerEvent(msg.arg1)
            }

            // obj is the parent id, sent as its toString() with result 0. A message without obj
            // sends nothing.
            UPDATE_HICAR_QUEUE -> {
                msg.obj?.also { parentId ->
                    val bundle = Bundle().apply {
                        putInt("hicar.media.bundle.RESULT", 0)
                        putString("hicar.media.bundle.PARENT_ID", parentId.toString())
                    }
                    mediaSession?.sendSessionEvent("hicar.media.action.UPDATE_QUEUE", bundle)
                }
            }
        }
    }

    /**
     * Queued cover loads and lyric lines from the previous track are removed before the new
     * track's fields are published. The star is passed as false, so a refreshed track always shows
     * an unstarred heart.
     */
    private fun refreshMetadata() {
        removeMessages(LOAD_IMAGE)
        removeMessages(MESSAGE_LYRIC)
        removeMessages(5)

        mService.getCurrentMusic()?.also { m ->
            setMetadataFields(
                m.getMusicNameAndTransNames(null, false).toString(),
                m.getSingerNameAliasIfExist(PlayService.getPlayType()),
                if (isProgramType(PlayService.getPlayType()) && mService.currentProgram != null)
                    mService.currentProgram.brand
                else
                    m.albumName,
                m.duration.toLong(),
                false,
                PlayService.getPlayerAlbumImageUrl(m.albumCoverUrl)
            )

            sendPlaySpeed()
            sendPlayMode()
        } ?: IotLogger.warn(TAG, "setMediaMetadata() called but the musicInfo is null")
    }

    /**
     * Each non-null argument is compared with the stored value and written only when it differs; a
     * null argument keeps the copied key. Example: stored title "A" and duration 180000, called
     * with "A" and 200000, writes only the duration and publishes. Called with "A" and 0, nothing
     * changes and it only logs.
     */
    private fun setMetadataFields(
        title: String?,
        artist: String?,
        album: String?,
        duration: Long,
        star: Boolean?,
        cover: String?
    ) {
        IotLogger.debug(
            TAG,
            "setMediaMetadata() called with: title = [$title], artist = [$artist], album = [$album], duration = [$duration], star = [$star], cover = [$cover]"
        )

        mediaSession?.also {
            val builder = metadata?.let { m -> MediaMetadataCompat.Builder(m) }
                ?: MediaMetadataCompat.Builder()
            var valueChanged = false

            title?.also {
                if (it != metadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)) {
                    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, it)
                    valueChanged = true
                }
            }

            artist?.also {
                if (it != metadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)) {
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, it)
                    valueChanged = true
                }
            }
            album?.also {
                if (it != metadata?.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)) {
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, it)
                    valueChanged = true
                }
            }

            // A non-positive duration is never written, so any earlier value stays. getLong
            // returns 0 for a missing key, so the null case arises only when no metadata exists
            // yet.
            if (duration > 0) {
                val me = metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                if (me == null || me != duration) {
                    builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    valueChanged = true
                }
            }

            // The rating is rewritten when it is absent, not a heart rating, or holds the opposite
            // value.
            star?.also { starred ->
                val rating = metadata?.getRating(MediaMetadataCompat.METADATA_KEY_USER_RATING)
                if (rating == null || rating.ratingStyle != RatingCompat.RATING_HEART || rating.hasHeart() != starred) {
                    builder.putRating(
                        MediaMetadataCompat.METADATA_KEY_USER_RATING,
                        RatingCompat.newHeartRating(starred)
                    )
                    valueChanged = true
                }
            }
            // Only the cover URI is stored here; the bitmap itself is set through setArtwork.
            cover?.also {
                if (it != metadata?.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)) {
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, it)
                    valueChanged = true
                }
            }

            if (valueChanged) {
                applyMetadata(builder)
            } else {
                IotLogger.warn(TAG, "the MediaMetadata not change")
            }
        }
    }

    /**
     * Latest cover prefetch. It is closed when the next LOAD_IMAGE runs and in release().
     */
    private var dataSource: DataSource<*>? = null

    /**
     * Runs on the looper. It maps each event code to the session update it needs; codes not listed
     * do nothing.
     */
    private fun handlePlayerEvent(event: Int) {
        when (event) {
            -1001,
            302 -> {
                refreshMetadata()
                updatePlaybackState(sessionPlayState)
            }

            // On the device matched by the check this event publishes STOPPED; elsewhere it
            // publishes PAUSED.
            3 -> if (isHisense()) {
                updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)
            } else {
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
            }

            6 -> updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
            8 -> updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
            9 -> sendPlayMode()
            25 -> setStarred(true)
            26 -> setStarred(false)
            50 -> updatePlaybackState(sessionPlayState)
            67 -> sendPlaySpeed()
            // The text fields, with the profile's star, are refreshed before the error state is
            // reported.
            100 -> {
                updateMetadata()
                updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
            }

            // These codes republish the stored metadata as it is.
            290,
            305,
            310 -> rebuildMetadata()

            // 320 reports lyrics shown and unlocked, 321 shown and locked, and 330 hidden.
            320 -> sendLyricState(true, false)
            321 -> sendLyricState(true, true)
            330 -> sendLyricState(false, false)
            else -> {}
        }
    }

    /**
     * Null music is ignored. The preference is read only while the state is still initial; after
     * that, only setLyricEnabled changes it.
     */
    fun onMusicChanged(musicInfo: MusicInfo?) {
        if (musicInfo == null) return

        if (lyricState == INITIAL_LYRIC_STATE) {
            lyricState = if (CommonPreferenceUtils.getDefaultPreferences().getBoolean("show_media_session_lyric", false)) STATE_ENABLED else STATE_DISABLED
        }

        if (lyricState == STATE_ENABLED) {
            mService.togglePlayerTimer(true)

            if (lyricListener == null) {
                lyricListener = LyricListener()
            }

            // The title is "name - artist"; for example, "Song" by "X" gives "Song - X". The lyric
            // source is the globally tracked current music info, falling back to the service's
            // playing info; if both are null, no request is made.
            lyricListener?.also { listener ->
                listener.setTitle(musicInfo.getMusicNameAndTransNames(null, false).toString() + " -" + " " + musicInfo.getSingerNameAliasIfExist(
                    PlayService.getPlayType()
                ))
                val info = GlobalPlayConnectionInfoManager.getInstance().getCurrentMusicInfo()
                    ?: PlayService.getPlayingMusicInfo()
                if (info != null) {
                    LyricManager.getInstance().requestLyric(listener, info).load()
                }
            }
        } else {
            // When lyrics are disabled, the listener is detached so it posts no more lyric
            // messages.
            LyricManager.getInstance().removeListener(lyricListener)
        }
    }

    fun sendSessionEvent(event: String, bundle: Bundle) {
        mediaSession?.sendSessionEvent(event, bundle)
    }

    /**
     * Teardown order is: AudioManager receiver, prefetch, lyric listeners, then the session.
     * Afterwards mediaSession is null, so every publishing path becomes a no-op, including
     * messages still queued on this handler.
     */
    fun release() {
        if (usesAudioManagerFallback) {
            (mService.applicationContext
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .unregisterMediaButtonEventReceiver(receiverComponent)
        }

        dataSource?.close()
        dataSource = null

        if (lyricListener != null) {
            LyricManager.getInstance().removeListener(lyricListener)
        }

        if (stateListener != null) {
            LyricManager.getInstance().removeListener(stateListener)
        }

        mediaSession?.release()
        mediaSession = null
    }

    /**
     * Public entry that republishes the stored metadata through rebuildMetadata.
     */
    fun resetMetadata() {
        rebuildMetadata()
    }

    /**
     * Only the listed codes are forwarded, and only while the lock screen pattern preference is
     * above 1. Otherwise the session receives no player updates at all. Posting the event moves
     * the work onto this handler's looper.
     */
    fun dispatchPlayerEvent(event: Int) {
        when (event) {
            -1001, 12, 8, 6, 3, 100, 25, 26, 67, 9,
            320, 330, 321, 310, 290, 305, 262, 263, 302, 50 -> if (PreferenceUtils.getLockScreenPattern() > 1
            ) {
                sendMessage(obtainMessage(UPDATE_METADATA, event, 0))
            }

            else -> {}
        }
    }

    /**
     * Uses the same lock-screen gate as dispatchPlayerEvent. ART and ALBUM_ART receive the same
     * bitmap. The comparison uses Bitmap equality, which is identity, so a newly decoded copy
     * counts as a change. A null bitmap clears keys that were set before.
     */
    fun setArtwork(bitmap: Bitmap?) {
        if (PreferenceUtils.getLockScreenPattern() > 1) {
            IotLogger.debug(TAG, "setMediaMetadata() called with:  art = [$bitmap]")

            mediaSession?.also {
                val builder = metadata?.let { m -> MediaMetadataCompat.Builder(m) }
                    ?: MediaMetadataCompat.Builder()
                var valueChanged = false

                if (bitmap != metadata?.getBitmap(MediaMetadataCompat.METADATA_KEY_ART)) {
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
                    valueChanged = true
                }

                if (metadata?.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART) != bitmap) {
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                    valueChanged = true
                }

                if (valueChanged) {
                    applyMetadata(builder)
                } else {
                    IotLogger.warn(TAG, "the MediaMetadata not change")
                }
            }
        }
    }

    /**
     * Both flags are sent as 1 or 0 ints in a custom session event.
     */
    private fun sendLyricState(show: Boolean, locked: Boolean) {
        IotLogger.debug(TAG, "setMediaMetadataLrcState: show: $show, locked: $locked")

        mediaSession?.also {
            it.sendSessionEvent(
                "EVENT_LYRIC_STATE_CHANGED", Bundle().apply {
                    putInt(KEY_LYRIC_STATE, if (show) 1 else 0)
                    putInt(KEY_LYRIC_LOCK_STATE, if (locked) 1 else 0)
                }
            )
        }
    }

    /**
     * The play mode for the current play type is sent as an int in a custom event. Anything thrown
     * is caught, and a stack trace is printed only in debuggable builds.
     */
    private fun sendPlayMode() {
        IotLogger.debug(TAG, "setMediaMetadataPlayMode:")

        try {
            mediaSession?.also {
                val playMode = MiscMusicHelper.getCurrentPlayMode(PlayService.getPlayType())
                val bundle = Bundle().apply { putInt("play_mode", playMode) }
                mediaSession?.sendSessionEvent("play_mode_action", bundle)
            }
        } catch (e: Throwable) {
            if (AppUtils.isDebuggable()) "setMediaMetadataPlayMode error = $e".also {
                e.printStackTrace()
            }
        }
    }

    /**
     * Speed travels inside the playback state, so republishing the state sends it. Nothing is sent
     * on the device matched by the check.
     */
    private fun sendPlaySpeed() {
        IotLogger.debug(TAG, "setMediaMetadataPlaySpeed:")
        if (isHisense()) {
            return
        }
        if (mediaSession != null) {
            updatePlaybackState(sessionPlayState)
        }
    }

    /**
     * Only the user rating is touched. For example, a stored heart of true with star true leaves
     * valueChanged false, and the method just logs.
     */
    private fun setStarred(star: Boolean) {
        IotLogger.debug(TAG, "setMediaMetadata() called with: star = [$star]")

        mediaSession?.let {
            val builder = metadata?.let { m -> MediaMetadataCompat.Builder(m) }
                ?: MediaMetadataCompat.Builder()
            var valueChanged = false
            val rating = metadata?.getRating(MediaMetadataCompat.METADATA_KEY_USER_RATING)

            (rating == null || rating.ratingStyle != RatingCompat.RATING_HEART || rating.hasHeart() != star).also { s ->
                if (s) {
                    builder.putRating(
                        MediaMetadataCompat.METADATA_KEY_USER_RATING,
                        RatingCompat.newHeartRating(star)
                    )
                    valueChanged = true
                }
            }

            if (valueChanged) {
                applyMetadata(builder)
            } else {
                IotLogger.warn(TAG, "the MediaMetadata not change")
            }
        }
    }

    /**
     * On the matched device, a STOPPED state is reported as PAUSED unless isPlayingStopped
     * confirms a real stop. On other devices the service's state passes through unchanged.
     */
    private val sessionPlayState: Int
        get() {
            val playingState = PlayService.getPlayingState()
            return if (isHisense() && playingState == PlaybackStateCompat.STATE_STOPPED && !PlayService.isPlayingStopped()) {
                PlaybackStateCompat.STATE_PAUSED
            } else {
                playingState
            }
        }

    /**
     * The position is read at publish time, the speed comes from PlaySpeedManager for the inner
     * play type, and MEDIA_ACTIONS is advertised on every update. Anything thrown while publishing
     * is swallowed.
     */
    private fun updatePlaybackState(state: Int) {
        mediaSession?.also {
            val time = PlayService.getCurrentTime()
            IotLogger.debug(
                TAG,
                "setPlaybackState() called with: state = [$state], current time: $time"
            )

            try {
                it.setPlaybackState(
                    PlaybackStateCompat.Builder()
                        .setState(
                            state,
                            time.toLong(),
                            PlaySpeedManager.getSpeed(PlayService.getPlayTypeInner())
                        )
                        .setActions(MEDIA_ACTIONS)
                        .build()
                )
            } catch (th: Throwable) {
                // failures while publishing the state are ignored
            }
        } ?: IotLogger.warn(
            TAG,
            "setPlaybackState() called with: state = [$state], nut mMediaSession is null"
        )
    }

    /**
     * Only showLine acts. It posts [current line, title] as MESSAGE_LYRIC so the session event is
     * sent from the looper.
     */
    private inner class LyricListener : SimpleLrcListener() {
        private var title: String? = null

        override fun showState(lyricInfoType: LyricInfo.LyricInfoType, msg: String?) {

        }

        override fun showLine(first: String?, second: String?) {
            sendMessage(obtainMessage(MESSAGE_LYRIC, arrayOf(first, title)))
        }

        override fun showLines(vararg lyrics: String) {
        }

        /**
         * Set before each lyric request in onMusicChanged, so posted lines carry the current
         * track's title.
         */
        fun setTitle(title: String?) {
            this.title = title
        }
    }

    private abstract inner class PlaybackListener : SimpleLrcListener() {
    }

    companion object {
        private const val TAG = "MediaSessionHandler"
        private const val LOAD_IMAGE = 1
        private const val MESSAGE_LYRIC = 2
        private const val UPDATE_METADATA = 4
        private const val UPDATE_HICAR_QUEUE = 7
        private const val KEY_LYRIC_STATE = "KEY_LYRIC_STATE"
        private const val KEY_LYRIC_LOCK_STATE = "KEY_LYRIC_LOCK_STATE"
        /**
         * Lyric flags use three ints: 0 means the preference has not been read yet, 1 means on,
         * and -1 means off.
         */
        private const val INITIAL_LYRIC_STATE = 0
        private const val STATE_ENABLED = 1
        private const val STATE_DISABLED = -1
        /**
         * Bitmask of actions advertised in every playback state; controllers read it to decide
         * which transport buttons to offer.
         */
        private const val MEDIA_ACTIONS =
            (PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE
                    or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    or PlaybackStateCompat.ACTION_SEEK_TO
                    or PlaybackStateCompat.ACTION_PLAY_PAUSE)
    }
}
