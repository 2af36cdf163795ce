/*
 * Builds a TV membership checkout screen: a switcher for membership types, a product list for the
 * chosen type, a QR image and price for the focused product, plus loading and expired-code states.
 * newInstance packs the cashier data, channel info and wanted tab into arguments. onCreate reads
 * them and falls back to a tab that exists, and onCreateView calls showCashierInfo to fill the
 * switcher, adapter and tab listener. Focusing a product passes it to the activity-scoped
 * CashierViewModel through selectCashier, and observers on that model's LiveData redraw the QR,
 * overlay and expired state. focusView links item focus, the refresh button and the expired state.
 */
package com.netease.cloudmusic.tv.membership

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.common.framework2.base.CommonFragment
import com.netease.cloudmusic.iot.binding.MembershipBinding
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.newplayer.ui.FocusMemoryLinearLayout
import com.netease.cloudmusic.tv.commentcalender.source.ICPRemoteConfig
import com.netease.cloudmusic.tv.membership.util.ChannelAutoPayConfig
import com.netease.cloudmusic.tv.membership.util.PriceSplitUtil
import com.netease.cloudmusic.tv.membership.view.MemberTypeSwitchCheckView
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.smoothScrollToPositionWithOffset
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.iot.base.vip.meta.VipTypeEnum
import com.netease.membership.bean.CashierDeskMapChannelInfo
import com.netease.membership.bean.CashierVo
import com.netease.membership.bean.H5CashierInfoVo
import com.netease.membership.bean.ScreenPosition
import app.qrcode.QrBitmapGenerator
import app.vip.blackswitch.BlackVipSwitch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@PageTrack(path = "page_tv_svip_purchase_tab")
class DoubleTabFragment : CommonFragment() {

    /**
     * Assigned in onCreateView, so setTabImages, loadTabImage and showCashierInfo must not run
     * before the view exists, or the lateinit access throws.
     */
    private lateinit var binding: MembershipBinding
    /**
     * Bundle keys shared by newInstance and onCreate; both sides must use the same strings.
     */
    private val infoKey = "cashierInfoVo"
    private val channelKey = "cashierDeskMapChannelInfo"

    private var cashierInfo: H5CashierInfoVo? = null
    private var channelInfo: CashierDeskMapChannelInfo? = null
    /**
     * Image paths keyed by membership type as a string (type.toString()), filled by setTabImages
     * and read on every tab change.
     */
    private var tabImages: Map<String, String>? = null
    /**
     * Stays null when bindTabAdapter gets neither the TV package key nor the red VIP key; tab
     * changes then swap no list.
     */
    private var tabAdapter: MembershipAdapter? = null
    /**
     * Last product view that gained focus; the refresh button sends focus back to it, and the
     * expired state links its right-hand focus to that button.
     */
    private var focusView: View? = null
    /**
     * Screen position of the last reported tab, compared in onTabChange to detect a move between
     * left and right buttons.
     */
    private var tabPosition = ScreenPosition.LEFT_POSITION.type
    /**
     * Default only; onCreate overwrites it whenever arguments are present.
     */
    private var selectedTab = if (BlackVipSwitch.isBlackVipOn()) {
        VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type
    } else {
        VipTypeEnum.TV_PACKAGE_VIP.type
    }

    /**
     * Scoped to the activity, so the host and other fragments see the same selection, polling and
     * LiveData.
     */
    val viewModel by activityViewModels<CashierViewModel>()

