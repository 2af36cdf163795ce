/*
 * Supplies a ViewPager with one fragment per server tab. getItem builds each page through the
 * companion factory, which picks a fragment type from the tab code. getItemId hashes the tab code,
 * and findFragment rebuilds the FragmentManager tag from that id to find pages that already exist.
 * setPrimaryItem keeps a weak reference to the current page, and clearPrimaryFragment drops it.
 */
package com.netease.cloudmusic.tv.tabs

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.netease.cloudmusic.app.ListSquareFragment
import com.netease.cloudmusic.app.fragment.RankingListFragment
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.activity.newplayer.v2.HeartBeatFragment
import com.netease.cloudmusic.tv.artist.artistcategory.ArtistCategoryFragment
import com.netease.cloudmusic.tv.atmosphere.AtmosphereContentFragment
import com.netease.cloudmusic.tv.dolbyregion.DolbyRegionFragment
import com.netease.cloudmusic.tv.fragment.DiscoveryContentFragment
import com.netease.cloudmusic.tv.fragment.HomePageSearchFragment
import com.netease.cloudmusic.tv.fragment.MineFragment
import com.netease.cloudmusic.tv.fragment.discovery.DiscoveryFragment
import com.netease.cloudmusic.tv.fragment.discovery.SelectiveFragment
import com.netease.cloudmusic.tv.fragment.discovery.SpecialAreaFragment
import com.netease.cloudmusic.tv.mainpage.servertabs.api.Tab
import com.netease.cloudmusic.tv.podcasttab.PodcastContentFragment
import com.netease.cloudmusic.tv.recommend.RecommendContentFragment
import com.netease.cloudmusic.tv.vipcontent.VipContentFragment
import com.netease.cloudmusic.utils.IotLogger
import java.lang.ref.WeakReference

