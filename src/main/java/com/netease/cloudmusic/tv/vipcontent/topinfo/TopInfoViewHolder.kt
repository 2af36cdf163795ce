/*
 * A view holder for the top info block that pairs a VipUserInfoCard with a TVBannerSection, both
 * built from child views of the block binding. Construction registers exposure and click reporting
 * once per holder. The presenter then sends data through bindUserInfo and through bindBannerList,
 * which converts VO items to TVNewBanner before handing them to the section.
 */
package com.netease.cloudmusic.tv.vipcontent.topinfo

import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.iot.databinding.ItemTvVipContentTopInfoBlockBinding
import com.netease.cloudmusic.iot.databinding.ItemTvVipContentUserInfoCardBinding
import com.netease.cloudmusic.meta.TVNewBanner
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabBannerVo
import com.netease.cloudmusic.tv.vipcontent.bean.VipUserInfoVo

class TopInfoViewHolder(
    private val binding: ItemTvVipContentTopInfoBlockBinding,
    onBuyBtnClick : (VipUserInfoCard.VipState) -> Unit
) : Presenter.ViewHolder(binding.root) {
    private val userInfoCard = VipUserInfoCard(binding.userInfoCard, onBuyBtnClick)
    private val bannerSection = TVBannerSection(binding.topInfoBanner)

    init {
        // The card's binding is cast to the user info card binding to reach its root and buy
        // button, and the cast throws if the binding is of another type.
        val ub = userInfoCard.binding as ItemTvVipContentUserInfoCardBinding
        VipReport.reportExposure(ub.root, "mod_tv_vip_card")
        VipReport.reportClick(ub.buyVipBtn, "btn_tv_choiceness_open_vip")
        VipReport.reportExposure(binding.topInfoBanner, "mod_tv_vip_choiceness_bannner")
    }

    fun bindBannerList(bannerResult: List<VipTabBannerVo>) {
        // Only the picture URL, resource type and resource ID are copied, and order is kept. An
        // empty result gives an empty list, which the section ignores.
        val list = ArrayList<TVNewBanner>(bannerResult.size)
        bannerResult.forEach { vb ->
            val rb = TVNewBanner()
            rb.picUrl = vb.imgUrlTV
            rb.resourceType = vb.resourceType
            rb.resourceId = vb.resourceId
            list.add(rb)
        }
        bannerSection.bindBanners(list)
    }

    fun bindUserInfo(data: VipUserInfoVo) {
        userInfoCard.bindUserInfo(data)
    }

}
