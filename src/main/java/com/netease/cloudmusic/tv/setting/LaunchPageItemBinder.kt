/*
 * Binds a launch page setting row by filling its name and description and always hiding the ak3
 * view. It shows the xo view only on the row that matches the quick listen state.
 */
package com.netease.cloudmusic.tv.setting

import android.view.View
import androidx.core.view.isVisible
import com.netease.cloudmusic.registry.BindingViewHolder
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlay
import com.netease.cloudmusic.tv.setting.model.LaunchPageSettingItem

internal object LaunchPageItemBinder : (BindingViewHolder, LaunchPageSettingItem) -> Unit {

    override fun invoke(holder: BindingViewHolder, item: LaunchPageSettingItem) {
        holder.setText(R.id.aq6, item.name)
        holder.setText(R.id.aq5, item.description)

        val mSwitch = holder.requireView<View>(R.id.ak3)
        mSwitch.isVisible = false

        // Type 0 is marked when quick listen is enabled, and any other type is marked when it is
        // disabled.
        if (item.type == 0) {
            holder.requireView<View>(R.id.xo).isVisible = QuickListenPlay.isQuickListenEnabled()
        } else {
            holder.requireView<View>(R.id.xo).isVisible = !QuickListenPlay.isQuickListenEnabled()
        }
    }
}
