/*
 * Shows the recent-play screen in one of two layouts chosen by sourceType. "ksong" shows a single
 * titled music list. Any other value shows a tab layout over a ViewPager with a music page and a
 * podcast page. The fields are filled by KRouter.inject, so onCreate reads them only after that
 * call. In the tab layout, onScroll places a hint overlay over the content view. Any key event or
 * a 5-second timer on the main-thread handler removes it. Pressing left on the first tab shakes
 * that tab instead of moving focus.
 */
package com.netease.cloudmusic.app.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.leanback.tab.LeanbackViewPager
import com.netease.cloudmusic.app.MusicTVTabLayout
import com.netease.cloudmusic.app.TabFocusHighlighter
import com.netease.cloudmusic.app.listener.ScrollListener
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.artist.artistdetail.ArtistDetailGuard
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.tv.base.BaseLazyLoadFragment
import com.netease.cloudmusic.tv.mycollect.RecentMusicFragment
import com.netease.cloudmusic.tv.mycollect.RecentPodcastFragment
import com.netease.cloudmusic.tv.ui.AnimatorHelper
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ViewUtils

@PageTrack(path = "page_tv_recentplay")
class RecentPlayActivity : BaseActivity(), ScrollListener, ArtistDetailGuard {

    /**
     * This is the page to open in the tab layout. It is applied only when it is below the page
     * count of 2, so a value of 3 leaves page 0 selected.
     */
    @JvmField
    var tabIndex: Int = 0

    @JvmField
    var fromKsong: Boolean = false

    /**
     * The value "ksong" picks the single-list layout and suppresses the scroll hint. The injector
     * may leave this null when the extra is absent.
     */
    @JvmField
    var sourceType: String? = ""

    /**
     * This flag is true while the hint views are attached. removeReminderViews resets it to false,
     * so a later scroll can show the hint again.
     */
    private var reminderShown = false

    /**
     * This handler is used only for the delayed hint removal. onDestroy and removeReminderViews
     * clear its queue.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injection must run before the sourceType check below, or the declared defaults would
        // be used.
        KRouter.inject(this)
        if (sourceType == "ksong") {
            setContentView(R.layout.ac)
            val title = findViewById<TextView>(R.id.a88)
            title.text = "K歌记录"
            val fragmentManager = supportFragmentManager

            fragmentManager.beginTransaction().replace(androidx.leanback.tab.R.id.container, RecentMusicFragment.newInstance(true)).commitAllowingStateLoss()
        } else {
            setContentView(R.layout.ak)
            val fragmentManager = supportFragmentManager

            val pagerAdapter = PagerAdapter(fragmentManager)
            // 设置ViewPager适配器
            findViewById<LeanbackViewPager>(ResourceIds.viewPager).apply {
                adapter = pagerAdapter
            }

            // 设置TabLayout
            findViewById<MusicTVTabLayout>(ResourceIds.tabLayout).run {
                // The highlighter receives both the tab layout and the pager, so tab focus and
                // page selection can be linked.
                setCustomListener(TabFocusHighlighter(this, this@RecentPlayActivity.findViewById<LeanbackViewPager>(ResourceIds.viewPager)))
            }
            findViewById<MusicTVTabLayout>(ResourceIds.tabLayout).setupWithViewPager(findViewById(ResourceIds.viewPager))

            // 设置默认页面
            if (tabIndex < pagerAdapter.count) {
                findViewById<LeanbackViewPager>(ResourceIds.viewPager).currentItem = tabIndex
                findViewById<MusicTVTabLayout>(ResourceIds.tabLayout).getTabAt(tabIndex)?.view?.requestFocus()
            }

            // 第一个tab按左键时抖动提示
            setupTabKeyListener()
        }
    }

    /**
     * The guard reports ready only when the FROM_KSONG extra was true.
     */
    override fun isReady(): Boolean {
        return fromKsong
    }

    override fun onDestroy() {
        // This drops a pending auto-hide call so it cannot touch the window after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    /**
     * 任意按键都会移除提示
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every key event, down or up, runs this before normal dispatch. It returns at once when
        // no hint is shown.
        removeReminderViews()
        return super.dispatchKeyEvent(event)
    }

