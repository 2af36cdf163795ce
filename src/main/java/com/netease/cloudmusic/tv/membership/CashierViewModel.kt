/*
 * Drives a TV membership checkout: selecting a cashier either reuses a payment URL cached per
 * storeSkuId or creates an order on IO, through auto-pay signing or a plain order, and publishes
 * the URL through productCodeLiveData while loadingLiveData and completedLiveData report progress
 * and failure. Once a URL is ready, two runnables go on a main-thread handler. One polls the order
 * every 3 seconds until a known business reaches status 15, and the other drops the cached URL and
 * re-selects the cashier every 10 minutes. orderId is written by order creation and read by
 * polling, and cancelPolling stops both loops at once.
 */
package com.netease.cloudmusic.tv.membership

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.module.vip.meta.ItemOrderInfo
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.tv.membership.pay.PayChannelRouter
import com.netease.cloudmusic.tv.membership.purchase.BuyStatusManager
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.DomainConfig
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.vip.OrderDetailFetcher
import com.netease.iot.base.vip.meta.VipTypeEnum
import com.netease.membership.bean.BuyMemberResult
import com.netease.membership.bean.CashierVo
import com.netease.membership.bean.ProductCodeInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.iot.pay.api.MemberRepository
import app.iot.pay.api.VipApi
import org.json.JSONObject
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

class CashierViewModel : ViewModel() {

    companion object {
        /**
         * Delay between order status checks, and before the first check once a URL is published.
         */
        private const val POLLING_INTERVAL_MS = 3000L
        /**
         * After this delay the cached URL for the selected SKU is dropped and the order is created
         * again.
         */
        private const val REFRESH_INTERVAL_MS = 600000L // 10 minutes
    }

    // LiveData
    val productCodeLiveData = MutableLiveData<ProductCodeInfo>()
    val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Reset to false on every selection and set to true only by onPayFailed, so true means the
     * last order attempt ended without a URL.
     */
    val completedLiveData = MutableLiveData<Boolean>()
    val statusLiveData = MutableLiveData<Int>()

    // State
    var selectedCashier: CashierVo? = null
        private set
    /**
     * Written from the last order response, or from the cached cashier's orderId.
     * fetchItemOrderInfo parses it with toLong, so while it is still empty each status check
     * returns null and polling just repeats.
     */
    var orderId: String = ""
        private set
    private val TAG = "MemberRightProductModel"

    // Handler for polling
    private val handler = Handler(Looper.getMainLooper())

    // Pending order request for the current selection
    private var createOrderJob: Job? = null

    // Cache map - ConcurrentHashMap for thread safety
    val cashierUrlMap = ConcurrentHashMap<String, String>()

    /**
     * One result object shared by every successful status check; only its type is changed before
     * each post.
     */
    private val mResult = BuyMemberResult()
    /**
     * The Retrofit VipApi is built on the first getVipApi call, not when the ViewModel is created.
     */
    private val orderApiLazy: Lazy<VipApi> = lazy {
        RetrofitProvider.createDefaultRetrofit().create(VipApi::class.java)
    }
    private val secondaryApiLazy: Lazy<MemberRepository> = lazy { MemberRepository() }

    // Tasks
    private val refreshTask = object : Runnable {
        // Removing the cache entry forces selectCashier into its create-order branch, which
        // cancels polling and builds a fresh order; the task then schedules itself again.
        override fun run() {
            // Inside launch, this refers to the coroutine scope, so the runnable is captured first
            // to repost itself.
            val task = this
            viewModelScope.launch {
                // 检查是否有对应的 skuId 的 payUrl 在缓存中，如果存在，则移除
                if (cashierUrlMap.containsKey(selectedCashier?.storeSkuId)) {
                    cashierUrlMap.remove(selectedCashier?.storeSkuId)
                }
                selectedCashier?.let { selectCashier(it) }
                handler.postDelayed(task, REFRESH_INTERVAL_MS)
            }
        }
    }