open class TabPagerAdapter(private val mFm: FragmentManager, val tabs:
    List<Tab>,private val parentCode: String?) :
    FragmentPagerAdapter(mFm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * A weak reference, so the adapter does not keep a page alive after the FragmentManager
     * removes it.
     */
    private var primaryFragment: WeakReference<Fragment>? = null

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position].name
    }

    override fun getCount() = tabs.size

    override fun getItem(position: Int): Fragment {
        val tab = tabs[position]
        IotLogger.info("ContentViewPagerAdapter", "ContentViewPagerAdapter getItem position $position")
        // The factory's pageSize argument gets the one-based position, e.g. the tab at index 2
        // receives 3.
        return createFragment(tab.tabCode, parentCode, tab.pageCode, tab.name, position + 1)
    }

    /**
     * Because the id depends only on tabCode, a tab keeps its id, and therefore its fragment tag,
     * even if its position changes. Two codes with equal hash codes would share a tag.
     */
    override fun getItemId(position: Int) = (tabs[position].tabCode).hashCode().toLong()
    override fun getItemPosition(`object`: Any): Int {
        // Kept at the PagerAdapter default (POSITION_UNCHANGED), so notifyDataSetChanged does not
        // recreate pages that already exist.
        return super.getItemPosition(`object`)
    }

    fun clearPrimaryFragment(){
        primaryFragment?.let {
            it.clear()
        }
        primaryFragment = null
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

        // Any object that is not a Fragment clears the reference instead of leaving a stale page.
        primaryFragment = if (`object` is Fragment) {
            WeakReference(`object`)
        } else {
            null
        }
    }

    /**
     * 清理各Fragment根视图的背景
     */
    fun clearBackgrounds(position: Int) {
        // Walks every tab index and uses position only as the tag's first part; pages never
        // created, or not added, are skipped. Any exception is logged and not rethrown.
        try {
            val count = count
            for (i in 0 until count) {
                val fragment = findFragment(position, i)
                if (fragment != null) {
                    if (fragment.isAdded && fragment.view != null) {
                        // 清理Fragment根视图
                        fragment.view?.background = null
                    }
                }
            }
        } catch (e: Exception) {
            IotLogger.log("ContentViewPagerAdapter", "清理Fragment资源失败: ${e.message}")
        }
    }

    /**
     * 查找指定位置的Fragment实例
     */
    fun findFragment(parentPosition: Int, childPosition: Int): Fragment? {
        // FragmentPagerAdapter puts the container view id in this first slot, so a lookup matches
        // only when parentPosition equals that id.
        val fragmentTag = "android:switcher:$parentPosition:${getItemId(childPosition)}"
        IotLogger.debug("ContentViewPagerAdapter", "getCurrentFragment fragmentTag $fragmentTag")
        return mFm.findFragmentByTag(fragmentTag)
    }

    fun indexOfTab(tabId: String?): Int {
        // The fold keeps the last matching index, so for tabs A, B, A the id "A" gives 2. A null
        // id or no match gives -1.
        return tabId?.let { id ->
            tabs.foldIndexed(-1) { index, acc, tab ->
                if (tab.tabCode == id) index else acc
            }
        } ?: -1
    }

    companion object TabFragmentFactory{
        fun isInMainActivity(fragment: Fragment): Boolean {
            // False when the fragment is not attached, since activity is then null.
            return fragment.activity is MainActivity
        }

        fun hasParentCode(fragment: Fragment): Boolean {
            // True only when the argument bundle holds a string under "bundleKeyTabParentCode";
            // missing arguments give false.
            return fragment.arguments?.getString("bundleKeyTabParentCode") != null
        }

        fun createFragment(
            tabCode: String,
            parentCode: String?,
            pageCode: String,
            tabName: String,
            pageSize: Int
        ): Fragment {
            // Matches tab codes exactly. TAB_QINZI passes a fixed page code instead of the tab's
            // pageCode, TAB_SIGN_IN and TV_SING_ZONE_CODE pass the tab's pageCode, and
            // TAB_HEART_BEAT is built without any codes.
            return when (tabCode) {
                "TAB_RECOMMEND_OLD"
                    -> DiscoveryContentFragment.newInstance(tabCode,parentCode)
                "TAB_RECOMMEND" ->
                    RecommendContentFragment.newInstance(tabCode,parentCode)
                "TAB_DOLBY" -> // 杜比专区
                    DolbyRegionFragment.newInstance(tabCode,parentCode)
                "TAB_DISCOVERY" -> // 发现
                    DiscoveryFragment.instance(tabCode,parentCode)
                "TAB_QINZI" // 亲子
                -> SpecialAreaFragment.newInstance(
                    tabCode,
                    parentCode,
                    "IOT_TV_HOME_QINZI_PAGE",
                    tabName,
                    pageSize
                )
                "TAB_SIGN_IN" ->
                    SpecialAreaFragment.newInstance(
                        tabCode,
                        parentCode,
                        pageCode,
                        tabName,
                        pageSize
                    )
                "TV_SING_ZONE_CODE" ->
                    SpecialAreaFragment.newInstance(
                        tabCode,
                        parentCode,
                        pageCode,
                        tabName,
                        pageSize
                    )
                "TAB_SONG_RANKINGLIST" -> // 排行榜
                    RankingListFragment.newInstance(tabCode,parentCode)
                "TAB_MINE" -> // 我的
                    MineFragment.newInstance(tabCode,parentCode)
                "TAB_VIP_CONTENT" -> // 会员在线
                    VipContentFragment.newInstance(tabCode, parentCode)
                "TAB_PROGRAM_CONTENT" -> // 电台
                    PodcastContentFragment.newInstance(tabCode,parentCode)
                "TAB_SONG_SQUARE" -> // 歌单
                    ListSquareFragment.newInstance(tabCode,parentCode)
                "TAB_SEARCH_CONTENT" -> // 首页搜索
                    HomePageSearchFragment.newInstance(tabCode,parentCode)
                "TAB_ARTIST_CATEGORY" -> // 分类
                    ArtistCategoryFragment.newInstance(tabCode,parentCode)
                "TAB_HEART_BEAT" -> // 心跳
                    HeartBeatFragment.newInstance()
                "TAB_SELECTIVE_CONTENT" -> // 精选
                    SelectiveFragment.newInstance(tabCode,parentCode,pageCode)
                "TAB_ATMOSPHERE" ->
                    AtmosphereContentFragment.newInstance(tabCode,parentCode)
                else -> {
                    // Codes with this prefix, such as "YIDA_ZONE_2", all map to
                    // SpecialAreaFragment with the tab's own page code.
                    if (tabCode.startsWith("YIDA_ZONE")
                    ){
                            SpecialAreaFragment.newInstance(
                                tabCode,
                                parentCode,
                                pageCode,
                                tabName,
                                pageSize
                            )
                    }else{
                        // getItem does not catch this, so a server tab with an unlisted code makes
                        // page creation fail.
                        throw IllegalArgumentException("unknown fragment type")
                    }
                }
            }
        }
    }
}
