/*
 * A factory inflates playlist rows for a TV list, and each holder renders the playlist name as
 * full-length spans. Binding installs a focus listener that toggles marquee, scales the row,
 * restyles the name and forwards focus to the shared adapter's long-click handler. Clicks look the
 * playlist up in adapter.items by the holder's current adapter position and pass it to the
 * adapter's click handler.
 */
package com.netease.cloudmusic.tv.activity

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.app.PlaylistSimple
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.AnimatorHelper
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.IotLogger as LogUtils2
import com.netease.cloudmusic.utils.ViewUtils
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.TypeBindedViewHolderFactory

class AllPlaylistItemViewProvider(
  private val adapter: AllPlaylistAdapter,
  private val context: Context
) :
  TypeBindedViewHolderFactory<PlaylistSimple, AllPlaylistItemViewProvider.PlayerListItemVH>() {


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PlayerListItemVH {
        val view = inflater.inflate(R.layout.l4, parent, false)
        // The background is set on every inflated row, so each holder gets its own drawable.
        view.background =  ResourceHelper.getAppCompatDrawable(R.drawable.jt,view.context)
        return PlayerListItemVH(
          view,
          adapter,
          context
        )
    }
    
  class PlayerListItemVH(
    itemView: View,
    val adapter: AllPlaylistAdapter,
    private val context: Context
  ) : TypeBindedViewHolder<PlaylistSimple>(itemView), View.OnClickListener {
    
    private var songInfo: TextView
    private var item: PlaylistSimple? = null
    
    init {
      // Assigned here before any bind, so the non-null songInfo property is ready for
      // onBindViewHolder.
      songInfo = itemView.findViewById(R.id.ah0)
      songInfo.setTextColor(
        ContextCompat.getColor(context, R.color.wv)
      )
      itemView.setOnClickListener(this)
    }
    
    override fun onBindViewHolder(musicInfo: PlaylistSimple, position: Int, extra: Int) {
      item = musicInfo
      bindName(musicInfo)
      resetTextColor()
      // Replaced on each bind, so the lambda holds the playlist and position of the latest bind.
      itemView.setOnFocusChangeListener { v, hasFocus ->
          setMarqueeEnabled(hasFocus)
          if (adapter.longClickHandler != null) {
            adapter.longClickHandler!!.onFocusChange(v, hasFocus, position)
          }
          if (hasFocus) {
            // Grows the row by about 5% over 400 ms, so a 190 px row reaches about 200 px; losing
            // focus runs the reverse.
            AnimatorHelper.pulseView(v, 1.0f, 1.0526f, 400)
            bindName(musicInfo, ViewUtils.dp2pxInt(18), R.color.wm, Typeface.BOLD)
            LogUtils2.log("TvTest", "获得焦点： $position")
          } else {
            bindName(
              musicInfo, ViewUtils.dp2pxInt(18),
              R.color.x7, Typeface.NORMAL
            )
            AnimatorHelper.pulseView(v, 1.0526f, 1.0f, 400)
          }

        
      }
  
  
      // Holders are recycled, so the margin is set on both branches: 13 dp for the first row,
      // reset to 0 for any other row.
      if (position == 0) {
        ViewUtils.setMarginTop(itemView,ViewUtils.dp2pxInt(13))
      } else {
        ViewUtils.setMarginTop(itemView,ViewUtils.dp2pxInt(0))
      }
    }
    
    fun resetTextColor() {
      songInfo.setTextColor(context.resources.getColor(R.color.wv))
    }
    
    /**
     * Size is in pixels through AbsoluteSizeSpan; the defaults give 18 dp normal text in the
     * t_white_80 color.
     */
    fun bindName(
      musicInfo: PlaylistSimple,
      textSize: Int = ViewUtils.dp2pxInt(18),
      @ColorRes colorRes: Int = R.color.t_white_80,
      style: Int = Typeface.NORMAL
    ) {
      val spannableString = SpannableString(musicInfo.name)
      val textColor = ForegroundColorSpan(ContextCompat.getColor(context, colorRes))
      val textSizeSpan = AbsoluteSizeSpan(textSize)
      val textStyleSpan = StyleSpan(style)
      // All three spans run from 0 to the full length, so they style the whole name.
      spannableString.setSpan(textColor, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      spannableString.setSpan(textSizeSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      spannableString.setSpan(textStyleSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      val title = SpannableStringBuilder(spannableString)
      songInfo.text = title
    }
    
    fun setMarqueeEnabled(enabled: Boolean) {
      songInfo.ellipsize = if (enabled) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
    }
    
    override fun onClick(v: View?) {
      ClickTracker.beforeClick(v)
      // A negative position means the holder has no valid adapter position, so nothing is
      // dispatched.
      val pos = adapterPosition
      if (pos < 0) {
        // afterClick is still called on the early exit so every beforeClick stays paired.
        ClickTracker.afterClick(v)
        return
      }
      val music = adapter.items[pos]
      // Only the row view registers this listener; the check keeps other views from dispatching.
      if (v == itemView) {
        if (adapter.clickHandler != null) {
          adapter.clickHandler!!.onItemClick(itemView, music, pos)
        }
      }
      ClickTracker.afterClick(v)
    }
  }
}
