/*
 * Shows the user's past membership orders as a paged list, with a detail panel for whichever row
 * is selected. The view model's order flow is collected in the lifecycle scope and submitted to a
 * PagingDataAdapter. That adapter is wrapped in an ItemBridgeAdapter so leanback presenters can
 * render the rows. The adapter's refresh state switches between the loading, error, empty and
 * content layouts. Each row selection rewrites the shared detail text views from that row's
 * ItemOrderInfo.
 */
package com.netease.cloudmusic.tv.membership

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.app.StatusViewController
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.iot.R
import com.netease.cloudmusic.iot.databinding.ActivityHistoryOrderLayoutBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.utils.IotLogger
import com.netease.membership.bean.ItemOrderInfo
import com.netease.membership.bean.OrderStatus
import kotlinx.coroutines.flow.collectLatest
import java.text.SimpleDateFormat

/**
 * 历史订单，每个订单详情一条记录
 */
class HistoryOrderActivity : BaseActivity() {

    /**
     * Activity-scoped view model that supplies the paged order flow collected in
     * collectPagingData.
     */
    private val viewModel: MembershipViewModel by viewModels()
    private lateinit var binding: ActivityHistoryOrderLayoutBinding
    /**
     * Created in onCreate before setupOrderList runs, so it already exists when load-state
     * callbacks fire.
     */
    private var loadingHelper: StatusViewController? = null

    /**
     * With collectLatest, each new PagingData emission cancels the submission of the previous one.
     * submitData suspends while that generation stays active.
     */
    private fun collectPagingData(adapter: PagingDataAdapter<ItemOrderInfo>) {
        lifecycleScope.launchWhenCreated {
            viewModel.getOrderFlow().collectLatest {
                adapter.submitData(it)
            }
        }
    }

