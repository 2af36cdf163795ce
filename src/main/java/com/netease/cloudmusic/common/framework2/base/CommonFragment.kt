/*
 * Tracks whether a Fragment is really visible to the user and reports it. Visibility is combined
 * from its own resume state, the user-visible hint, the hidden flag, its parent's visibility, and
 * whether a sibling CommonFragment with the same parent host has been attached over it. Lifecycle
 * callbacks and sibling onAttach/onDetach all pass a source code into updateVisibility, which is
 * the only place the flag is computed. When the flag flips, onVisibilityChanged drives the
 * impression helper, the BI view observer and paired start/end "view" statistic logs. The page
 * path and params are also registered with DataReport, and when the activity asks for enhanced
 * impressions, hierarchy listeners are hooked over the whole view tree.
 */
package com.netease.cloudmusic.common.framework2.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.bilog.BILog
import com.netease.cloudmusic.bilog.BIViewLogObserver
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.framework2.utils.BilogPathUtils
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.impress.view.FragmentImpressGroup
import com.netease.cloudmusic.log.auto.impress.external.IImpressActivity
import com.netease.cloudmusic.impress.cell.PageLogProvider
import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.service.api.IStatisticService
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.focus.util.TagLogger
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

/**
 * Source codes passed to updateVisibility as fromWhere. FROM_BE_ATTACHED forces this fragment's
 * own part to false, FROM_HIDDEN reads isHidden, and every other code reads userVisibleHint.
 */
private const val FROM_USER_HINT = 0
private const val FROM_ACTIVITY_RESUME_PAUSE = 1
private const val FROM_BE_DETACHED = 2
private const val FROM_BE_ATTACHED = 3
private const val FROM_HIDDEN = 4

/**
 * 一个通用的Fragment，用于提供一些通用的功能
 *
 * 支持
 * 1、可见性上报
 * 2、根据fragment的生命周期进行bi日志打点 ,
 * 3、log 页面
 */
open class CommonFragment : ReportAndroidXFragment(), PageLogProvider, ViewParamsProvider {
    /**
     * Created only in onViewCreated when the activity is an IImpressActivity with enhanced
     * impressions enabled; otherwise it stays null and every impression call is skipped.
     */
    var impressHelper: FragmentImpressGroup? = null
        private set

    /**
     * Created in onCreate unless isBiLogSkipped() returns true; it is resumed and paused only from
     * onVisibilityChanged.
     */
    var biViewObserver: BIViewLogObserver? = null
        private set


    /** 是否处于停止状态 */
    @JvmField
    protected var stopped: Boolean = false

    /** 是否处于resume状态 */
    @JvmField
    protected var resumed: Boolean = false

    /**
     * 是否可见
     */
    private var visible = false

    /**
     * Set from System.nanoTime() in logViewStart; buildEndLogParams subtracts it to get the view
     * duration.
     */
    @JvmField
    protected var startTime = 0L

    /** 是否可见检查 */
    private var attachCheckEnabled = true

    /**
     * Parent fragment, or the activity when there is none; set in onAttach and cleared at the end
     * of onDetach. It feeds parentIsVisible and the identity check that decides who counts as a
     * sibling.
     */
    private var parentHost: Any? = null

    /**
     * The sibling that this fragment's onAttach turned invisible, held weakly; onDetach makes that
     * same sibling visible again.
     */
    private var attachedByMeFragment: WeakReference<Fragment>? = null

    /**
     * The fragment that most recently covered this one. While it is still added, a resume alone
     * cannot make this fragment visible.
     */
    private var attachedOnMeFragment: WeakReference<Fragment>? = null