    /**
     * checkOrderStatus reposts the passed runnable whenever the order is not yet finished, which
     * keeps this loop going.
     */
    private val refreshAccessTokenTask = object : Runnable {
        override fun run() {
            val task = this
            viewModelScope.launch(Dispatchers.IO) {
                checkOrderStatus(task)
            }
        }
    }

    /**
     * Select a cashier and create order
     */
    fun selectCashier(cashierVo: CashierVo) {
        // On a cache hit the stored URL and the orderId kept on the cashier are republished at
        // once, and running loops are left alone. On a miss, polling is cancelled, loading is
        // shown and a new order is requested.
        try {
            selectedCashier = cashierVo
            // The catch blocks in the order methods rethrow CancellationException, so a superseded
            // request is not reported as a failure for the new selection.
            createOrderJob?.cancel()
            completedLiveData.postValue(false)
            if (cashierUrlMap.containsKey(cashierVo.storeSkuId) && cashierUrlMap[cashierVo.storeSkuId] != null) {
                val productCodeInfo = ProductCodeInfo()
                cashierUrlMap[cashierVo.storeSkuId]?.let {
                    productCodeInfo.cashierMap[it] = cashierVo
                }
                productCodeInfo.position = cashierVo.position
                // The cashier's orderId was stored on it when its URL was first obtained.
                orderId = cashierVo.orderId
                productCodeLiveData.postValue(productCodeInfo)
                loadingLiveData.postValue(false)
            } else {
                // Stops status polling for the previous orderId before a new order replaces it.
                cancelPolling()
                loadingLiveData.postValue(true)
                createOrder(cashierVo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            loadingLiveData.postValue(false)
        }
    }

    /**
     * create order
     */
    private fun createOrder(cashier: CashierVo) {
        createOrderJob = viewModelScope.launch(Dispatchers.IO) {
            // autoPay 0 takes the plain order path, and any other value takes the auto-pay signing
            // path.
            if (cashier.autoPay == 0) {
                createCustomerOrder(cashier)
            } else {
                fetchAutoPaySignInfo(cashier)
            }
        }
    }

    /**
     * Call API with error handling
     */
    private fun <T> executeCallable(callable: Callable<T>): T? {
        // Any exception becomes null, so callers handle a failed call the same way as an empty
        // result.
        return try {
            callable.call()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * get auto pay sign info
     */
    private suspend fun fetchAutoPaySignInfo(cashier: CashierVo) {
        // cashierId falls back to 55000 when the cashier has no channel cashier info.
        val extAttrs = mutableMapOf(
            "extProductName" to cashier.name,
            "mainSKUID" to cashier.storeSkuId,
            "cashierId" to (cashier.channelCashierInfo?.cashierId ?: 55000),
            "channelName" to ChannelUtil.channel,
            "_rqrefer" to DataReport.getInstance().completeRefers
        )
        IotLogger.recordDebug(TAG, "_rqrefer: ${DataReport.getInstance().completeRefers}")
        // The fastjson round trip turns the map into the JSON string the API takes.
        val extAttrStr = JSON.parseObject(JSON.toJSONString(extAttrs)).toJSONString()
        try {
            val productPromotion = cashier.mkinfos?.getOrNull(0)?.productPromotion
            val activityID = productPromotion?.activityId

            // 1 only when the first marketing entry has a non-empty activityId; otherwise null.
            val activityEnable = activityID?.takeIf { it.isNotEmpty() }?.let { 1 }

            // paymentMethod falls back to 37, and the notify callback URL is built from the saved
            // domain.
            val response = getVipApi().signAutoPay(
                cashier.storeSkuId.toLong(),
                cashier.channelCashierInfo?.paymentMethod ?: 37,
                extAttrStr,
                "https://${DomainConfig.getSavedDomain()}/api/cashier/notify/magicbox/pay/success/callback",
                cashier.business,
                activityID,
                activityEnable
            )

            (response.data as JSONObject?)?.let { body ->
                // 检查 orderID 是否存在
                if (body.has("orderID")) {
                    // A lowercase orderid inside a signurl response overrides this value.
                    orderId = body.getString("orderID")
                    cashier.orderId = orderId
                }

                // 检查 signurl 是否存在
                if (body.has("signurl") == true) {
                    // 如果存在 orderid 字段，更新 orderId
                    if (body.has("orderid")) {
                        orderId = body.getString("orderid")
                        cashier.orderId = orderId
                    }

                    // 将 signurl 放入缓存
                    cashierUrlMap[cashier.storeSkuId] = body.getString("signurl")
                    // Unlike onPayUrlReady, no position is set on this ProductCodeInfo.
                    val productCodeInfo = ProductCodeInfo()
                    productCodeInfo.cashierMap[body.getString("signurl")] = cashier
                    productCodeLiveData.postValue(productCodeInfo)
                    loadingLiveData.postValue(false)
                    handler.postDelayed(refreshAccessTokenTask, POLLING_INTERVAL_MS)
                    handler.postDelayed(refreshTask, REFRESH_INTERVAL_MS)
                } else {
                    // Reached when the body has no signurl; null data also ends here.
                    onPayFailed()
                }
            } ?: run {
                onPayFailed()
            }
        } catch (e: Exception) {
            // Rethrown so that job cancellation propagates instead of being shown as a failure.
            if (e is CancellationException) throw e
            IotLogger.recordDebug(TAG,"getAutoPayOrderSignInfo exception: $e")
            e.printStackTrace()
            onPayFailed()
        }

    }

    private fun getVipApi() = orderApiLazy.value

    /**
     * create a non-auto-pay order
     */
    private suspend fun createCustomerOrder(cashier: CashierVo) {
        IotLogger.recordDebug(TAG, "${cashier.storeSkuId}   ${cashier.name}")
        val orderProducts = mutableMapOf(
            "skuID" to cashier.storeSkuId,
            "quantity" to (cashier.extraInfo?.upgradeableDurations ?: 1L)
        )
        val orderProductsStr = JSON.parseObject(JSON.toJSONString(orderProducts)).toJSONString()

        val extAttrs = mutableMapOf(
            "extProductName" to cashier.name,
            "mainSKUID" to cashier.storeSkuId,
            "cashierId" to (cashier.channelCashierInfo?.cashierId ?: 55000),
            "channelName" to ChannelUtil.channel,
            "_rqrefer" to DataReport.getInstance().completeRefers
        )

        IotLogger.recordDebug(TAG, "_rqrefer: ${DataReport.getInstance().completeRefers}")
        val extAttrStr = JSON.parseObject(JSON.toJSONString(extAttrs)).toJSONString()
        try {
            // All three stay null unless a non-empty activityId exists, in which case they are
            // sent as enable 1 and marketing type 4.
            var activityEnable: Int? = null
            var activityType: Int? = null
            var activityId: String? = null

            val productPromotion = cashier.mkinfos?.getOrNull(0)?.productPromotion
            productPromotion?.let {
                activityId = it.activityId
                if (!activityId.isNullOrEmpty()) {
                    activityEnable = 1
                    activityType = 4
                }
            }

            val response = getVipApi().createOrder(
                paymentMethod = cashier.channelCashierInfo?.paymentMethod ?: 37,
                from = "TV",
                digitalResources = orderProductsStr,
                ext = extAttrStr,
                business = cashier.business,
                activityId = activityId,
                marketingType = activityType,
                payContext = activityEnable
            )

            IotLogger.recordDebug(TAG, "创建订单" + response.data as JSONObject?)

            // For example, data {orderID:"123", payUrl:""} stores 123. The empty URL is skipped,
            // and the order is then sent to the pay router with orderID 123.
            if (response.isSuccess && response.data != null) {
                val data = response.data as JSONObject?
                var tmpOrderId = ""

                // 安全处理 orderID
                data?.takeIf { it.has("orderID") }?.let {
                    tmpOrderId = it.getString("orderID")
                    cashier.orderId = tmpOrderId
                    orderId = tmpOrderId
                }

                // 安全处理 payUrl
                data?.takeIf { it.has("payUrl") }?.let {
                    val payUrl = it.getString("payUrl")
                    if (payUrl.isNotEmpty()) {
                        cashierUrlMap[cashier.storeSkuId] = payUrl
                        onPayUrlReady(cashier, payUrl)
                        // Non-local return from the inline let, which ends createCustomerOrder so
                        // the router fallback is skipped.
                        return
                    }
                }

                if (tmpOrderId.isNotEmpty()) {
                    IotLogger.recordDebug(TAG, "创建订单orderID:$tmpOrderId")
                    val payUrlCallback = PayUrlCallback(this@CashierViewModel, cashier)
                    // PayUrlCallback reports back through onPayUrlReady or onPayFailed.
                    orderRepository.pay(tmpOrderId, cashier, payUrlCallback)
                } else {
                    onPayFailed()
                }
            } else {
                onPayFailed()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            IotLogger.recordDebug(TAG,"getCustomerProductOrderInfo exception: $e")
            // Clears any loops left over before the failure is shown.
            cancelPolling()
            onPayFailed()
        }
    }

    /**
     * Handle payment failure
     */
    internal fun onPayFailed() {
        // Leaves the URL cache and any scheduled tasks untouched.
        loadingLiveData.postValue(false)
        completedLiveData.postValue(true)
    }

    /**
     * Handle successful payment URL
     */
    internal fun onPayUrlReady(cashier: CashierVo, url: String) {
        cashierUrlMap[cashier.storeSkuId] = url
        val productCodeInfo = ProductCodeInfo()
        productCodeInfo.cashierMap[url] = cashier
        productCodeInfo.position = cashier.position
        productCodeLiveData.postValue(productCodeInfo)
        loadingLiveData.postValue(false)
        handler.postDelayed(refreshTask, REFRESH_INTERVAL_MS)
        handler.postDelayed(refreshAccessTokenTask, POLLING_INTERVAL_MS)
    }

    private val orderRepository = PayChannelRouter()

    /**
     * Fetch order info
     */
    suspend fun fetchItemOrderInfo(): ItemOrderInfo? {
        return withContext(Dispatchers.IO) {
            try {
                // An empty or non-numeric orderId throws here, and the catch turns that into null.
                val id = orderId.toLong()
                // The safe cast yields null when the fetcher returns anything other than
                // ItemOrderInfo.
                val order = executeCallable {
                    OrderDetailFetcher.fetchOrderDetail(id)
                } as? ItemOrderInfo

                IotLogger.recordDebug("updateCurrentStatus", order.toString())

                order
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Check order status
     */
    suspend fun checkOrderStatus(task: Runnable) {
        // Polling stops only when status is 15 and business is TVBVip, VipPlus or Vip. That maps
        // to a VipTypeEnum type and posts through BuyStatusManager. For example, status 15 with
        // another business, or a null result, is checked again 3 s later.
        val orderInfo = fetchItemOrderInfo()
        if (orderInfo == null) {
            handler.postDelayed(task, POLLING_INTERVAL_MS)
        } else if (orderInfo.status == 15) {
            if (orderInfo.business == "TVBVip") {
                mResult.type = VipTypeEnum.TV_PACKAGE_VIP.type
                BuyStatusManager.postBuyStatus(mResult)
            } else {
                if (orderInfo.business == "VipPlus") {
                    mResult.type = VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type
                    BuyStatusManager.postBuyStatus(mResult)
                } else if (orderInfo.business == "Vip") {
                    mResult.type = VipTypeEnum.CLOUD_MUSIC_RED_VIP.type
                    BuyStatusManager.postBuyStatus(mResult)
                } else {
                    //其他商品成功的status 15返回
                    handler.postDelayed(task, POLLING_INTERVAL_MS)
                }
            }
        } else {
            handler.postDelayed(task, POLLING_INTERVAL_MS)
        }
    }

    fun cancelPolling() {
        // remove task
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * Stops the handler loops, which would otherwise keep running after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        // 清理资源
        cancelPolling()
    }


    /**
     * Built on first access.
     */
    val secondaryApi: MemberRepository
        get() = secondaryApiLazy.value
}
