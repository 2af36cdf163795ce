/*
 * Serializable item with three optional strings and an optional ProductPromotion;
 * productPromotionJson and productPromotion are separate mutable fields that nothing here keeps
 * consistent.
 */
package com.netease.membership.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PromotionItemDTO(
        var subSystemCode: String? = null,
        var subActivityType: String? = null,
        var productPromotionJson: String? = null,
        var productPromotion: ProductPromotion? = null
) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -90007301L
    }


}
