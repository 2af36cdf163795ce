/*
 * Binds one MusicInfo row of a TV song list to its views and starts playback either from that row
 * or from the whole list. Binding methods draw the bold title, an artist line that changes for
 * substitute songs, and a strip of badge icons, and they wire the more-menu, row and karaoke
 * clicks. The play paths choose a song list and a PlayExtraInfo from the view model's flags in a
 * fixed priority order and run playability gates. They then call playWithCallback, which sends the
 * songs through NoCopyrightReplacer; its callback sets multitrack state and calls playTracksFrom
 * to filter the songs and start the player. All holders share the companion's playableChecker.
 */
package com.netease.cloudmusic.app

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.ui.TVMarqueeTextView
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.blacklist.Blacklist
import com.netease.cloudmusic.nocopyright.NoCopyrightReplacer
import com.netease.cloudmusic.vip.VipTaskTrigger
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.player.singlemusic.PlaylistBuilder
import com.netease.cloudmusic.module.vipprivilege.VipDialog
import com.netease.cloudmusic.module.vipprivilege.playback.VipPrivilegeChecker
import com.netease.cloudmusic.privilege.MusicPrivilegeFilter
import com.netease.cloudmusic.playback.HeartbeatAbTest
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.activity.newplayer.MoreMenuSlideSheet
import com.netease.cloudmusic.tv.artist.albumlist.viewmodel2.AlbumViewModel
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.viewmodel.MusicViewModel
import com.netease.cloudmusic.tv.dolbyregion.data.DolbyRegionData
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.nocopyright.TagDrawable2 as IconTagDrawable
import com.netease.cloudmusic.tv.nocopyright.SubstituteRouter
import com.netease.cloudmusic.tv.nocopyright.TagSpan
import com.netease.cloudmusic.tv.ui.QualityBadges
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.ui.component.songitem.DefaultMusicListPlayableChecker
import com.netease.cloudmusic.ui.drawable.CommonMultiIconDrawable
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.NetworkStatusUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.sankuai.waimai.router.core.UriRequest

/**
 * Row presenter whose click handlers read the song source from the shared viewModel at click time,
 * not at bind time, so they follow later view model changes.
 */
