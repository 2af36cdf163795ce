/*
 * Attaches report data to app-compat menu item views and submenu popups, and reports popup lists
 * becoming visible or hidden. Callers store a DataEntity per item id under an activity; when an
 * item view is bound or a submenu is shown, the tracker finds the activity by unwrapping the
 * view's context and tags the view with the stored entity. Each hook also forwards to the
 * registered MenuExposureListener instances, and the per-activity maps are dropped when the
 * activity is destroyed. The object registers itself with ClickTracker when first accessed.
 */
package com.netease.cloudmusic.viewexposure.alert

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuView
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.widget.MenuPopupWindow
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.reportcore.ReportStringIds
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.reportcore.data.DataEntity
import com.netease.cloudmusic.report.inner.DataReportInner
import com.netease.cloudmusic.report.holder.ActivityObserver
import java.util.WeakHashMap

object MenuExposureTracker : ActivityObserver() {

    private val listeners = mutableListOf<MenuExposureListener>()
    
    /**
     * Weakly keyed so these maps do not keep an activity alive; inner maps go from menu item id to
     * its report data.
     */
    private val itemDataByActivity = WeakHashMap<Activity, MutableMap<Int, DataEntity>>()
    private val subMenuDataByActivity = WeakHashMap<Activity, MutableMap<Int, DataEntity>>()
    private val callbacksByActivity = WeakHashMap<Activity, MutableList<ViewParamsProvider>>()

    init {
        ClickTracker.getInstance().registerObserver(this)
    }

    private fun notifyListeners(block: MenuExposureListener.() -> Unit) {
        listeners.forEach { it.block() }
    }

    /**
     * Walks the ContextWrapper chain until an Activity appears; a context with none yields null,
     * and then nothing is looked up or stored.
     */
    private fun findActivity(context: Context?): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }

    /**
     * Creates and stores an empty map on first access, so even a read through getItemData leaves
     * an entry until the activity is destroyed.
     */
    private fun getItemMap(activity: Activity?): MutableMap<Int, DataEntity>? {
        if (activity == null) return null
        return itemDataByActivity.getOrPut(activity) { mutableMapOf() }
    }

    private fun getSubMenuItemMap(activity: Activity?): MutableMap<Int, DataEntity>? {
        if (activity == null) return null
        return subMenuDataByActivity.getOrPut(activity) { mutableMapOf() }
    }

    /**
     * A submenu's data is looked up by the id of the parent item that opened it, in the submenu
     * map, and set under secondResId on the popup's list view only when the tag differs. The list
     * is reported visible whenever it exists, with or without data, and listeners are notified
     * even when window is null.
     */
    @SuppressLint("RestrictedApi")
    fun onSubMenuShown(window: MenuPopupWindow?, builder: MenuBuilder?) {
        val lv = window?.listView
        if (builder is SubMenuBuilder && lv != null) {
            val activity = findActivity(lv.context)
            var data: DataEntity? = null

            val map = getSubMenuItemMap(activity)
            if (map != null) {
                // SubMenuBuilder.getItem() returns the parent MenuItem that opened it.
                val item = builder.item
                data = map[item.itemId]
            }

            if (data != null) {
                val id = ReportStringIds.secondResId
                if (lv.getTag(id) != data) {
                    lv.setTag(id, data)
                }
            }
        }

        if (lv != null) {
            DataReportInner.getInstance().onViewVisibilityChanged(lv, true, 1)
        }
        
        notifyListeners { onSubMenuShown(window, builder) }
    }

    /**
     * Later data for the same id replaces earlier data; a null activity makes the call do nothing.
     */
    fun setItemData(activity: Activity?, id: Int, data: DataEntity) {
        getItemMap(activity)?.put(id, data)
    }

    fun setSubMenuItemData(activity: Activity?, id: Int, data: DataEntity) {
        getSubMenuItemMap(activity)?.put(id, data)
    }

    /**
     * Listeners hear of creation before the base observer handles it.
     */
    override fun onActivityCreate(activity: Activity?) {
        notifyListeners { onActivityCreate(activity) }
        super.onActivityCreate(activity)
    }

    override fun onActivityDestroyed(activity: Activity?) {
        // Listeners hear of destruction only after this activity's maps and callbacks are cleared.
        super.onActivityDestroyed(activity)
        if (activity != null) {
            itemDataByActivity.remove(activity)
            subMenuDataByActivity.remove(activity)
            callbacksByActivity.remove(activity)
        }
        notifyListeners { onActivityDestroyed(activity) }
    }

    fun addCallback(activity: Activity?, callback: ViewParamsProvider) {
        activity?.let {
            callbacksByActivity.getOrPut(it) { mutableListOf() }.add(callback)
        }
    }

    fun getItemData(activity: Activity?, id: Int): DataEntity? = getItemMap(activity)?.get(id)
    fun getSubMenuItemData(activity: Activity?, id: Int): DataEntity? = getSubMenuItemMap(activity)?.get(id)

    /**
     * Tags the bound item view with the stored data for its id and reports a data change, but only
     * when the tag actually changes, so rebinding the same item reports nothing new. Items that
     * are not View instances or have no stored data are left untagged, yet listeners are still
     * notified.
     */
    @SuppressLint("RestrictedApi")
    fun onMenuItemBound(view: MenuView.ItemView?, impl: MenuItemImpl?) {
        if (impl != null) {
            val id = impl.itemId
            if (view is View) {
                val activity = findActivity(view.context)
                val data = getItemMap(activity)?.get(id)
                if (data != null) {
                    val resId = ReportStringIds.secondResId
                    if (view.getTag(resId) != data) {
                        view.setTag(resId, data)
                        DataReportInner.getInstance().onViewDataChanged(view)
                    }
                }
            }
        }
        notifyListeners { onMenuItemBound(view, impl) }
    }

    /**
     * Counterpart to onSubMenuShown: reports the popup's list as hidden but leaves its tag in
     * place.
     */
    fun onPopupDismissed(window: MenuPopupWindow?, builder: MenuBuilder?) {
        val lv = window?.listView
        if (lv != null) {
            DataReportInner.getInstance().onViewVisibilityChanged(lv, false, 1)
        }
        notifyListeners { onPopupDismissed(window, builder) }
    }
}
