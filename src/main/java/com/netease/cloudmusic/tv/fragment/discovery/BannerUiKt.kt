package com.netease.cloudmusic.tv.fragment.discovery

import com.netease.cloudmusic.iot.binding.DiscoveryBannerViewBinding

/**
 * 设置 Banner 高度
 * @param config 配置，为 null 或未指定高度时不做处理
 */
fun DiscoveryBannerViewBinding.configUI(config: DiscoveryBannerPresenter.Config2?) {
    // Changes the root's existing layout params in place; other params stay untouched.
    config?.height?.toInt()?.let { this.root.layoutParams.height = it }
}
