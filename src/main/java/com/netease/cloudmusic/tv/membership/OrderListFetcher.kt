/*
 * Fetches one page of order history for the VipPlus and TVBVip businesses and parses it with
 * Moshi. The page offset is taken from the shared FetchParams. While parsing, the code also
 * advances currentPage and sets the more flag, so those params carry paging state from one call to
 * the next. It returns null when the data object or its order list is missing, or when parsing
 * fails.
 */
package com.netease.cloudmusic.tv.membership

import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.membership.purchase.HistoryOrderDataSource
import com.netease.cloudmusic.utils.IotLogger
import com.netease.membership.bean.ItemOrderInfo
import com.squareup.moshi.Types
import org.json.JSONObject

object OrderListFetcher {
fun fetchOrderList(fetchParams: HistoryOrderDataSource.FetchParams): List<ItemOrderInfo>? {
    val apiRequest =
        RequestFactory.createUrlRequest("ordering/web/customer/order/business/list")
            .addObjectParams("type",2)
            .addObjectParams("enBusiness","VipPlus,TVBVip")
            .addObjectParams("offset",fetchParams.currentPage*fetchParams.limit)

    val parseResponse = apiRequest.parseResponse(object : JsonParser<List<ItemOrderInfo>?> {
        override fun parse(json: JSONObject): List<ItemOrderInfo>? {
            val current = Thread.currentThread()
            IotLogger.log("HistoryOrderListApi", current.name)
            if (json.has("data")){
                val obj = json.opt("data") as JSONObject
                if (obj.has("total")) {

                    // The page advances whenever total is present, even if the order list below
                    // then fails to parse.
                    fetchParams.currentPage ++
                    val total = obj.optInt("total")
                    // decide whether another page is left to load
                    if (fetchParams.currentPage*fetchParams.limit < total){
                        // With limit 20 and total 45, after the second page currentPage is 2 and
                        // 40 < 45, so more is true.
                        fetchParams.more = true
                    }else{
                        // After the third page, 60 is not below 45; 45 % 20 is 5 and 60 + 5 is 65,
                        // not 45, so more becomes false.
                        if (total%fetchParams.limit != 0 && (fetchParams.currentPage*fetchParams.limit+total%fetchParams.limit) == total){
                            fetchParams.more = true
                        }else{
                            fetchParams.more = false
                        }
                    }
                }

                if (obj.has("orderingDocuments")) {
                    IotLogger.logInfo("load_order", obj.getJSONArray("orderingDocuments").toString())
                    try {
                        val jsArray = obj.getJSONArray("orderingDocuments").toString()
                        // The parameterized type gives Moshi the element type ItemOrderInfo for
                        // the list.
                        val adapter = MoshiProvider.getMoshi().adapter<List<ItemOrderInfo>>(Types.newParameterizedType(MutableList::class.java, ItemOrderInfo::class.java))
                        val list = adapter.fromJson(jsArray)
                        list?.forEach {
                            IotLogger.logInfo("load_order", it.toString())
                        }
                        return list
                    } catch (e: Exception) {
                        IotLogger.logWarn("load_order", e.message.toString())
                        println(e.message)
                    }
                }
            }
            // Reached when data or orderingDocuments is absent or the list failed to parse.
            return null
        }
    },true)

    return parseResponse

}
}
