/*
 * Holds one purchasable item's price, iOS, promotion, payment and order fields as a serializable
 * data class with defaults, and derives a numeric promotion activity id and a price from them.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class CashierVo(
  var price: String = "",//单月价格
  var name: String = "",//商品名称
  var storeSkuId: String = "",//商品唯一标识
  var storeProId: String = "",//月卡商品唯一标识
  var type: Int = 0,//商品类型 0 开通 1 升级
  var vipType: Int = 0,
  var autoPay: Int = 0,//是否支持自动续费
  var month: Int = 0,//升级之后多少个月
  var duration: Int = 0,
  var iapProductId: String = "",//iphone商品唯一ID
  var ipadProductId: String = "",//ipad商品唯一ID
  var iapPrice: String = "",//iOS设备单品价格
  var iapName: String = "",//iOS设备上的名字
  var iapDesc: String = "",//价格在iOS设备上的描述
  var iapPublishPrice: String = "", //在iOS设备上的原价
  var publishPrice: String = "", //原价
  var payment: Int = -1,//支付渠道
  var business: String = "",//业务code
  var description: String = "",//业务描述
  var vipTypeName: String = "",//套餐名
  var payMethods: List<Int>? = null,
  var mkinfos: List<PromotionItemDTO>? = null,
  var position: Int = -1,//在列表中的位置
  var finalPrice: String = "",//最终价格
  var extraInfo: CustomExtraInfo? = null,//额外数据
  var channelCashierInfo: CashierDeskMapChannelInfo? = null,
  var orderId: String = ""//订单id
) : INoProguard, Serializable {
  val marcketId: Long? get() {
    // Only the first promotion entry counts; null or empty mkinfos, a blank activityId, or
    // non-numeric text such as "abc" give null, while "123" gives 123.
    return mkinfos?.getOrNull(0)?.productPromotion?.activityId?.ifBlank { null }?.toLongOrNull()
  }

  val truePrice: String get() {
    // Returns finalPrice unchanged, so it stays empty until finalPrice is set.
    return finalPrice
  }

  companion object {
    /**
     * The payment default of -1 matches neither constant.
     */
    const val ALI_PAY = 0
    const val WECHAT_PAY = 3
    /**
     * Changing this breaks deserialization of instances serialized with the current value.
     */
    private const val serialVersionUID = -90012698L
  }
}