class TvMusicItemHolder(
  view: View,
  val viewModel: MusicListViewModel
) : TvMusicItemPresenter<MusicInfo>(view) {

  /**
   * Rewritten on every bindSongInfo call; holds the title before the bold span is added.
   */
  private var titleText: CharSequence? = null
  private var titleSpannable: SpannableStringBuilder? = null

  /**
   * True while the row's left area has focus or is selected. bindSongInfo uses it so that a
   * rebound similar-version row gets the tag or text style that matches its current focus.
   */
  private fun isLeftViewActive(): Boolean {
    return itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).hasFocus() ||
        itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).isSelected
  }

  /**
   * Does not play anything itself; it installs the play-all click listener on itemView. With the
   * default openKSong = false, each click also persists multitrack as closed in playWithCallback's
   * callback.
   */
  fun playAll(sourceType: Int? = null, openKSong: Boolean? = false) {
    itemView.setOnClickListener { view ->
      ClickTracker.onClickStart(view)

      // True only for the paging branches, hasMore and the default; after playback is requested it
      // triggers the play-count call.
      val refreshPlaylist: Boolean
      val songs: List<MusicInfo>?
      val extraInfo = when {
        viewModel.localLoaded -> {
          refreshPlaylist = false
          songs = viewModel.songLiveData.value
          PlayExtraInfo(0, ResourceHelper.helper.getString(R.string.aiv), 14)
        }

        viewModel.reloadRequired -> {
          refreshPlaylist = false
          songs = viewModel.playlistLiveData.value
          PlayExtraInfo(-1, ResourceHelper.helper.getString(R.string.aj0), 19)
        }

        viewModel.kSongMode -> {
          refreshPlaylist = false
          songs = viewModel.playlistLiveData.value
          PlayExtraInfo(-1, ResourceHelper.helper.getString(R.string.aj0), 19)
        }

        viewModel.needRefresh -> {
          refreshPlaylist = false
          songs = (viewModel as? MusicViewModel)?.musicSource?.loadedMusic
          PlayExtraInfo(-2, ResourceHelper.helper.getString(R.string.aiu), 10000)
        }

        viewModel.hasMore -> {
          refreshPlaylist = true
          // hasMore must only be set on an AlbumViewModel. Any other view model type throws
          // ClassCastException here.
          with(viewModel as AlbumViewModel) {
            songs = pagingSource2?.loadedSongs
            PlayExtraInfo(
              artistId.toLong(),
              ResourceHelper.helper.getString(R.string.ait),
              9
            )
          }
        }

        else -> {
          refreshPlaylist = true
          songs = viewModel.pagingSource?.playList?.tracks
          PlayExtraInfo(
            viewModel.pagingSource?.playList?.id ?: 0,
            ResourceHelper.helper.getString(R.string.aix),
            1
          ).also {
            // Copies hasError into the flag that playTracksFrom reads to call
            // DolbyRegionData.setEnabled(true).
            it.isFromDolbyRegion = viewModel.hasError
          }
        }
      }
      // Set after the when block so that every branch's extra info is marked.
      extraInfo.setFromPlayAll(true)

      // Null means the source has nothing loaded; it gets its own toast, separate from the
      // empty-list case below.
      if (songs == null) {
        ToastUtils.showToastResource(R.string.b5t)
        ClickTracker.onClickEnd(view)
        return@setOnClickListener
      }

      // 专辑歌曲列表：校验是否可播放，不触发弹窗
      if (viewModel.hasMore && !validateMusics(songs)) {
        // validateMusics has already shown its own toast, so this path only closes click tracking.
        // The check depends on the hasMore flag alone, even when an earlier branch supplied the
        // songs.
        ClickTracker.onClickEnd(view)
        return@setOnClickListener
      }

      if (songs.isEmpty()) {
        ToastUtils.showToastResource(R.string.btu)
        ClickTracker.onClickEnd(view)
        return@setOnClickListener
      }

      // Index -1 is clamped to 0 in playWithCallback, so play-all starts at the first kept song.
      if (NeteaseMusicUtils.isNetworkAvailable()) {
        playWithCallback(
          songs,
          -1,
          -1,
          extraInfo,
          itemView.context,
          sourceType,
          openKSong
        )
        // Runs after playback was requested and on LoadingTask. The id always comes from
        // pagingSource, including in the hasMore branch, and nothing is sent when it is null.
        if (refreshPlaylist) {
          LoadingTask.submitTask {
            viewModel.pagingSource?.playList?.id?.let { PlaylistApi.incrementPlayCount(it) }
          }
        }
      } else {
        DialogUtils.showToastById(R.string.bu6)
      }

      // Every exit from the listener, including each early return above, pairs onClickStart with
      // this call.
      ClickTracker.onClickEnd(view)
    }
  }

  fun playAllDefault() {
    // Same listener as playAll, but the callback switches multitrack on and tags the extra info
    // with "openKSong".
    playAll(openKSong = true)
  }

  override fun isLocked(
    musicInfo: MusicInfo
  ): Boolean {
    // A row counts as locked whenever SubstituteRouter reports a substitute, whether or not that
    // substitute can replace the song.
    return SubstituteRouter.hasSubstitute(musicInfo)
  }

  override fun isAvailable(
    musicInfo: MusicInfo
  ): Boolean {
    return musicInfo.hasCopyRight() && !musicInfo.isBanned &&
        !(!NetworkStatusUtils.isOnline() && !PlayService.isMusicCacheComplete(musicInfo.id))
  }

  override fun isNowPlaying(musicInfo: MusicInfo): Boolean {
    // With nothing playing, the right side is null and the comparison gives false.
    return musicInfo.id == GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo?.id
  }

  override fun onFocusChanged(musicInfo: MusicInfo, focused: Boolean) {
    // Only similar-version substitutes restyle on focus; other rows keep their artist text.
    if (SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG) {
      showSimilarVersionTag(musicInfo, focused)
    }
  }

  /**
   * Rebuilds the artist line from scratch on each call, so focus changes toggle between the tag
   * and plain text without any leftover spans.
   */
  private fun showSimilarVersionTag(musicInfo: MusicInfo, focused: Boolean) {
    // 相似版本，不展示专辑，展示"相似版本 | 歌手"，focus时改为Tag样式，失焦时为文字样式。
    val similarVersionStr = itemView.context.getString(R.string.tv_play_similar_version)
    val newText = SpannableStringBuilder("$similarVersionStr  |  ${musicInfo.artistsName}")
    // If the badge drawable cannot be resolved, a focused row falls back to the plain text style.
    if (focused) {
      val badge = ResourceHelper.helper.getCompatDrawable(R.drawable.qf)
      if (badge != null) {
        newText.setSpan(
          TagSpan(IconTagDrawable(similarVersionStr, badge)),
          0,
          similarVersionStr.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
      }
    }
    // Clears any badge icons left by an earlier bind of this recycled view; bindArtwork skips
    // similar-version rows and does not redraw them.
    itemView.findViewById<TextView>(ResourceIds.musicArtists).setCompoundDrawablesWithIntrinsicBounds(
      null,
      null,
      null,
      null
    )
    itemView.findViewById<TextView>(ResourceIds.musicArtists).text = newText
  }

  override fun bindExtras(musicInfo: MusicInfo) {
    itemView.findViewById<AppCompatImageView>(ResourceIds.moreButton).setOnClickListener { view ->
      ClickTracker.onClickStart(view)
      val from =
        if (viewModel is MusicViewModel) "FROM_ARTIST" else if (viewModel is AlbumViewModel) "FROM_ALBUM_DETAIL" else "FROM_PLAYLIST"
      val sheet = MoreMenuSlideSheet.newInstance(musicInfo, from)
      val existFragment =
        ViewUtils.unwrapFragmentActivity(itemView.context)?.supportFragmentManager?.findFragmentByTag("MoreMenuDialog")
      // Removes an open sheet with the same tag synchronously, so the new sheet is never shown
      // next to the old one.
      if (existFragment != null) {
        ViewUtils.unwrapFragmentActivity(itemView.context)?.supportFragmentManager?.beginTransaction()
          ?.remove(existFragment)?.commitNowAllowingStateLoss()
      }
      // If the context does not unwrap to a FragmentActivity, no sheet is shown, but click
      // tracking still ends.
      ViewUtils.unwrapFragmentActivity(itemView.context)?.supportFragmentManager?.let {
        sheet.show(
          it, "MoreMenuDialog"
        )
      }
      ClickTracker.onClickEnd(view)
    }
    itemView.findViewById<ConstraintLayout>(ResourceIds.left_view).setOnClickListener { view ->
      ClickTracker.onClickStart(view)
      // A row click passes openKSong = false, which persists multitrack as closed; the karaoke
      // button below passes true.
      playFromItem(viewModel, musicInfo, view, false)
      ClickTracker.onClickEnd(view)
    }
    itemView.findViewById<AppCompatImageView>(ResourceIds.kSongButton).setOnClickListener { view ->
      ClickTracker.onClickStart(view)
      playFromItem(viewModel, musicInfo, view, true)
      ClickTracker.onClickEnd(view)
    }
  }

  override fun bindSongInfo(musicInfo: MusicInfo) {
    titleText = musicInfo.getMusicNameAndTransNames(
      musicInfo.musicName,
      null,
      true,
      true,
      ColorUtils.setAlphaComponent(Color.WHITE, 255 * 60 / 100)
    )
    titleSpannable = SpannableStringBuilder(titleText).apply {
      // Bold covers only the first musicName.length characters, so the rest of titleText stays at
      // normal weight.
      setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        musicInfo.musicName.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }
    itemView.findViewById<TVMarqueeTextView>(ResourceIds.musicTitle).text = titleSpannable
    // There are three cases: a similar version gets the tag line; another substitute gets
    // "typeDesc | artists", or artists alone when typeDesc is null or blank; a plain song gets
    // artists only.
    if (SubstituteRouter.hasSubstitute(musicInfo)) {
      if (SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG) {
        showSimilarVersionTag(musicInfo, isLeftViewActive())
      } else {
        val text =
          musicInfo.noCopyrightRcmd?.typeDesc?.takeIf { !it.isNullOrBlank() }
            ?.let { "$it  |  ${musicInfo.artistsName}" }
            ?: musicInfo.artistsName
        itemView.findViewById<TextView>(ResourceIds.musicArtists).text = text
      }
    } else {
      itemView.findViewById<TextView>(ResourceIds.musicArtists).text = musicInfo.artistsName
    }
  }

  override fun bindArtwork(musicInfo: MusicInfo) {
    // Returns before touching the compound drawables, which showSimilarVersionTag has already
    // cleared.
    if (SubstituteRouter.getSubstituteType(musicInfo) == SubstituteRouter.SubstituteType.SIM_SONG) {
      // 相似版本，不展示各种角标
      return
    }
    val sp = musicInfo.sp
    var tagDrawable1: TagDrawable2? = null
    var qualityDrawable: Drawable? = null
    var tagDrawable2: TagDrawable2? = null
    var tagDrawable3: TagDrawable2? = null
    var tagDrawable4: TagDrawable2? = null
    // With sp null, every icon stays null; the empty CommonMultiIconDrawable is still set and the
    // padding becomes 0.
    if (sp != null) {
      // The VIP tag is hidden whenever isDisabledCheck() is true.
      tagDrawable1 = if (sp.isVipFeeButNotQQ && !isDisabledCheck()) TagDrawable2(
        0,
        "VIP"
      ) else null
      tagDrawable2 =
        if (sp.needAuditionSong() && !Session.getInstance().isTvWhateverVip) TagDrawable2(
          0,
          "试听"
        ) else null
      // When isDisabledCheck() is true, the quality badge appears only for TV VIPs; otherwise it
      // always comes from QualityBadges.
      qualityDrawable = if (isDisabledCheck()) {
        if (!Session.getInstance().isTvWhateverVip) {
          null
        } else {
          QualityBadges.getPrivilegeBadge(sp)
        }
      } else {
        QualityBadges.getPrivilegeBadge(sp)
      }
      tagDrawable3 = if (musicInfo.mvResourceInfo != null) TagDrawable2(0, "MV") else null
      tagDrawable4 =
        if (!FunctionBlockManager.isKSongBlocked() && musicInfo.isHasMultiTrack) TagDrawable2(
          0,
          "随心唱"
        ) else null
    }
    val drawable =
      CommonMultiIconDrawable(tagDrawable1, tagDrawable2, qualityDrawable, tagDrawable3, tagDrawable4)
    itemView.findViewById<TextView>(ResourceIds.musicArtists)
      .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    // The 3dp gap is applied only when at least one icon exists, so a row with no badges has no
    // leading space.
    if (tagDrawable1 != null || tagDrawable2 != null || qualityDrawable != null || tagDrawable3 != null || tagDrawable4 != null) {
      itemView.findViewById<TextView>(ResourceIds.musicArtists).compoundDrawablePadding =
        ViewUtils.dp2pxInt(3)
    } else {
      itemView.findViewById<TextView>(ResourceIds.musicArtists).compoundDrawablePadding = 0
    }
  }

  companion object PlaybackHelper {
    /**
     * One checker for every holder: it decides local playability in playTracksFrom and serves as
     * the playlist filter and the VIP dialog's track.
     */
    private var playableChecker = DefaultMusicListPlayableChecker()

    private fun playTracksFrom(
      list: List<MusicInfo>,
      playListId: Long,
      playExtraInfo: PlayExtraInfo?,
      index: Int,
      context: Context,
      sourceType: Int?,
      trialMode: Int?
    ) {
      // Trace: five songs, index 3, and songs 1 and 3 are dropped. Song 1 makes adjustedIndex 2
      // and song 3 makes it 1, so validSongs is [0, 2, 4] and playback starts at original song 2.
      // A dropped start song therefore moves the start to the previous kept song.
      var adjustedIndex = index
      val validSongs = ArrayList<MusicInfo>()
      list.forEachIndexed { songIndex, song ->
        if (SubstituteRouter.canSubstitute(
            song, canPlayLocally(song)
          )) {
          validSongs.add(song)
          if (trialMode != null) {
            // Writes trialMode onto each kept MusicInfo object itself, so the value stays on that
            // song object after this call.
            song.trialMode = trialMode
          }
        } else {
          // 起始位置之前被过滤的歌曲会使起始位置前移
          if (index >= songIndex) {
            adjustedIndex--
          }
        }
      }
      // When nothing survives filtering, the call stops here, before the Dolby flag or the player
      // is touched.
      if (validSongs.size == 0) {
        DialogUtils.showContextToastById(context, R.string.bu1)
        return
      }
      if (playExtraInfo != null && playExtraInfo.isFromDolbyRegion) {
        DolbyRegionData.setEnabled(true)
      }

      // An adjusted index outside the kept list falls back to 0; for example -1 becomes 0.
      val startIndex = if (adjustedIndex > validSongs.size - 1 || adjustedIndex < 0) 0 else adjustedIndex
      // Any sourceType other than 4, including null, uses the normal list entry with a start
      // index. Source 4 carries no start index and sets playMode instead.
      if (sourceType == null || sourceType != 4) {
        PlayEntranceHelper.playMusicList(
          context,
          PlaylistBuilder.builder(validSongs)
            .startIndex(startIndex)
            .autoPlay(true)
            .playExtraInfo(playExtraInfo)
            .repeat(false)
            .filter(playableChecker.checker)
            .build()
        )
      } else {
        // When playIfRadioMode returns true, its lambda has handled the request and no new list is
        // built.
        if (HeartbeatAbTest.playIfRadioMode {
            PlayEntranceHelper.playCurrentPlaying(context)
          }) return
        val helper = PlaylistBuilder.builder(validSongs)
          .autoPlay(true)
          .playExtraInfo(playExtraInfo)
          .repeat(false)
          .filter(playableChecker.checker)
          .build()
        helper.playMode = sourceType
        PlayEntranceHelper.playMusicsFromHelper(context, helper)
      }
    }

    private fun canPlayLocally(musicInfo: MusicInfo): Boolean {
      return playableChecker.isCanPlayMusic(musicInfo)
    }

    /**
     * 校验歌曲列表是否可播放，不可播放时提示
     *
     * @param musics 待校验的歌曲列表
     * @return true 表示列表非空且有可播放歌曲，false 表示空或全部不可播放
     */
    fun validateMusics(musics: List<MusicInfo>): Boolean {
      // Each stage works on the previous stage's result, and any empty stage stops the check. The
      // first and third stages share the same toast.
      val filter = MusicPrivilegeFilter()
      val withCopyright = filter.filterCopyrighted(musics as MutableList<MusicInfo>)
      if (withCopyright.isEmpty()) {
        ToastUtils.showToastResource(R.string.da9)
        return false
      }
      val playable = filter.removeAlbumFeeOnly(withCopyright)
      if (playable.isEmpty()) {
        ToastUtils.showToastResource(R.string.da_)
        return false
      }
      val available = filter.filterPlayable(playable)
      if (available.isEmpty()) {
        ToastUtils.showToastResource(R.string.da9)
        return false
      }
      return true
    }

    fun isCurrentPlayingSong(musicInfo: MusicInfo): Boolean {
      // Same id comparison as isNowPlaying, available without a holder instance.
      val isCurrentSong = musicInfo.id == GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo?.id
      return isCurrentSong
    }

    fun bindPlayAllMv(playAllMvBtn: View, viewModel: MusicListViewModel) {
      // Uses the same source priority as playAll, except that hasMore uses a safe cast: a
      // non-album view model yields null songs and the null toast instead of an exception.
      playAllMvBtn.setOnClickListener { view ->
        ClickTracker.onClickStart(view)

        val songs: List<MusicInfo>?
        if (viewModel.localLoaded) {
          songs = viewModel.songLiveData.value
        } else if (viewModel.reloadRequired) {
          songs = viewModel.playlistLiveData.value
        } else if (viewModel.kSongMode) {
          songs = viewModel.playlistLiveData.value
        } else if (viewModel.needRefresh) {
          songs = (viewModel as? MusicViewModel)?.musicSource?.loadedMusic
        } else if (viewModel.hasMore) {
          val albumViewModel = viewModel as? AlbumViewModel
          songs = if (albumViewModel != null) albumViewModel.pagingSource2?.loadedSongs else null
        } else {
          songs = viewModel.pagingSource?.playList?.tracks
        }
        if (songs == null) {
          ToastUtils.showToastResource(R.string.b5t)
          ClickTracker.onClickEnd(view)
          return@setOnClickListener
        }

        // Keeps list order and drops songs that have no MV resource.
        val mvBeans = songs.filter { it.mvResourceInfo != null }
            .map {
              VideoBean.fromMvResource(it.mvResourceInfo)
            }

        if (mvBeans.isEmpty()) {
          // Album lists get a different empty toast from other lists.
          if (viewModel.hasMore) {
            ToastUtils.showToastResource(R.string.daa)
          } else {
            ToastUtils.showToastResource(R.string.bu5)
          }
          ClickTracker.onClickEnd(view)
          return@setOnClickListener
        }

        // Closes multitrack before opening video, with a toast only if it was open.
        if (MultiTrackManager.isOpen()) {
          MultiTrackManager.persistClosed()
          ToastUtils.showToastResource(R.string.dbk)
        }

        KRouter.route(
          UriRequest(
            view.context,
            RouterUris.uriHelper.buildUri(listOf("videoplayer"))
          )
            .apply {
              // Starts at the first MV, with id 0 if its resource id is missing; the whole MV list
              // goes along as an ArrayList.
              putExtra("VIDEO_ID", mvBeans.first().data?.resource?.id ?: 0)
              putExtra("VIDEO_TYPE", 3)
              putExtra("VIDEO_LIST", ArrayList(mvBeans))
            }
        )

        ClickTracker.onClickEnd(view)
      }
    }

    fun playFromItem(
      viewModel: MusicListViewModel,
      musicInfo: MusicInfo,
      view: View,
      openKSong: Boolean
    ) {
      // Substitutes that can replace the song skip the VIP, quality, privilege and blacklist gates
      // below.
      val isSubsitute = SubstituteRouter.hasSubstitute(musicInfo) && musicInfo.canReplaceNoCopyright()
      if (SubstituteRouter.hasSubstitute(musicInfo) && !isSubsitute) {
        // A substitute that cannot replace the song leaves the click to SubstituteRouter, and
        // nothing plays.
        SubstituteRouter.routeOnClick(musicInfo, view.context)
        return
      }
      // 可替换的无版权歌曲跳过播放校验
      if (
        !isSubsitute && !VipDialogHelper
          .checkMusicPlayable(musicInfo, view) { viewModel.empty.value = true }
      ) {
        return
      }
      val refreshPlaylist: Boolean
      val songs: List<MusicInfo>?
      val extraInfo = when {
        viewModel.localLoaded -> {
          refreshPlaylist = false
          songs = viewModel.songLiveData.value
          PlayExtraInfo(0, ResourceHelper.helper.getString(R.string.aiv), 14)
        }

        viewModel.reloadRequired -> {
          refreshPlaylist = false
          songs = viewModel.playlistLiveData.value
          PlayExtraInfo(-1, ResourceHelper.helper.getString(R.string.aj0), 19)
        }

        viewModel.kSongMode -> {
          refreshPlaylist = false
          songs = viewModel.playlistLiveData.value
          PlayExtraInfo(-1, ResourceHelper.helper.getString(R.string.aj0), 19)
        }

        viewModel.needRefresh -> {
          refreshPlaylist = false
          songs = (viewModel as? MusicViewModel)?.musicSource?.loadedMusic
          PlayExtraInfo(-2, ResourceHelper.helper.getString(R.string.aiu), 10000)
        }

        viewModel.hasMore -> {
          refreshPlaylist = true
          // hasMore must only be set on an AlbumViewModel. Any other view model type throws
          // ClassCastException here.
          with(viewModel as AlbumViewModel) {
            songs = pagingSource2?.loadedSongs
            PlayExtraInfo(
              artistId.toLong(),
              ResourceHelper.helper.getString(R.string.ait),
              9
            )
          }
        }

        else -> {
          refreshPlaylist = true
          songs = viewModel.pagingSource?.playList?.tracks
          PlayExtraInfo(
            viewModel.pagingSource?.playList?.id ?: 0,
            ResourceHelper.helper.getString(R.string.aix),
            1
          ).also {
            it.isFromDolbyRegion = viewModel.hasError
          }
        }
      }
      // Runs before the remaining gates, so it fires even when a later gate stops playback.
      VipTaskTrigger.triggerIfInPlaylist(musicInfo.id)
      if (!isSubsitute && !QualityBadges.isPlayable(musicInfo)) {
        DialogUtils.showToastById(R.string.bu6)
        return
      }
      if (!isSubsitute && VipPrivilegeChecker.handlePlayRequest(
          VipDialog.newBuilder(view.context)
            .setData(musicInfo)
            .setTrack(playableChecker.checker)
            .setMessageResId(1)
            .build()
        )
      ) {
        return
      }
      if (!isSubsitute && Blacklist.handleBlacklisted(view.context, musicInfo)) {
        return
      }
      // showNumber is 1-based: 1 gives index 0, and 0 gives -1, which playWithCallback clamps to
      // 0. A null song list plays nothing and shows no toast.
      if (songs != null) {
        playWithCallback(
          songs,
          musicInfo.showNumber - 1,
          musicInfo.filterMusicId,
          extraInfo,
          view.context,
          openKSong = openKSong
        )
      }
      if (refreshPlaylist) {
        LoadingTask.submitTask {
          viewModel.pagingSource?.playList?.id?.let { PlaylistApi.incrementPlayCount(it) }
        }
      }
    }

    fun playWithCallback(
      songs: List<MusicInfo>,
      index: Int,
      playListId: Long,
      playExtraInfo: PlayExtraInfo?,
      context: Context,
      sourceType: Int? = null,
      openKSong: Boolean? = null,
      trialMode: Int? = null
    ) {
      // Both 0 and negative indexes start at the first song.
      val startIndex = if (index > 0) index else 0
      if (songs.isEmpty()) {
        DialogUtils.showContextToastById(context, R.string.bu1)
        return
      }
      // Gets a mutable copy, so the caller's list is not handed to the replacer. Playback happens
      // only inside onDataChanged, with the replacer's result list and index.
      NoCopyrightReplacer.replaceNoCopyrightSongs(
        context,
        songs.toMutableList(),
        startIndex,
        object : NoCopyrightReplacer.OnDataNotifyListener {
          override fun onDataChanged(
            result: List<MusicInfo>,
            index: Int
          ) {
            // openKSong has three states: true opens multitrack and tags the extra info, false
            // closes it, and null leaves it unchanged. A toast appears only when the state
            // actually flips.
            if (openKSong == true) {
              if (!MultiTrackManager.isOpen()) {
                ToastUtils.showToastResource(R.string.dex)
              }
              playExtraInfo?.extraMap?.put("openKSong", true)
              MultiTrackManager.persistOpen()
            } else if (openKSong == false) {
              if (MultiTrackManager.isOpen()) {
                ToastUtils.showToastResource(R.string.dbk)
              }
              MultiTrackManager.persistClosed()
            }
            // Uses the index reported by the replacer, not startIndex, since the replaced list may
            // differ.
            playTracksFrom(
              result,
              playListId,
              playExtraInfo,
              index,
              context,
              sourceType,
              trialMode
            )
          }
        }
      )
    }
  }
}
