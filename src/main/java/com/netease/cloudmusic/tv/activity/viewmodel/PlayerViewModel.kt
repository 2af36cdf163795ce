/*
 * Holds the player screen's shared state as LiveData fields, so fragments and the hosting screen
 * exchange seekbar progress, page mode and quality without holding references to each other.
 * Callers register callbacks through the observe helpers, which bind each callback to a
 * LifecycleOwner so it runs only while that owner is active and is removed when it is destroyed.
 * Writers use postValue, so they may call from any thread, and the value reaches observers on the
 * main thread. selectPageModeForFragment turns the class of the fragment being shown into an
 * integer page mode and posts it to page-mode observers.
 */
package com.netease.cloudmusic.tv.activity.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvFallScreenCoverPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvPortraitPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.podcast.TvProgramEyeProtectionFragment
import com.netease.cloudmusic.tv.activity.newplayer.podcast.TvProgramPlayerFragment
import com.netease.cloudmusic.tv.ui.TvSpUtils

class PlayerViewModel : ViewModel() {
    val trackInfo = LifeLiveData<Triple<String, String, String>>()
    val nowPlayingInfo = LifeLiveData<Triple<String, String, String>>()
    val resourceId = LifeLiveData<Long>()
    /**
     * A plain field, not LiveData, so changing it notifies no observer.
     */
    var isPlaybackEnabled = true
    /**
     * Private, so it is written only through setSeekbarProgress and read only through
     * observeSeekbarChange.
     */
    private var seekbarProgress = MutableLiveData<Int>()
    private val pageMode = MutableLiveData<Int>()
    private var selectedId = MutableLiveData<Long>(-1)
    /**
     * Public and mutable, so callers may set it directly, unlike pageMode, which only changes
     * through the setters.
     */
    val quality = MutableLiveData<QualityType>()
    val highQuality = MutableLiveData<Int>()

    /**
     * Read once when the view model is built; a later change to the stored setting does not update
     * this field.
     */
    val isSupported = TvSpUtils.needShowLyricTranslate

    /**
     * LiveData hands the latest value to a newly active observer, so the callback can fire at once
     * with the last posted progress.
     */
    fun observeSeekbarChange(owner: LifecycleOwner, onSeekbarChangeByUser: (position: Int) -> Unit) {
        seekbarProgress.observe(owner, Observer {
            onSeekbarChangeByUser.invoke(it)
        })
    }

    fun observePageMode(owner: LifecycleOwner, onPageModeChange: (pageMode: Int) -> Unit) {
        pageMode.observe(owner, Observer {
            onPageModeChange.invoke(it)
        })
    }

    fun observeHighQuality(owner: LifecycleOwner, onHighQualityChange: (highQuality: Int) -> Unit) {
        highQuality.observe(owner, Observer {
            onHighQualityChange.invoke(it)
        })
    }

    fun observeQuality(owner: LifecycleOwner, onQualityChange: (QualityType) -> Unit) {
        quality.observe(owner, Observer {
            onQualityChange.invoke(it)
        })
    }

    /**
     * Unlike observeQuality, this skips a value equal to the previous one, so setting the same
     * QualityType twice fires the callback once; each call builds a new derived LiveData.
     */
    fun observeDistinctQuality(
        owner: LifecycleOwner,
        onQualityChange: (QualityType) -> Unit
    ) {
        Transformations.distinctUntilChanged(quality).observe(owner, Observer {
            onQualityChange.invoke(it)
        })
    }

    /**
     * postValue collapses rapid calls: if several are posted before the main thread runs,
     * observers see only the last one.
     */
    fun setSeekbarProgress(progress: Int) {
        seekbarProgress.postValue(progress)
    }

    fun setPageMode(pageMode: Int) {
        this.pageMode.postValue(pageMode)
    }

    /**
     * Matches by exact Class equality, so a subclass of a listed fragment gets no mode. For
     * example, TvLyricPlayerFragment posts 1 and TvProgramPlayerFragment posts 13.
     */
    fun selectPageModeForFragment(clazz: Class<out Fragment?>) {
        val pageMode: Int? = when {
            clazz == TvDiscPlayerFragment::class.java -> 0
            clazz == TvLyricPlayerFragment::class.java -> 1
            clazz == TvVideoPlayerFragment::class.java -> 2
            clazz == TvImmersiveDiscPlayerFragment::class.java -> 3
            clazz == TvPortraitPlayerFragment::class.java -> 4
            clazz == TvProgramPlayerFragment::class.java -> 13
            clazz == TvProgramEyeProtectionFragment::class.java -> 14
            clazz == TvDiscVideoPlayerFragment::class.java -> 5
            clazz == TvImmersiveVideoPlayerFragment::class.java -> 6
            clazz == TvFallScreenCoverPlayerFragment::class.java -> 7
            clazz == TvLyricVideoPlayerFragment::class.java -> 8
            else -> null
        }
        // A class not in the list yields null, and page mode is left as it was.
        pageMode?.apply(::setPageMode)
    }
}
