/*
 * Builds the settings screen. It inflates the layout, points the title's back action at
 * AccountViewModel.goBack, and fills a vertical list with three setting items: sound quality,
 * theme and clear cache, in that order. It then asks the sound-setting view model to load its
 * data.
 */
package com.netease.cloudmusic.setting.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.cloudmusic.R
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.audio.setting.SoundSettingViewModel
import org.renrevo.android.nova.widget.NovaRecyclerView
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.setting.model.BaseSettingItem
import com.netease.cloudmusic.setting.model.ClearCacheItem
import com.netease.cloudmusic.setting.model.SoundQualitySettingItem
import com.netease.cloudmusic.setting.model.ThemeItem
import com.netease.cloudmusic.ui.IotTitleView

class SettingFragment : FragmentBase() {

    /**
     * viewModels() scopes the view model to this fragment.
     */
    private val viewModel: SoundSettingViewModel by viewModels()
    private val adapter by lazy { SettingAdapter() }
    private var recyclerView: NovaRecyclerView<BaseSettingItem>? = null

    override fun onPrepareData(bundle: Bundle?) {
    }

    override fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses the fragment's own layoutInflater instead of the parameter. It passes attachToRoot
        // false, so the caller attaches the returned view.
        val rootView = layoutInflater.inflate(R.layout.fragment_setting, container, false)
        rootView?.apply { initViews(layoutView = this) }
        return rootView
    }

    private fun initViews(layoutView: View) {
        layoutView.findViewById<IotTitleView>(R.id.titleView).apply {
            setBackListener {
                AccountViewModel.goBack(activity)
            }
        }

        // If the layout has no recyclerView, the field stays null, yet the adapter still receives
        // the items.
        recyclerView = layoutView.findViewById<NovaRecyclerView<BaseSettingItem>?>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@SettingFragment.adapter
        }

        // List order is display order, and each item gets this fragment as its host.
        val items = listOf<BaseSettingItem>(
            SoundQualitySettingItem(this),
            ThemeItem(this),
            ClearCacheItem(this)
        )
        adapter.setItems(items)

        viewModel.loadData()
    }

}
