/*
 * Shows one membership tab of a TV cashier: a focusable list of SKUs for the tab type given in the
 * arguments, and a QR code for the SKU chosen through the shared view model. onCreate reads the
 * serialized cashier info, channel info and tab type from the arguments, and onViewCreated builds
 * the list from the cashier map keyed by tab type. Focusing an item updates the price and payment
 * icons, then hands that CashierVo, carrying its position and the channel info, to the
 * activity-scoped CashierViewModel. The fragment observes three LiveData streams from it: the QR
 * payload, a loading flag, and a completed flag that swaps the QR image for the outTimeView
 * overlay. Polling in the view model is cancelled when the view is destroyed.
 */
package com.netease.cloudmusic.tv.membership

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.common.framework2.base.CommonFragment
import com.netease.cloudmusic.iot.binding.VipProductBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.commentcalender.source.ICPRemoteConfig
import com.netease.cloudmusic.tv.membership.util.ChannelAutoPayConfig
import com.netease.cloudmusic.tv.membership.util.PriceSplitUtil
import com.netease.cloudmusic.tv.ui.smoothScrollToPositionWithOffset
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.iot.base.vip.meta.VipTypeEnum
import com.netease.membership.bean.CashierDeskMapChannelInfo
import com.netease.membership.bean.CashierVo
import com.netease.membership.bean.H5CashierInfoVo
import com.netease.membership.bean.ScreenPosition
import app.qrcode.QrBitmapGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@PageTrack(path = "page_tv_vip_purchase_tab")
class SingleTVFragment : CommonFragment() {
    private val cashierInfoKey = "cashierInfoVo"
    private val channelInfoKey = "cashierDeskMapChannelInfo"
    private val tabKey = "TAB"
    /**
     * Stays null when no cashier info was passed, and then onViewCreated builds no list.
     */
    private var cashierInfo: H5CashierInfoVo? = null

    private var channelInfo: CashierDeskMapChannelInfo? = null
    /**
     * onCreate overwrites this default whenever arguments exist; Bundle.getInt returns 0 if the
     * key is missing.
     */
    private var tabType = VipTypeEnum.TV_PACKAGE_VIP.type