    companion object {
        private const val TAB = "TAB"

        fun newInstance(
            data: H5CashierInfoVo,
            channelInfo: CashierDeskMapChannelInfo?,
            vipType: Int
        ): DoubleTabFragment {
            val bundle = Bundle()
            val fragment = DoubleTabFragment()
            bundle.putSerializable(fragment.infoKey, data)
            bundle.putSerializable(fragment.channelKey, channelInfo)
            bundle.putInt(TAB, vipType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            cashierInfo = it.getSerializable(infoKey) as H5CashierInfoVo?
            channelInfo =
                it.getSerializable(channelKey) as CashierDeskMapChannelInfo?
            selectedTab = it.getInt(TAB)
            val keys = cashierInfo?.cashierMap?.keys
            // If the wanted tab is missing from cashierMap, try red plus, then red VIP, then TV
            // package. E.g. wanted TV package, keys {red VIP, red plus} gives red plus. If none of
            // these exist, or the map is null, selectedTab stays as read.
            when {
                keys?.contains(selectedTab) == false && keys.contains(VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type) -> {
                    selectedTab = VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type
                }
                keys?.contains(selectedTab) == false && keys.contains(VipTypeEnum.CLOUD_MUSIC_RED_VIP.type) -> {
                    selectedTab = VipTypeEnum.CLOUD_MUSIC_RED_VIP.type
                }
                keys?.contains(selectedTab) == false && keys.contains(VipTypeEnum.TV_PACKAGE_VIP.type) -> {
                    selectedTab = VipTypeEnum.TV_PACKAGE_VIP.type
                }
            }
        }
        // Runs on every creation, independent of whether arguments exist.
        ChannelAutoPayConfig.refreshAutoPayConfig()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = MembershipBinding.inflate(inflater, container, false)
        // binding is set on the line above, which showCashierInfo needs because it writes to the
        // switcher and list.
        cashierInfo?.let { showCashierInfo(it) }
        return binding.root
    }

    override fun onDestroyView() {
        // Drops any pending first-item focus request before the view goes away, so it never runs
        // against a destroyed view.
        binding.productList.removeCallbacks(focusFirstRunnable)
        super.onDestroyView()
        viewModel.cancelPolling()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Help text comes from remote config, with the string resource used when the configured
        // text is blank.
        ICPRemoteConfig.getConfig({ config ->
            binding.tipHelp.text =
                config.payPage.takeIf { it.isNotBlank() } ?: getString(R.string.bcj)
        }, lifecycleScope)

        val paint = binding.reflashCodeBtn.paint
        paint.isFakeBoldText = true
        binding.reflashCodeBtn.invalidate()

        // Only moves focus back to the last focused product; selectCashier is reached through that
        // item's focus listener, not from here.
        binding.reflashCodeBtn.setOnClickListener { v: View ->
            ClickTracker.onClickStart(v)
            focusView?.requestFocus()
            ClickTracker.onClickEnd(v)
        }

        viewModel.productCodeLiveData.observe(viewLifecycleOwner) { data ->
            data?.run {
                var bitmap: Bitmap? = null
                try {
                    // The QR content is the last key of cashierMap, drawn at 225dp with M error
                    // correction. Any exception leaves bitmap null, which clears the image below.
                    bitmap = QrBitmapGenerator(
                        cashierMap.keys.last(),
                        DisplayUtils.dpToPx(225f)
                    ).toBitmap(ErrorCorrectionLevel.M)
                } catch (ignored: Exception) {
                }
                binding.qrImage.setImageBitmap(bitmap)
                // The exposure describes the last value of the same map. Position is sent 1-based,
                // so data.position 0 is reported as 1.
                cashierMap.values.last().run {
                    ElementBuilder.newBuilder(binding.qrImage)
                        .setElementId("cell_tv_cashier_sku_code")
                        .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
                        .createParams()
                        .setCid(storeSkuId)
                        .setCtype("sku")
                        .setPosition(data.position + 1)
                        .putAll(
                            mapOf(
                                "marketid" to (marcketId ?: ""),
                                "original_price" to publishPrice,
                                "final_price" to truePrice
                            )
                        )
                    EventBuilder.newExposure().setData(binding.qrImage).send()
                }
            }
        }

        // The dimming layer and spinner are always shown and hidden together.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { data ->
            if (data) {
                binding.mengCeng.visibility = View.VISIBLE
                binding.loadingBar.visibility = View.VISIBLE
            } else {
                binding.mengCeng.visibility = View.GONE
                binding.loadingBar.visibility = View.GONE
            }
        }

        viewModel.completedLiveData.observe(viewLifecycleOwner) { data ->
            if (data) {
                // INVISIBLE rather than GONE keeps the QR's space so the expired border sits in
                // the same place.
                binding.qrImage.visibility = View.INVISIBLE
                binding.codeOutBorder.visibility = View.VISIBLE
                binding.outTimeView.visibility = View.VISIBLE
                // Lets D-pad right go from the last product to the refresh button. The false
                // branch leaves this link as it was.
                focusView?.nextFocusRightId = binding.reflashCodeBtn.id
            } else {
                binding.qrImage.visibility = View.VISIBLE
                binding.outTimeView.visibility = View.INVISIBLE
                binding.codeOutBorder.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Loads the image for the tab chosen in onCreate only; other tab images load on tab change.
     */
    fun setTabImages(data: Map<String, String>) {
        this.tabImages = data
        val selectedImagePath = data[selectedTab.toString()]
        if (selectedImagePath != null) {
            loadTabImage(selectedImagePath)
        }
    }

    fun loadTabImage(imagPath: String) {
        ImageLoadUtils.loadImage(binding.draweeImage, imagPath)
    }

    fun bindTabAdapter(data: Map<Int, List<Any>>) {
        // Only runs when the TV package key or the red VIP key exists; a map with just red plus
        // builds no adapter.
        if (data.containsKey(VipTypeEnum.TV_PACKAGE_VIP.type) ||
            data.containsKey(VipTypeEnum.CLOUD_MUSIC_RED_VIP.type)
        ) {
            val listener = object : CashierItemClickListener {
                override fun onItemSelected(view: View, hasFocus: Boolean, position: Int, item: CashierVo) {
                    // Losing focus does nothing, so the price, icons and selection keep showing
                    // the last focused product.
                    if (hasFocus) {
                        // 将获取焦点的item滚动到列表1/2处
                        val height = view.height
                        // Centres the item: a 800px list and a 100px item give offset 800/2 -
                        // 100/2 = 350.
                        binding.productList.smoothScrollToPositionWithOffset(
                            position,
                            binding.productList.height / 2 - height / 2
                        )
                        // A 0 in payMethods shows aliIcon and a 3 shows wechatIcon; a null list
                        // hides both.
                        binding.aliIcon.visibility =
                            if (item.payMethods?.contains(0) == true) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        binding.wechatIcon.visibility =
                            if (item.payMethods?.contains(3) == true) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        val finalPrice = item.finalPrice
                        binding.price.text = PriceSplitUtil.formatSplitPrice(finalPrice)
                        focusView = view
                        // Without channel info no cashier is selected, so the view model is never
                        // asked for this product's code.
                        if (channelInfo != null) {
                            // Launched on Main, so selection runs after this focus callback
                            // returns, with position and channel info written onto the item first.
                            lifecycleScope.launch(Dispatchers.Main) {
                                item.position = position
                                item.channelCashierInfo = channelInfo!!
                                viewModel.selectCashier(item)
                            }
                        }
                    }
                }
            }
            tabAdapter = MembershipAdapter(
                listener, context!!
            )
            // The starting list is red VIP when that list is non-empty, else TV package, whatever
            // tab selectedTab names.
            if (!data[VipTypeEnum.CLOUD_MUSIC_RED_VIP.type].isNullOrEmpty()) {
                tabAdapter?.setItems(data[VipTypeEnum.CLOUD_MUSIC_RED_VIP.type])
            } else {
                tabAdapter?.setItems(data[VipTypeEnum.TV_PACKAGE_VIP.type])
            }
            binding.productList.adapter = tabAdapter
            val layoutManager = LinearLayoutManager(binding.productList.context)
            layoutManager.recycleChildrenOnDetach = true
            binding.productList.layoutManager = layoutManager
            // Focuses child 0 after 500ms, which is the first laid-out child, not always item 0.
            binding.productList.postDelayed(focusFirstRunnable, 500)
        }
    }

    fun showCashierInfo(infoVo: H5CashierInfoVo) {
        // Works on a copy, so adding the upgrade block never changes infoVo.cashierMap.
        val items = infoVo.cashierMap.toMutableMap<Int, List<Any>>()
        // When upgrade items exist, one BlockData titled with upgradeTips and holding a card per
        // item goes before the existing red plus items. E.g. plus [A, B] and upgrades [U1, U2]
        // gives [Block(U1, U2), A, B]. A red plus entry is created even if the map had none.
        infoVo.upVipPlus?.let { upVipPlus ->
            val list = mutableListOf<Any>()
            val cards = upVipPlus.map { buildCardData(it, infoVo.upgradeableDurations) }
            val upgradeTips = infoVo.upgradeTips
            list.add(
                BlockData(
                    name = upgradeTips,
                    lists = cards
                )
            )

            items[VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type]?.let { plusList ->
                list.addAll(plusList)
            }

            items[VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type] = list
        }
        // Tabs follow the map's key order; keys other than the three known types get no tab but
        // stay in items.
        val tabs = mutableListOf<Int>()
        for (type in items.keys) {
            when (type) {
                VipTypeEnum.TV_PACKAGE_VIP.type -> tabs += VipTypeEnum.TV_PACKAGE_VIP.type
                VipTypeEnum.CLOUD_MUSIC_RED_VIP.type -> tabs += VipTypeEnum.CLOUD_MUSIC_RED_VIP.type
                VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type -> tabs += VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type
            }
        }
        // Types go in first, then the adapter, then the listener, which posts focus to the chosen
        // tab.
        binding.switchView.setVipTypes(tabs)
        bindTabAdapter(items)
        setupTabSwitch(items)
    }

    private fun buildCardData(cashierVo: CashierVo, upgradeableDurations: Long): CardData {
        val productPromotion = cashierVo.mkinfos?.getOrNull(0)?.productPromotion
        // Products with month > 0 are labelled in months; others use upgradeableDurations as days.
        val month = if (cashierVo.month > 0) {
            "升级${cashierVo.month}个月"
        } else {
            "升级${upgradeableDurations}天"
        }

        // A non-blank promotion label wins. Otherwise the per-day price is finalPrice/duration for
        // monthly items, or finalPrice/upgradeableDurations when duration is 1; e.g. "30" over 30
        // gives 1.00. Any exception, such as a non-numeric price, yields an empty label.
        val perDayPrice = productPromotion?.label?.takeIf { it.isNotBlank() } ?: runCatching {
            if (cashierVo.month > 0) {
                "日均￥" + "%.2f".format(cashierVo.finalPrice.toDouble() / cashierVo.duration)
            } else if (cashierVo.duration == 1) {
                "日均￥" + "%.2f".format(cashierVo.finalPrice.toDouble() / upgradeableDurations)
            } else {
                ""
            }
        }.getOrDefault("")

        val title = productPromotion?.title ?: ""

        // Holds either a Double or a String, so the list below checks with is Double. E.g. month
        // 0, duration 1, publishPrice "0.5", 10 days gives 5.00.
        val oldPriceDouble = if (cashierVo.month > 0) {
            cashierVo.publishPrice.toDouble()
        } else if (cashierVo.duration == 1) {
            cashierVo.publishPrice.toDouble() * upgradeableDurations
        } else {
            ""
        }

        // First tag is the original price, second the final price, both with two decimals.
        val prices = listOf(
            if (oldPriceDouble is Double) "%.2f".format(oldPriceDouble) else "",
            "%.2f".format(cashierVo.finalPrice.toDoubleOrNull())
        )

        return CardData(
            title = month,
            subTitle = perDayPrice,
            detail = title,
            tags = prices,
            extraData = cashierVo
        )
    }

    fun setupTabSwitch(data: Map<Int, List<Any>>) {
        binding.switchView.setCurrentTabChangeListener(object : MemberTypeSwitchCheckView.OnTabChangeListener {
            // Each branch loads that tab's image. It swaps the list and posts the type to
            // statusLiveData only when the adapter's own tabPosition differs from the new
            // position.
            override fun onTabChange(tab: Int, position: Int) {
                if (tab == VipTypeEnum.TV_PACKAGE_VIP.type) {
                    val imagePath = tabImages?.get(VipTypeEnum.TV_PACKAGE_VIP.type.toString())
                    if (imagePath != null) {
                        loadTabImage(imagePath)
                    }
                    // Shadows the selectedTab field; this local is the adapter.
                    val selectedTab = tabAdapter
                    if (selectedTab != null && selectedTab.tabPosition != position) {
                        selectedTab.tabPosition = position
                        tabAdapter?.setItems(data[VipTypeEnum.TV_PACKAGE_VIP.type])
                        // postValue delivers later on the main thread, after the list has been
                        // swapped.
                        viewModel.statusLiveData.postValue(VipTypeEnum.TV_PACKAGE_VIP.type)
                    }
                } else if (tab == VipTypeEnum.CLOUD_MUSIC_RED_VIP.type) {
                    val imagePath = tabImages?.get(VipTypeEnum.CLOUD_MUSIC_RED_VIP.type.toString())
                    if (imagePath != null) {
                        loadTabImage(imagePath)
                    }
                    val selectedTab = tabAdapter
                    if (selectedTab != null && selectedTab.tabPosition != position) {
                        selectedTab.tabPosition = position
                        tabAdapter?.setItems(data[VipTypeEnum.CLOUD_MUSIC_RED_VIP.type])
                        viewModel.statusLiveData.postValue(VipTypeEnum.CLOUD_MUSIC_RED_VIP.type)
                    }
                } else if (tab == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type) {
                    val imagePath = tabImages?.get(VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type.toString())
                    if (imagePath != null) {
                        loadTabImage(imagePath)
                    }
                    val selectedTab = tabAdapter
                    if (selectedTab != null && selectedTab.tabPosition != position) {
                        selectedTab.tabPosition = position
                        tabAdapter?.setItems(data[VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type])
                        viewModel.statusLiveData.postValue(VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type)
                    }
                }
                // Sent on every tab change. TV package is reported as tv_vip, red plus as tv_svip,
                // and any other tab as black_vip.
                ElementBuilder.newBuilder(binding.productList)
                    .setElementId("mod_tv_cashier_sku_list")
                    .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
                    .createParams()
                    .setCid(
                        if (tab == VipTypeEnum.TV_PACKAGE_VIP.type) {
                            "tv_vip"
                        } else if (tab == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type) {
                            "tv_svip"
                        } else {
                            "black_vip"
                        }
                    )
                    .setCtype("spm")
                EventBuilder.newExposure().setData(binding.productList).send()

                // The fragment keeps its own tabPosition apart from the adapter's, so this block
                // runs once per move even if the list was not swapped.
                if (tabPosition != position) {
                    IotLogger.log("CommonFragment", "${tabPosition}__${position}")
                    tabPosition = position
                    // The cast needs containerView to be a FocusMemoryLinearLayout or it throws.
                    // Setting mFocusView makes the container remember the button for the new side.
                    val layout = binding.switchView.containerView as FocusMemoryLinearLayout
                    if (tabPosition == ScreenPosition.RIGHT_POSITION.type) {
                        layout.mFocusView = binding.switchView.rightVipBtn
                    } else if (tabPosition == ScreenPosition.LEFT_POSITION.type) {
                        layout.mFocusView = binding.switchView.leftVipBtn
                    }
                    // Sends focus back to the first product after the switch, as in
                    // bindTabAdapter.
                    binding.productList.postDelayed(focusFirstRunnable, 500)
                }
            }
        })

        // Posted so the switcher has its types and layout before the tab chosen in onCreate asks
        // for focus.
        binding.switchView.post {
            binding.switchView.requestFocusForType(selectedTab)
        }
    }

    /**
     * Does nothing when the list has no children yet.
     */
    private val focusFirstRunnable = Runnable {
        binding.productList.getChildAt(0)?.requestFocus()
    }
}