    override fun onScroll(x: Float, y: Float) {
        if (!reminderShown && sourceType != "ksong") {
            //TextView
            val reminderTextView = TextView(this)
            reminderTextView.textSize = 18f
            reminderTextView.text = ResourceHelper.helper.getString(R.string.dh6)
            reminderTextView.setTextColor(Color.WHITE)
            reminderTextView.typeface = Typeface.DEFAULT_BOLD
            reminderTextView.gravity = Gravity.CENTER
            reminderTextView.background = ResourceHelper.helper.getAppCompatDrawable(R.drawable.a2p)
            ViewUtils.setPaddingLeft(reminderTextView, ViewUtils.dp2pxInt(24))
            ViewUtils.setPaddingRight(reminderTextView, ViewUtils.dp2pxInt(24))
            // A width of -2 is WRAP_CONTENT, and the height is a fixed 60dp.
            reminderTextView.layoutParams = ViewGroup.LayoutParams(-2, ViewUtils.dp2pxInt(60))
            // removeReminderViews looks up both hint views by these tags.
            reminderTextView.tag = "RemindMultiText"

            //Icon
            val reminderIcon = View(this)
            reminderIcon.background = ResourceHelper.helper.getAppCompatDrawable(R.drawable.a2o)
            reminderIcon.layoutParams = ViewGroup.LayoutParams(ViewUtils.dp2pxInt(24), DoubleConverter.doubleToInt(15.58))
            reminderIcon.tag = "RemindMultiIcon"

            val root = window.findViewById<View>(android.R.id.content) as ViewGroup
            root.addView(reminderIcon)
            // The icon sits 12dp left of the scroll x and 5dp below the scroll y. The text is
            // placed 15dp below the icon, at y plus 20dp.
            reminderIcon.x = x - ViewUtils.dp2pxInt(12)
            reminderIcon.y = ViewUtils.dp2pxInt(5) + y
            val root2 = window.findViewById<View>(android.R.id.content) as ViewGroup

            root2.addView(reminderTextView)
            reminderTextView.x = x - DoubleConverter.doubleToInt(33.5)
            reminderTextView.y = y + ViewUtils.dp2pxInt(5) + ViewUtils.dp2pxInt(15)

            // A flag is stored through TvSpUtils. This class never reads it back, so it does not
            // stop the hint from showing again.
            TvSpUtils.setGuidePlayRecord(true)
            reminderShown = true

            // Auto-hides after 5 seconds. A key that removes the hint first cancels this call.
            handler.postDelayed({
                removeReminderViews()
            }, 5 * 1000L)
        }
    }

    private fun removeReminderViews() {
        if (!reminderShown) {
            return
        }
        // Clearing the queue also cancels the 5-second auto-hide that onScroll posted.
        handler.removeCallbacksAndMessages(null)
        val root = window.findViewById<View>(android.R.id.content) as ViewGroup
        // Either view may already be gone, so each lookup is null-checked before it is removed.
        var reminderIcon: View? = root.findViewWithTag("RemindMultiIcon")
        if (reminderIcon != null) {
            root.removeView(reminderIcon)
        }
        var reminderTextView: View? = root.findViewWithTag("RemindMultiText")
        if (reminderTextView != null) {
            root.removeView(reminderTextView)
        }
        reminderShown = false
    }

    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * The list is built once per adapter, so getItem returns the same two fragment instances
         * for positions 0 and 1.
         */
        private val fragmentsLazy = lazy {
            listOf<BaseLazyLoadFragment>(RecentMusicFragment(), RecentPodcastFragment())
        }
        private val fragments by fragmentsLazy

        override fun getItem(position: Int): BaseLazyLoadFragment = fragments[position]

        /**
         * The count is fixed at 2 to match the fragment list. A larger value would make getItem
         * index past its end.
         */
        override fun getCount() = 2

        /**
         * Any position other than 0 or 1 falls back to the first page's title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> getString(R.string.dfm)
                1 -> getString(R.string.dfn)
                else -> getString(R.string.dfm)
            }
        }

        /**
         * A failure while restoring saved pager state is printed and reported to Monitor as a
         * warning, then swallowed instead of rethrown.
         */
        override fun restoreState(parcelable: Parcelable?, classLoader: ClassLoader?) {
            try {
                super.restoreState(parcelable, classLoader)
            } catch (ex: Exception) {
                ex.printStackTrace()
                ServiceFacade.get(Monitor::class.java).logActiveReport("TVPagerAdapterRestoreState",0.5,"warn","message",ex.message,"stacktrace",ex.stackTrace,"activity:",this)
            }
        }
    }
    /**
     * Only tab 0 receives the listener, so left presses on the other tabs move focus normally.
     */
    private fun setupTabKeyListener() {
        // 只为第一个tab添加左键监听器
        findViewById<MusicTVTabLayout>(ResourceIds.tabLayout).getTabAt(0)?.view?.setOnKeyListener(KeyHandler)
    }

    // 按键监听器，单例
    private object KeyHandler : View.OnKeyListener {
        /**
         * The object holds no state, so one shared instance is enough. DPAD_LEFT is consumed on
         * both key down and key up, but the shake (-2dp offset, 500 ms, 3) starts only on key
         * down. Every other key returns false and keeps its default handling.
         */
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        AnimatorHelper.shakeView(v, false, ViewUtils.dp2pxFloatInt(-2), 500L, 3).start()
                    }
                    return true // 消费事件，阻止原生Tab切换行为
                }
            }
            return false
        }
    }
}