    private lateinit var binding: VipProductBinding
    /**
     * The item view that last gained focus; the refresh button and the completed observer use it
     * for focus routing.
     */
    private var focusedView: View? = null
    /**
     * The ViewModel is scoped to the hosting activity, so every tab fragment in that activity
     * shares one CashierViewModel and its LiveData.
     */
    private val viewModelLazy = createViewModelLazy(
        CashierViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Fake bold makes the paint draw bold strokes without needing a bold typeface.
     */
    private fun applyBoldText(view: TextView) = view.run {
        paint.isFakeBoldText = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            cashierInfo = getSerializable(cashierInfoKey) as H5CashierInfoVo?
            channelInfo = getSerializable(channelInfoKey) as CashierDeskMapChannelInfo?
            tabType = getInt(tabKey)
        }
        ChannelAutoPayConfig.refreshAutoPayConfig()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of super is discarded; binding must be inflated here before onViewCreated
        // touches it.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = VipProductBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model belongs to the activity and outlives this view, so its polling is stopped
        // together with the view.
        viewModel.cancelPolling()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ICPRemoteConfig.getConfig({
            // A blank payPage, for example "  ", becomes null through ifBlank and falls back to
            // the bundled string.
            binding.tipHelp.text = it.payPage.ifBlank { null } ?: getString(R.string.bcj)
        }, lifecycleScope)

        cashierInfo?.let { loadCashierMap(it.cashierMap) }
        applyBoldText(binding.reflashCodeBtn)
        applyBoldText(binding.scanTip)

        // A tab type outside these three gets empty text.
        binding.tvTipText1.text = when (tabType) {
            VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type -> getString(R.string.dgo)
            VipTypeEnum.CLOUD_MUSIC_RED_VIP.type -> getString(R.string.dgr)
            VipTypeEnum.TV_PACKAGE_VIP.type -> getString(R.string.dgp)
            else -> ""
        }
        // INVISIBLE keeps the layout space of the second tip on the two red tabs.
        binding.tvTipText2.visibility =
            if (tabType != VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type && tabType != VipTypeEnum.CLOUD_MUSIC_RED_VIP.type) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

        // Sets up exposure reporting for the list. Every tab other than TV_PACKAGE_VIP and
        // RED_PLUS, RED_VIP included, reports the cid "black_vip".
        ElementBuilder.newBuilder(binding.productList)
            .setElementId("mod_tv_cashier_sku_list")
            .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
            .createParams()
            .setCtype("spm")
            .setCid(
                when (tabType) {
                    VipTypeEnum.TV_PACKAGE_VIP.type -> "tv_vip"
                    VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type -> "tv_svip"
                    else -> "black_vip"
                }
            )

        viewModel.productCodeLiveData.observe(viewLifecycleOwner) {
            // If QR generation throws, bitmap stays null, and setImageBitmap(null) clears the
            // previous image.
            var bitmap: Bitmap? = null
            try {
                val size = DisplayUtils.dpToPx(225F)
                // The last key of the emitted cashier map is the QR content, drawn 225dp square
                // with medium error correction.
                bitmap = QrBitmapGenerator(it.cashierMap.keys.last(), size).toBitmap(ErrorCorrectionLevel.M)
            } catch (e: Exception) {
            }
            binding.qrImage.setImageBitmap(bitmap)
            // The SKU data for reporting comes from the last value of the same map.
            val cashVo = it.cashierMap.values.last()
            ElementBuilder.newBuilder(binding.qrImage)
                .setElementId("cell_tv_cashier_sku_code")
                .setPolicy(ReportPolicy.REPORT_POLICY_NONE)
                .createParams()
                .setCid(cashVo.storeSkuId)
                .setCtype("sku")
                .setPosition(it.position + 1)
                .putAll(
                    mutableMapOf(
                        "marketid" to (cashVo.marcketId ?: ""),
                        "original_price" to cashVo.publishPrice,
                        "final_price" to cashVo.truePrice
                    )
                )
            // An exposure event is sent each time a new code is emitted.
            EventBuilder.newExposure().setData(binding.qrImage).send()
        }
        binding.reflashCodeBtn.setOnClickListener {
            ClickTracker.onClickStart(it)
            // The button moves focus back to the last focused item.
            focusedView?.requestFocus()
            ClickTracker.onClickEnd(it)
        }
        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            if (it) {
                binding.loadingBar.visibility = View.VISIBLE
            } else {
                binding.loadingBar.visibility = View.GONE
            }
        }
        viewModel.completedLiveData.observe(viewLifecycleOwner) {
            if (it) {
                binding.qrImage.visibility = View.INVISIBLE
                binding.outTimeView.visibility = View.VISIBLE
                binding.codeOutBorder.visibility = View.VISIBLE
                // Once completed, pressing right from the last focused item moves focus to the
                // refresh button.
                focusedView?.apply {
                    nextFocusRightId = binding.reflashCodeBtn.id
                }
            } else {
                binding.qrImage.visibility = View.VISIBLE
                binding.outTimeView.visibility = View.INVISIBLE
                binding.codeOutBorder.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Assigned in setupSkuList; reading it earlier throws.
     */
    private lateinit var skuAdapter: MembershipAdapter

    /**
     * Holds the fragment so it can reach the fragment's private binding, channel info and focus
     * state.
     */
    private class ItemClickListener(val fragment: SingleTVFragment) : CashierItemClickListener {
        override fun onItemSelected(
            view: View,
            hasFocus: Boolean,
            selectedPosition: Int,
            cashierVo: CashierVo
        ) {
            // Only gaining focus does anything; loss of focus is ignored.
            if (hasFocus) {
                fragment.binding.productList.let {
                    // 设置item为list的中心
                    it.smoothScrollToPositionWithOffset(
                        selectedPosition,
                        it.height / 2 - view.height / 2
                    )
                }

                fragment.binding.aliIcon.visibility =
                    if (cashierVo.payMethods?.contains(0) == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                fragment.binding.wechatIcon.visibility =
                    if (cashierVo.payMethods?.contains(3) == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                val price = cashierVo.finalPrice
                fragment.binding.price.text = PriceSplitUtil.formatSplitPrice(price)

                fragment.focusedView = view
                // The CashierVo gets its position and channel info before selectCashier, so the
                // view model receives them. Because it runs on lifecycleScope, it never runs if
                // the lifecycle is destroyed first.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    cashierVo.position = selectedPosition
                    cashierVo.channelCashierInfo = fragment.channelInfo
                    fragment.viewModel.selectCashier(cashierVo)
                }
            }
        }
    }

    fun setupSkuList(data: Map<Int, List<CashierVo>>) {
        // context!! throws if the fragment is not attached when this runs.
        skuAdapter = MembershipAdapter(ItemClickListener(this), context!!).apply {
            tabStyle = 1
            // Only the list for this fragment's tab type is shown.
            setItems(data[tabType])
            // RED_PLUS uses the right screen position and every other tab uses the left.
            tabPosition = (if (tabType == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type) ScreenPosition.RIGHT_POSITION.type else ScreenPosition.LEFT_POSITION.type)
        }
        binding.productList.run {
            adapter = skuAdapter
            layoutManager = LinearLayoutManager(context).apply {
                this.setRecycleChildrenOnDetach(true)
            }
            // The 500ms delay gives the list time to lay out its children; if no first child
            // exists by then, nothing gets focus.
            postDelayed({
                getChildAt(0)?.requestFocus()
            }, 500L)
        }
    }

    fun loadCashierMap(data: Map<Int, List<CashierVo>>) {
        setupSkuList(data)
    }

    /**
     * The view model is resolved on first access, and that access needs the fragment to be
     * attached to an activity.
     */
    val viewModel: CashierViewModel by viewModelLazy

    companion object Factory {
        /**
         * info may be null; it is copied into each CashierVo passed to the view model.
         */
        fun newInstance(data: H5CashierInfoVo,info : CashierDeskMapChannelInfo? ,tab: Int) = SingleTVFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable(cashierInfoKey, data)
            bundle.putSerializable(channelInfoKey, info)
            bundle.putInt(tabKey, tab)
            arguments = bundle
        }
    }
}
