/*
 * Shows a recommended-song block of up to two songs side by side, each in a slot holder built from
 * one inflated layout. The block holder passes each song of the pair to a SongSlotHolder, which
 * fills the text and cover and stores the song, its position info and an impression cell generator
 * as view tags. Each slot's click listener plays the block's full song list, starting at the
 * tapped song, and logs a click. The companion logs impressions by reading those same tags back
 * from a slot view, so bind must set or clear them before an impression is logged.
 */
package com.netease.cloudmusic.home.viewholder.rcmdsong

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.ColorRes
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.StringRes
import com.netease.cloudmusic.audio.player.PlayerController
import com.netease.cloudmusic.bilog.BiLogEvent
import com.netease.cloudmusic.bilog.buildBiParams
import com.netease.cloudmusic.customui.applyForegroundEffect
import com.netease.cloudmusic.home.meta.RcmdSongItem
import com.netease.cloudmusic.impress.cell.generator.CellGenerator
import com.netease.cloudmusic.impress.cell.model.ImpressCell
import com.netease.cloudmusic.meta.HomePageMusicInfo
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView
import com.netease.cloudmusic.utils.IconLoader
import com.netease.cloudmusic.utils.TransNameSettings
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.ViewHolderCreator

/**
 * [RcmdSongItem] block view holder
 */
class RcmdSongBlockViewHolder(itemView: View) : TypeBindedViewHolder<RcmdSongItem>(itemView) {

    /**
     * Both slots are looked up once per holder and reused on every bind, so each bind must
     * overwrite or clear all slot state.
     */
    private val leftHolder = SongSlotHolder(itemView.findViewById(IdRes.layoutMusicLeft))
    private val rightHolder = SongSlotHolder(itemView.findViewById(IdRes.layoutMusicRight))

    /**
     * A null second slot in the pair is hidden and its tags are cleared, so it shows no earlier song.
     */
    override fun onBindViewHolder(data: RcmdSongItem, position: Int, extraInfo: Int) {
        // The left slot is rebound only when the first song is non-null; otherwise its views and
        // tags keep their earlier values.
        data.musicItems.first?.let {
            leftHolder.bind(it, data, data.positionInfo.first)
        }

        val second = data.musicItems.second
        if (second != null) {
            rightHolder.getItemView().visibility = View.VISIBLE
            rightHolder.bind(second, data, data.positionInfo.second)
        } else {
            // INVISIBLE rather than GONE keeps the slot's layout space.
            rightHolder.getItemView().visibility = View.INVISIBLE
            // With these tags cleared, logImpression's casts yield null, so no resource params are
            // added and the position values fall back to 0.
            rightHolder.getItemView().setTag(IdRes.tagMusicInfo, null)
            rightHolder.getItemView().setTag(IdRes.tagPositionInfo, null)
            rightHolder.getItemView().setTag(IdRes.tagImpressCell, null)
        }
    }