    /**
     * Keeps impression tracking in step with the view tree. An added child gets listeners on its
     * own subtree and is attached to the helper; a removed child is detached.
     */
    private val hierarchyListener = object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) {
            attachHierarchyListeners(child)
            impressHelper?.attachViews(child)
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {
            impressHelper?.detachViews(child)
        }

    }

    companion object

    /**
     * Fallback for pageId when customPageId is null.
     */
    protected open val defaultPageId: String
        get() = javaClass.simpleName

    open val customPageId: String?
        get() {
            return null
        }

    /**
     * Returning true means onCreate creates no biViewObserver, so onVisibilityChanged does nothing
     * with it.
     */
    protected open fun isBiLogSkipped(): Boolean {
        return false
    }

    /**
     * Its inverted value is passed as the third argument of BIViewLogObserver.attach in onCreate.
     */
    protected open fun isBiReportEnabled(): Boolean {
        return true
    }

    /**
     * 为 true 时，其他 Fragment attach 时不会更新此 Fragment 的可见性
     */
    protected open fun isSkipVisibility(): Boolean {
        // By default, fragments that are part of the activity are not covered by other fragments'
        // onAttach.
        return isPartInActivity()
    }

    /**
     * Unless overridden, each read returns a new empty map; it is exposed through
     * getViewDynamicParams.
     */
    protected open val dynamicParams: MutableMap<String, Any>
        get() = LinkedHashMap()

    /**
     * 记录一些额外的日志信息
     *
     * 关键字 + 参数的形式，例如
     *
     * Block 中加入 play_from 字段，值为 artist
     *
     * arrayOf("play_from", "artist");
     *
     * @return 子类可能会提供一些额外的日志，日志为 key-value 的数组形式
     */
    protected open val extraParams: Array<Any?>?
        get() = null

    // bilog 路径
    val cachedPath: String?
        get() {
            // Nothing is stored here: each read calls resolvePath() again.
            return resolvePath()
        }

    /**
     * 是否为 Activity 中的一部分
     */
    protected open fun isPartInActivity(): Boolean {
        return false
    }

    protected open fun logViewEnd() {
        // The log is silently skipped when the "statistic" service is missing or is not an
        // IStatisticService.
        val service = ServiceFacade.get("statistic")
        if (service is IStatisticService) {
            service.log3("view", *(buildEndLogParams()))
        }
    }


    protected open fun logViewStart() {
        // startTime is recorded before the service lookup, so the duration is measured even when
        // no start log could be sent.
        startTime = System.nanoTime()
        val service = ServiceFacade.get("statistic")
        if (service is IStatisticService) {
            service.log3("view", *(buildStartLogParams()))
        }
    }

    /**
     * A custom id wins; the page id is used in both logs, the BI observer and getPageForLog.
     */
    val pageId: String
        get() = customPageId ?: defaultPageId

    protected fun buildEndLogParams(): Array<Any?> {
        // Whole seconds, truncated by integer division. For example, 2,700,000,000 ns gives 2. If
        // logViewStart never ran, startTime is 0 and the value is nanoTime/1e9.
        val elapsedTime = (System.nanoTime() - startTime) / 1000000000
        val rawParams = arrayOf<Any?>(
            "is_subpage", "1",
            "id", pageId,
            "type", "end",
            "time", elapsedTime
        )
        // The result is a flat key-value array in this order: base keys, then client IPs, then the
        // subclass's extraParams.
        return appendExtraParams(appendClientIp(rawParams))
    }

    protected fun buildStartLogParams():Array<Any?> {
        val rawParams = arrayOf<Any?>(
            "is_subpage", "1",
            "id", pageId,
            "type", "start"
        )
        return appendExtraParams(appendClientIp(rawParams))
    }

    /**
     * This is the callback handed to the BI observer in onCreate; the default ignores isEnd and
     * sets the same extraParams on start and end.
     */
    protected open fun appendBiParams(bi: BILog, isEnd: Boolean) {
        bi.setKeyValues(extraParams)
    }

    /**
     * Reads v4/v6 client IPs from the BILog logger's extra params and appends only non-empty ones.
     * With no logger, the array is returned unchanged.
     */
    private fun appendClientIp(raw: Array<Any?>): Array<Any?>{
        var newParams = raw
        BILog.logger?.let { context ->
            val clientIpMap = context.extraParams
            val v4Ip = clientIpMap["v4clientip"] as String?
            val v6Ip = clientIpMap["v6clientip"] as String?

            if (!v4Ip.isNullOrEmpty()) {
                newParams = newParams.plus(elements = arrayOf<Any?>("v4clientip", v4Ip))
            }
            if (!v6Ip.isNullOrEmpty()) {
                newParams = newParams.plus(elements = arrayOf<Any?>("v6clientip", v6Ip))
            }
        }

        return newParams
    }

    private fun getAttachedByMeFragment(): Fragment? {
        return attachedByMeFragment?.get()
    }


    /**
     * Walks up the parent chain and returns true at the first view whose class name contains the
     * ViewPager2 name. It returns false once a parent is not a View.
     */
    private fun isInViewPager(view: View?): Boolean {
        if (view == null) {
            return false
        }
        val className = view.javaClass.name
        // 检查当前 View 是否为 ViewPager2
        if (className.contains("androidx.viewpager2.widget.ViewPager2")) {
            if (AppUtils.isDebuggable()) {
                logDebug("This Fragment: ${javaClass.simpleName} In ViewPage2")
            }
            return true
        }
        // 检查当前 View 的父 View 是否在 ViewPager2 中
        val parent = view.parent
        return if (parent is View) {
            isInViewPager(parent as View?)
        } else {
            false
        }
    }
    /**
     * Null or empty extras leave the array as it is; otherwise they are appended unchanged, so
     * they must already alternate key and value.
     */
    private fun appendExtraParams(raw: Array<Any?>): Array<Any?>{
        val extra = extraParams
        if (!extra.isNullOrEmpty()) {
            return raw.plus(elements = extra)
        }
        return raw
    }


    // 更新可见性，发生变化时返回自身
    fun updateVisibility(expected: Boolean, fromWhere: Int, triggerFragment: Fragment?): Fragment? {
        // 状态没有发生变化，则不需要处理
        if (expected == visible) {
            // The return value is null whenever nothing changes. expected only gates this check
            // and the resume case below; the new value is computed on its own, so expected true
            // can still yield false.
            return null
        }

        // 当前 Fragment 与触发的 Fragment 都在 ViewPager2 中时不处理
        if (fromWhere == FROM_BE_ATTACHED && triggerFragment != null && triggerFragment.tag?.startsWith("f") == true && tag?.startsWith(
                "f"
            ) == true && isInViewPager(view)
        ) {
            // ViewPager2's FragmentStateAdapter tags its pages "f" plus the item id, so a page
            // attaching inside the same pager does not count as covering this one.
            if (AppUtils.isDebuggable()) {
                logDebug("\n, this tag:${tag}\n, triggerFragmentTag: ${triggerFragment.tag}\n, getView: ${view}")
            }
            return null
        }

        // An attach records who covered this fragment and a detach forgets it; other sources keep
        // the previous value.
        if (fromWhere == FROM_BE_ATTACHED) {
            attachedOnMeFragment = triggerFragment?.let { WeakReference(it) }
        } else if (fromWhere == FROM_BE_DETACHED) {
            attachedOnMeFragment = null
        }
        // A coverer that is no longer added stops blocking.
        val attachOnMe: Fragment? = attachedOnMeFragment?.get()?.takeIf { it.isAdded };
        if (AppUtils.isDebuggable()) {
            logDebug("\nmAttachOnMeFragment: ${if (attachOnMe != null) this.javaClass.simpleName else "null"}\n ,this :" + this.javaClass.simpleName + "\n, fromWhere: " + getFromWhereString(
                    fromWhere
                )
            )
        }

        // Example: the activity resumes while a still-added sibling covers this fragment, so it
        // stays invisible and returns null.
        if (expected && fromWhere == FROM_ACTIVITY_RESUME_PAUSE && attachOnMe != null) {
            if (AppUtils.isDebuggable()) {
                logDebug("\n, Fragment: ${this.javaClass.simpleName}" +
                        "\n, no need check expected:$expected" +
                        "\n, fromWhere: ${getFromWhereString(fromWhere)}" +
                        "\n, triggerFragment: $triggerFragment" +
                        "\n, mAttachByMeFragment: ${getAttachedByMeFragment()}" +
                        "\n, mAttachOnMeFragment: ${attachOnMe}")
            }
            return null
        }

        // This fragment's own share of visibility depends on what triggered the update.
        val fragmentVisibleHintOrVisible = when (fromWhere) {
            FROM_BE_ATTACHED -> {
                // 被其他 Fragment attach 覆盖时，认为此时是不可见的
                false
            }

            FROM_HIDDEN -> {
                !isHidden
            }

            else -> {
                userVisibleHint
            }
        }

        // A CommonFragment parent passes on its own flag. A null host (before attach or after
        // detach) gives false. An activity host falls back to this fragment's resumed state.
        val parentIsVisible = when (val pHost = parentHost) {
            is CommonFragment -> {
                pHost.visible
            }

            null -> {
                false
            }

            else -> {
                resumed
            }
        }

        // All four conditions must hold. Example: resumed with a true hint but an invisible parent
        // fragment gives false.
        val newValue = parentIsVisible && resumed && fragmentVisibleHintOrVisible && attachCheckEnabled

        if (AppUtils.isDebuggable()) {
            logDebug("\n,\nFragment: ${this.javaClass.simpleName}" +
                    "\n, expected:$expected" +
                    "\n, fromWhere: ${getFromWhereString(fromWhere)}" +
                    "\n, parentVisible: $parentIsVisible" +
                    "\n, triggerFragment: $triggerFragment" +
                    "\n, attachOnMe: $attachOnMe" +
                    "\n, attachByMe: ${getAttachedByMeFragment()}" +
                    "\n, mParentHost: $parentHost" +
                    "\n, fragmentResumeOrPause: ${getResume(resumed)}" +
                    "\n, visible: $newValue")
        }

        // The callback fires and this is returned only on a real flip; onAttach uses the returned
        // value to learn which sibling it hid.
        if (newValue != visible) {
            visible = newValue
            onVisibilityChanged(newValue, fromWhere)
            return this
        }
        return null
    }

    private fun getFromWhereString(fromWhere: Int): String {
        return when (fromWhere) {
            FROM_USER_HINT -> "FROM_USER_HINT"
            FROM_ACTIVITY_RESUME_PAUSE -> "FROM_ACTIVITY_RESUME_PAUSE"
            FROM_BE_DETACHED -> "FROM_BE_DETACHED"
            FROM_BE_ATTACHED -> "FROM_BE_ATTACHED"
            FROM_HIDDEN -> "FROM_HIDDEN"
            else -> "default"
        }
    }

    /**
     * attach 时，同一宿主下其他 CommonFragment 的可见性按被覆盖处理
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!attachCheckEnabled) {
            return
        }
        // Set before the sibling loop so that isParentHostEquals can compare hosts.
        parentHost = parentFragment ?: activity

        // Fragments that are part of the activity never cover their siblings.
        if (isPartInActivity()) {
            if (AppUtils.isDebuggable()) {
                logDebug("Fragment is FragmentPartInActivity onAttach:${this.javaClass.simpleName}")
            }
            return
        }

        activity?.let {

            // Only the activity's top-level fragments are scanned; children of a covered sibling
            // are handled below.
            for (f in it.supportFragmentManager.fragments) {
                val fragment = f as? CommonFragment
                if (fragment == null || fragment.isSkipVisibility()) {
                    if (AppUtils.isDebuggable()) {
                        logDebug("Fragment is ignoreCheckVisibilityWhenFragmentBeAttached: ${fragment?.javaClass?.simpleName ?: " null"}")
                    }
                    continue
                }

                // Only fragments whose host is the very same object count as siblings.
                if (!isParentHostEquals(fragment)) {
                    if (AppUtils.isDebuggable()) {
                        logDebug("Fragment is ignoreCheckVisibilityWhenFragmentBeAttached: ${fragment.javaClass.simpleName}")
                    }
                    continue
                }
                // A sibling that flips to invisible returns itself and is remembered weakly, and
                // then its CommonFragment children are hidden too. If several siblings flip, the
                // last one is the one kept.
                val attachByMeFragment = fragment.updateVisibility(false, FROM_BE_ATTACHED, this)
                if (attachByMeFragment != null && attachByMeFragment.isAdded) {
                    // 用弱引用记录
                    attachedByMeFragment = WeakReference(attachByMeFragment)
                    getAttachedByMeFragment()?.childFragmentManager?.fragments?.forEach { childFragment ->
                         if (childFragment is CommonFragment) {
                            if (AppUtils.isDebuggable()) {
                                logDebug("Fragment FROM_BE_ATTACHED," +
                                        "\n curFragment  : ${attachByMeFragment.javaClass.simpleName}" +
                                        ",\n childFragment  : ${childFragment.javaClass.simpleName}" +
                                        ",\n ParentFragment  : ${fragment.javaClass.simpleName}" +
                                        ",\n mAttachedByMeFragment :${attachByMeFragment.javaClass.simpleName}")
                            }
                            childFragment.updateVisibility(false, FROM_BE_ATTACHED, this)
                        }

                    }
                }
            }
        }
    }

    /**
     * Compared by identity; a null host never matches.
     */
    private fun isParentHostEquals(f: CommonFragment?) = parentHost != null && parentHost === f?.parentHost

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isBiLogSkipped()) {
            biViewObserver = BIViewLogObserver(true).apply {
                attach(this@CommonFragment, pageId, !isBiReportEnabled()) { bi, isEnd -> appendBiParams(bi, isEnd) }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // stopped is only set here and in onStop; the visibility calculation does not read it.
        stopped = false
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    open fun isDetachedOrNotAdded(): Boolean {
        // True when there is no activity, the activity is finishing, or the fragment is not added.
        return isActivityFinishing() || !isAdded
    }
    protected open fun isActivityFinishing(): Boolean {
        val activity = activity
        return activity == null || activity.isFinishing
    }


    override fun onDetach() {
        super.onDetach()
        activity?.let {
            for (f in it.supportFragmentManager.fragments) {
                // 遍历 一个Activity中的所有Fragment;

                val fragment = f as? CommonFragment
                if (fragment == null || (fragment as Any) === it || fragment.isActivityFinishing()) {
                    continue
                }

                // Only the sibling this fragment covered, with the same host, is restored.
                // FROM_BE_DETACHED clears its coverer, but it becomes visible only if it is
                // resumed, its hint holds and its parent is visible. Its children follow, and the
                // loop stops.
                if (fragment == getAttachedByMeFragment() && isParentHostEquals(fragment)) {
                    if (AppUtils.isDebuggable()) {
                        logDebug("Fragment is FragmentPartInActivity onDetach: ${fragment.javaClass.simpleName}" +
                                "\nmParentHost:${parentHost}" +
                                "\n f.mParentHost${parentHost}")
                    }
                    fragment.updateVisibility(true, FROM_BE_DETACHED, this)
                    // 同时更新其子 Fragment
                    fragment.childFragmentManager.fragments.forEach { childFragment ->
                        if (childFragment is CommonFragment) {
                            if (AppUtils.isDebuggable()) {
                                logDebug("Fragment is childFragment FROM_BE_DETACHED : ${childFragment.javaClass.simpleName}")
                            }
                            childFragment.updateVisibility(true, FROM_BE_DETACHED, this)
                        }
                    }

                    break
                }
            }
        }
        // Cleared after the loop, because isParentHostEquals needs it during the loop; afterwards
        // parentIsVisible is false.
        parentHost = null
    }


    // 主要用于简单的show Hide
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val fromWhere = FROM_HIDDEN
        // hidden true asks for invisible; with FROM_HIDDEN, the fragment's own part becomes
        // !isHidden.
        updateVisibility(!hidden, fromWhere, null)
    }


    protected open fun onResumeOrPause(resume: Boolean) {
        // Must be set before updateVisibility, because the calculation reads resumed.
        resumed = resume
        updateVisibility(resumed, FROM_ACTIVITY_RESUME_PAUSE, null)
    }

    override fun onResume() {
        super.onResume()
        onResumeOrPause(true)
    }


    override fun onPause() {
        super.onPause()
        onResumeOrPause(false)
    }


    @CallSuper
    open fun onVisibilityChanged(visible: Boolean, fromWhere: Int) {
        // Impressions are shown or hidden before the logs are sent.
        impressHelper?.show(visible)

        if (AppUtils.isDebuggable()) {
            logDebug("\n,\nFragment: ${this.javaClass.simpleName}" +
                    "\n, onVisibilityChanged:$visible")
        }

        // Every flip to visible sends a start log and every flip to invisible sends an end log, so
        // the logs pair up only through real flips.
        if (visible) {
            biViewObserver?.onResume()
            logViewStart()
        } else {
            biViewObserver?.onPause()
            logViewEnd()
        }
    }


    public override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When resolvePath returns null, no path or params provider is registered with DataReport.
        cachedPath?.let {
            DataReport.getInstance()
                .setPath(view, it)
                .setParamsProvider(view, this)
        }
    }

    override fun getPageForLog(): String {
        return pageId
    }

    override fun getViewDynamicParams(): MutableMap<String, Any> {
        return dynamicParams
    }

    open fun resolvePath(): String? {
        // The path is resolved from this fragment each time it is asked for.
        return BilogPathUtils.getBilogPath(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint is stored by the superclass first, since updateVisibility reads
        // userVisibleHint.
        updateVisibility(isVisibleToUser, FROM_USER_HINT, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Enhanced impressions are enabled only by an activity that implements IImpressActivity
        // and opts in.
        if (activity is IImpressActivity) {
            if ((activity as IImpressActivity).enableEnhancedImpress()) {
                impressHelper = FragmentImpressGroup()
                impressHelper?.attachViewsWithName(this@CommonFragment.view, this@CommonFragment.javaClass.simpleName)
                attachHierarchyListeners(view)

            }
        }
    }

    /**
     * Installs the shared listener on this ViewGroup and, recursively, on every descendant
     * ViewGroup; plain views are ignored.
     */
    private fun attachHierarchyListeners(rootView: View?) {
        if (rootView is ViewGroup) {
            rootView.setOnHierarchyChangeListener(hierarchyListener)

            rootView.children.forEach {
                attachHierarchyListeners(it)
            }
        }
    }


    /**
     * Debug-only text for the resumed flag.
     */
    private fun getResume(resumed: Boolean): String {
        return if (resumed) {
            "Resume"
        } else {
            "Pause"
        }
    }

    private fun logDebug(log: String) {
        // A new TagLogger is built for each message.
        TagLogger("CommonFragment").debug(log)
    }
}