    private fun setupOrderList() {
        // Layout tweaks for the list: fixed size, auto-measure on the layout manager, and no item
        // animator.
        binding.orderList.setHasFixedSize(true)
        binding.orderList.layoutManager?.isAutoMeasureEnabled = true
        binding.orderList.itemAnimator = null
        // One formatter is shared by every selection callback and uses the device's default locale
        // and time zone. Numeric values passed to format are read as epoch milliseconds.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // OrderItemPresenter renders the rows. The listener below runs on each selection callback
        // whatever hasFocus is, so the detail panel tracks the last row reported.
        val adapter =
            PagingDataAdapter<ItemOrderInfo>(OrderItemPresenter(object : OrderItemClickListener {
                override fun onOrderItemSelected(
                    itemView: View,
                    hasFocus: Boolean,
                    orderInfo: ItemOrderInfo
                ) {

                    // A status matching no branch leaves the label empty. orderOutTime is only
                    // written for finished and refund-complete orders, so it is cleared first and
                    // other statuses show no time.
                    var orderStatusShow = ""
                    binding.orderOutTime.text = ""
                    if (orderInfo.status == OrderStatus.STATUS_CLOSE.value) {
                        orderStatusShow = "订单关闭"
                    } else if (orderInfo.status == OrderStatus.STATUS_CLOSE.value) {
                        orderStatusShow = "取消支付"
                    } else if (orderInfo.status == OrderStatus.STATUS_ORDER_IN_CALLBACK.value) {
                        orderStatusShow = "订单退款中"
                    } else if (orderInfo.status == OrderStatus.STATUS_ORDER_CALLBACK_FAIL.value) {
                        orderStatusShow = "订单退款失败"
                    } else if (orderInfo.status == OrderStatus.STATUS_PAY_CONFIRM.value) {
                        orderStatusShow = "支付确认中"
                    } else if (orderInfo.status == OrderStatus.STATUS_PAY_FINISH.value) {
                        orderStatusShow = "支付完成"
                    } else if (orderInfo.status == OrderStatus.STATUS_ORDER_FINISHED.value) {
                        orderStatusShow = "订单完成"
                        binding.orderOutTime.text = "成交时间：" + sdf.format(orderInfo.payTime)
                    } else if (orderInfo.status == OrderStatus.STATUS_PAYING.value) {
                        orderStatusShow = "支付中"
                    } else if (orderInfo.status == OrderStatus.STATUS_WAIT_PAY.value) {
                        orderStatusShow = "待支付"
                    } else if (orderInfo.status == OrderStatus.STATUS_ORDER_CALLBACK_FINISH.value) {
                        orderStatusShow = "订单退款完成"
                        // A stored refundTime is preferred when it is non-null and non-zero.
                        // Otherwise the time is read from the extJson text. For example, with
                        // refundTime 0 and extJson {"refundTime":…}, the JSON value is shown. If
                        // that key is absent, the time label stays blank.
                        if (orderInfo.refundTime != null && orderInfo.refundTime != 0L) {
                            binding.orderOutTime.text =
                                "失效时间：" + sdf.format(orderInfo.refundTime)
                        } else if (orderInfo.extJson != null && orderInfo.extJson!!.isNotEmpty()) {
                            // Parsed with fastjson. A null or empty extJson never reaches this
                            // parse.
                            val obj = JSON.parseObject(orderInfo.extJson)
                            if (obj.containsKey("refundTime")) {
                                binding.orderOutTime.text =
                                    "失效时间：" + sdf.format(obj.getLongValue("refundTime"))
                            }
                        }
                    } else if (orderInfo.status == OrderStatus.STATUS_PAYED_CANCEL.value) {
                        orderStatusShow = "支付后取消"
                    }
                    // Only the first entry of itemStructs feeds the product name, as
                    // "description·attributes".
                    val desc = orderInfo.itemStructs?.get(0)?.description
                    val attr = orderInfo.itemStructs?.get(0)?.attributes
                    val title = "$desc·$attr"
                    binding.orderState.text = "订单状态：${orderStatusShow}"
                    binding.orderProductName.text = "商品名称：${title}"
                    // The amount is shown exactly as stored after the ¥ sign, with no number
                    // formatting.
                    binding.orderPrice.text = "总计金额：¥${orderInfo.amount}"
                    binding.orderNo.text = "订单编号：${orderInfo.orderID}"

                }

            }), OrderDiffCallback())
        // Collection starts before the adapter is attached. Rows appear once the list gets its
        // bridge adapter.
        collectPagingData(adapter)
        val itemAdapter = ItemBridgeAdapter(adapter)
        binding.orderList.adapter = itemAdapter

        // Only the refresh state is examined, so append and prepend loads do not change these
        // layouts.
        adapter.addLoadStateListener { state ->
            when (state.refresh) {
                is LoadState.Error -> {
                    IotLogger.log(TAG, "加载数据失败")
                    // On error the page decoration is hidden. The list stays as the loading branch
                    // left it, and StatusViewController then shows its error view.
                    findViewById<LinearLayout>(R.id.loadingState).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.noResource).visibility = View.INVISIBLE
                    binding.titleTv.visibility = View.INVISIBLE
                    binding.backgroundImg.visibility = View.INVISIBLE
                    binding.bottomBg.visibility = View.INVISIBLE
                    loadingHelper?.showError()
                }
                is LoadState.Loading -> {
                    // The list is hidden while loading, so stale rows never show under the loading
                    // view.
                    loadingHelper?.showLoadingState()
                    binding.orderList.visibility = View.INVISIBLE

                    findViewById<LinearLayout>(R.id.noResource).visibility = View.INVISIBLE
                }
                is LoadState.NotLoading -> {
                    findViewById<LinearLayout>(R.id.loadingState).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.errorState).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.noResource).visibility = View.INVISIBLE
                    // adapter.size() counts the loaded items. Zero after a finished refresh means
                    // the account has no orders, so the empty layout is shown.
                    if (adapter.size() > 0) {
                        binding.titleTv.visibility = View.VISIBLE
                        binding.backgroundImg.visibility = View.VISIBLE
                        binding.bottomBg.visibility = View.VISIBLE
                        binding.orderList.visibility = View.VISIBLE
                        binding.orderRightContent.visibility = View.VISIBLE
                        // The 500 ms delay gives the first row time to be laid out before it takes
                        // focus. If no child is attached yet, the safe call does nothing.
                        binding.orderList.postDelayed({
                            binding.orderList.getChildAt(0)?.requestFocus()
                        }, 500)
                    } else {
                        IotLogger.log(TAG, "没有数据，显示加载为空样式")
                        // In the empty case the list keeps the invisible state set during loading,
                        // and bottomBg is left as it was.
                        binding.backgroundImg.visibility = View.INVISIBLE
                        binding.titleTv.visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.noResource).visibility = View.VISIBLE
                    }
                }
            }
        }
        // The retry handler starts another collection of the order flow into the same adapter.
        // ClickTracker brackets the handler with start and end calls.
        findViewById<TVButton>(R.id.retryButton).setOnClickListener {
            ClickTracker.onClickStart(it)
            //重试
            collectPagingData(adapter)
            ClickTracker.onClickEnd(it)
        }
    }

    /**
     * Order matters here: the binding must be inflated and set as content before
     * StatusViewController and setupOrderList use it. The findViewById calls in setupOrderList
     * resolve against this content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryOrderLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadingHelper = StatusViewController(binding.root)
        setupOrderList()
    }

    companion object {
        /**
         * Tag used for the IotLogger messages in the load-state listener.
         */
        private const val TAG = "HistoryOrderActivity"
    }

}