    /**
     * View holder factory
     */
    class ViewHolderFactory : ViewHolderCreator<RcmdSongItem, RcmdSongBlockViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RcmdSongBlockViewHolder {
            val view = inflater.inflate(LayoutRes.itemRcmdSongBlock, parent, false)
            return RcmdSongBlockViewHolder(view)
        }
    }

    /**
     * Holder of a song slot
     */
    private inner class SongSlotHolder(private val itemView: View) {

        /**
         * Background and foreground effect are applied once, when the slot is created, not on each
         * bind; the foreground effect is applied only on API 23 and above.
         */
        init {
            itemView.background = ContextCompat.getDrawable(itemView.context, ColorRes.itemBackground)

            if (Build.VERSION.SDK_INT >= 23) {
                itemView.applyForegroundEffect()
            }
        }

        private val cover = itemView.findViewById<NeteaseMusicSimpleDraweeView>(IdRes.ivCover)
        private val songName = itemView.findViewById<TextView>(IdRes.tvSongName)
        private val artist = itemView.findViewById<TextView>(IdRes.tvArtist)

        /**
         * The start index is found by comparing each song's id with initIndex. For ids [11, 42, 7]
         * and initIndex 42 the index is 1. With no match, playback starts at index 0. An empty
         * list plays nothing.
         */
        fun playMusics(context: Context, info: PlayExtraInfo?, musics: List<MusicInfo>, initIndex: Long) {
            if (musics.isEmpty()) {
                return
            }

            var selectedIndex = 0
            for (i in musics.indices) {
                if (musics[i].id == initIndex) {
                    selectedIndex = i
                    break
                }
            }

            PlayerController.playMusicList(context, info, musics, selectedIndex, false)
        }

        /**
         * The title comes from a string resource, and the given code is passed through as the last
         * argument.
         */
        private fun buildPlayExtraInfo(id: Long, code: String?): PlayExtraInfo {
            val title = NeteaseMusicApplication.getInstance().resources.getString(StringRes.rcmdSong)
            return PlayExtraInfo(id, title, 115, null, code)
        }

        fun bind(musicInfo: HomePageMusicInfo, item: RcmdSongItem, positionInfo: RcmdSongItem.PositionInfo?) {
            // Whether translated names are shown follows TransNameSettings.
            songName.text = musicInfo.getMusicNameAndTransNames(null, TransNameSettings.isShowTransName())
            artist.text = musicInfo.singerName
            val album = musicInfo.album
            IconLoader.loadImage(cover, album.image)
            itemView.setTag(IdRes.tagMusicInfo, musicInfo)
            itemView.setTag(IdRes.tagPositionInfo, positionInfo)
            // The generator is stored as a tag rather than run here. Its cell's unique key is the
            // view's class simple name plus its hash code, so the key stays the same for this slot
            // view across rebinds.
            itemView.setTag(IdRes.tagImpressCell, object : CellGenerator<ImpressCell>(itemView.context) {
                override fun genCell(view: View): ImpressCell {
                    return ImpressCell.obtain().apply {
                        setView(getItemView())
                        setUniqueKey(getItemView().javaClass.simpleName + getItemView().hashCode())
                        setDesc("RCMD_SONG_CELL_DESC")
                    }
                }
            })
            // The listener is replaced on each bind, so the musicInfo, item and positionInfo it
            // captures are always those of the latest bind.
            itemView.setOnClickListener { view ->
                ClickTracker.onClickStart(view)

                // For example, code "daily" gives "daily_one", and a null or blank code gives
                // "one".
                val source = if (item.code.isNullOrBlank()) "one" else item.code + "_one"
                // The whole item.musics list is queued, not just this song, and playback starts at
                // the tapped song's id.
                playMusics(
                    getItemView().context, buildPlayExtraInfo(musicInfo.id, source),
                    item.musics, musicInfo.id
                )

                // The click log uses the same resource params as impressions. A null positionInfo
                // sends 0 for both position and innerP.
                BiLogEvent.Logger.click().log(
                    getItemView(),
                    { params ->
                        fillResourceParams(params, musicInfo)
                    },
                    {
                        setEventId("5f3ab1d981c235b0c828bc0e")
                        setParams(
                            getItemView().buildBiParams(
                                position = positionInfo?.index ?: 0, innerP = positionInfo?.innerIndex
                                    ?: 0
                            )
                        )
                    }
                )

                // Pairs with onClickStart at the top of the listener, so it runs after playback
                // has started and the click has been logged.
                ClickTracker.onClickEnd(view)
            }
        }

        fun getItemView(): View {
            return itemView
        }
    }

    /**
     * logging functions
     */
    companion object BiLogHelper {

        /**
         * The view must be a slot view bound by SongSlotHolder.bind. Otherwise the tag casts give
         * null, and the event is logged without resource params and with position 0.
         */
        fun logImpression(view: View) {
            BiLogEvent.Logger
                .impress()
                .log(
                    view,
                    { params ->
                        fillResourceParams(params, view.getTag(IdRes.tagMusicInfo) as? HomePageMusicInfo)
                    },
                    {
                        setEventId("5f3ab1d8b1b200b0c2e37e90")
                        val positionInfo = view.getTag(IdRes.tagPositionInfo) as? RcmdSongItem.PositionInfo
                        setParams(
                            view.buildBiParams(
                                position = positionInfo?.index ?: 0,
                                innerP = positionInfo?.innerIndex ?: 0
                            )
                        )
                    }
                )
        }

        /**
         * A null song leaves params untouched. A null alg is sent as an empty string.
         */
        private fun fillResourceParams(params: MutableMap<String, Any>, music: HomePageMusicInfo?) {
            if (music != null) {
                params["_resource_1_id"] = music.filterMusicId
                params["_resource_1_type"] = "song"
                params["_resource_1_alg"] = music.alg ?: ""
            }
        }
    }
}
