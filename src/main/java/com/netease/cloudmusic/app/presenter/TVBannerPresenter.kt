/*
 * RecyclerView adapter for a looping image banner. It reports an effectively endless item count
 * and maps each adapter position back onto the banner list by modulo. Binding loads an image sized
 * to the item dimensions, sends clicks to BannerNavigator, and tags the view with
 * exposure-reporting parameters whose element id depends on the banner type. Each bind is then
 * passed on to ClickTracker.
 */
package com.netease.cloudmusic.app.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.app.ui.TVIndicator
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.meta.TVNewBanner
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.app.ui.BannerNavigator
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

class TVBannerPresenter @JvmOverloads constructor(
    dataSet: List<TVNewBanner>,
    val indicator: TVIndicator,
    private val itemWidth: Int = ViewUtils.dp2pxInt(420),
    private val itemHeight: Int = ViewUtils.dp2pxInt(167),
    private val bannerType: BannerType = BannerType.MINE
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Indexed by bindBanner with the adapter position modulo its size.
     */
    var banners: List<TVNewBanner> = dataSet

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: SimpleDraweeView = view.findViewById(R.id.bannerPic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val vh = BannerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tv_banner_layout, parent, false)
        )
        // Only MINE banners get 6dp rounded corners; VIP_CONTENT images keep the layout's own
        // shape.
        when (bannerType) {
            BannerType.MINE -> ImageLoader.setCorners(vh.image, ViewUtils.dp2pxFloatInt(6))
            BannerType.VIP_CONTENT -> {
            }
        }
        return vh
    }

    // Practically endless so the banner can loop; positions wrap around the data set.
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    fun bindBanner(holder: BannerViewHolder, position: Int) {
        // With 3 banners, position 7 maps to 7 % 3 = 1, so banners[1] is shown and reported as
        // position 2, since the reported position is one-based.
        val realIndex = position % banners.size
        val banner = banners[realIndex]
        val imageUrl =
            ImageUrlUtils.getImageUrl(banner.picUrl, itemWidth, itemHeight)
        ImageLoadUtils.loadImage(holder.image, imageUrl)
        holder.itemView.setOnClickListener { BannerNavigator.onBannerClick(banner, it) }
        val elementId = when (bannerType) {
            BannerType.MINE -> "cell_tv_banner"
            BannerType.VIP_CONTENT -> "cell_tv_vip_choiceness_bannner"
        }
        ElementBuilder.newBuilder(holder.itemView)
            .setElementId(elementId)
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
            .setData(banner)
            .createParams()
            .setCid(if (banner.bannerId == null) banner.resourceId else banner.bannerId)
            .setCtype("banner")
            .setPosition(realIndex + 1)
            .setCalg("")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates BannerViewHolder instances.
        bindBanner(holder as BannerViewHolder, position)
        ClickTracker.trackViewHolderBind(holder, position)
    }

    enum class BannerType {
        MINE, VIP_CONTENT
    }

}
