/*
 * Drives a rotating disc card: song and singer text, cover image and the rotator's animation. The
 * constructor makes the card visible and prepares the animation, while startRotation, pause and
 * release control it afterwards. showSongInfo shares one third of the root width between the two
 * text views. loadAlbumCover loads a thumbnail and then the full cover, and uses the cover view's
 * tag to skip reloading the same URL pair.
 */
package com.netease.cloudmusic.tv.activity.controller

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.iot.binding.RotatingCardBinding
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.dp2pxInt

class MiniDiscPresenter(private val miniDisc: RotatingCardBinding) {

    val singerNameView = miniDisc.subtitle
    val songNameView = miniDisc.title
    private val diskLayout = miniDisc.rotator

    val albumCover = miniDisc.cover
    val rootView: ViewGroup = miniDisc.root

    init {
        show()
        diskLayout.prepareAnimation()
    }

    /**
     * Runs inside post so that rootView.width has its laid-out value. Example: width 900 gives a
     * budget of 300. With singer bounds 80 (8 chars, so width=10) and song 150, the total of 230
     * is under 300, giving singer 90 and song 160. With singer 80 and song 250, the total of 330
     * is at least 300 and singer ≤ song, giving singer 90 and song 300-80+10=230. With singer 120
     * (>90) and song 250 (>210), the widths are 90 and 210.
     */
    fun showSongInfo(singerPara: String, songPara: String) {
        var singer = singerPara
        rootView.post {
            val containerHalfWidth = rootView.width.toDouble() / 3
            if (singer.isNotEmpty()) {
                singer = " — $singer"
            }
            singerNameView.text = singer
            songNameView.text = songPara
            var paint = Rect()
            singerNameView.paint.getTextBounds(singer, 0, singer.length, paint)
            val singerNameLength = paint.width()
            paint = Rect()
            songNameView.paint.getTextBounds(songPara, 0, songPara.length, paint)
            val songNameLength = paint.width()
            // Average pixel width per character, added as padding to the views. An empty singer
            // measures 0, and dividing by 1 avoids division by zero.
            val width = singerNameLength / if (singer.isEmpty()) 1 else singer.length
            var singerViewWidth = 0
            var songViewWidth = 0
            if (singerNameLength > containerHalfWidth * 0.3 && songNameLength > containerHalfWidth * 0.7) {
                songViewWidth = (containerHalfWidth * 0.7).toInt()
                singerViewWidth = (containerHalfWidth * 0.3).toInt()
            } else if (singerNameLength + songNameLength >= containerHalfWidth) {
                if (singerNameLength <= songNameLength) {
                    singerViewWidth = singerNameLength + width
                    songViewWidth = containerHalfWidth.toInt() - singerNameLength + width
                } else {
                    singerViewWidth = containerHalfWidth.toInt() - songNameLength + width
                    songViewWidth = songNameLength + width
                }
            } else if (singerNameLength + songNameLength < containerHalfWidth) {
                singerViewWidth = singerNameLength + width
                songViewWidth = songNameLength + width
            }
            var layoutParam = songNameView.layoutParams
            layoutParam.width = songViewWidth
            songNameView.layoutParams = layoutParam
            layoutParam = singerNameView.layoutParams
            layoutParam.width = singerViewWidth
            singerNameView.layoutParams = layoutParam
        }
    }

    fun release() {
        pause()
        diskLayout.clearAnimation()
    }

    fun hide() {
        rootView.visibility = View.INVISIBLE
    }

    fun show() {
        rootView.visibility = View.VISIBLE
    }

    fun startRotation() {
        val animationHolder = diskLayout.animationHolder
        if (animationHolder != null && !animationHolder.isRunning()) {
            animationHolder.start()
        }
    }

    fun pause() {
        diskLayout.pause()
    }


    /**
     * A null pair does nothing.
     */
    fun loadAlbumCover(urls: Pair<String, String>?) {
        if (urls != null) {
            // Key of both URLs; the tag holds the key of the last pair whose final bitmap was set.
            var key = urls.first + urls.second
            if (key == albumCover.tag) {
                return
            }
            // Both URLs are requested at 30dp square.
            val px = 30.dp2pxInt()
            val url = ImageUrlUtils.getImageUrl(urls.second, px, px) ?: ""
            val thumbnail = ImageUrlUtils.getImageUrl(urls.first, px, px) ?: ""
            ImageLoadUtils.loadImageWithThumbnailAutoPlay(
                albumCover,
                thumbnail,
                url,
                object : ImageLoadUtils.ImageRequestContext(this) {
                    override fun onFailure(id: String, throwable: Throwable) {
                        // Clearing the tag on failure lets the same pair load again on the next
                        // call.
                        albumCover.tag = ""
                    }

                    override fun onSafeFinalBitmapSet(
                        bitmap: Bitmap,
                        platformBitmapFactory: PlatformBitmapFactory,
                        executorSupplier: ExecutorSupplier
                    ) {
                        // The tag is set only after success, so a repeat call made before the load
                        // finishes starts a new load.
                        albumCover.tag = key
                    }
                }
            )
        }
    }
}
