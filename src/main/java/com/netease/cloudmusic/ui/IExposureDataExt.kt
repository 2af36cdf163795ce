/*
 * Extension properties on a nullable IExposureData: one picks the icon URL to show, handling ads
 * separately, and the other reports empty when title, subtitle and that resolved icon URL are all
 * empty.
 */
package com.netease.cloudmusic.ui

import android.text.TextUtils
import com.netease.cloudmusic.meta.Ad
import com.netease.cloudmusic.ui.ExposureGuideView.IExposureData

val IExposureData?.realExpoIconUrl: String?
    get() = when {
        this == null -> null
        isAd() -> {
            // The cast relies on isAd() being true only for Ad instances; any other receiver would
            // throw ClassCastException.
            val ad = this as Ad
            // Official billboard ads use the playlist extra's below-logo picture, and give null
            // when the extra isn't a PlaylistAd.
            if (ad.isOfficialBillBoard) {
                (ad.extraContent as? Ad.PlaylistAd)?.belowLogoPicUrl
            } else {
                ad.expoIconUrl
            }
        }
        else -> expoIconUrl
    }

val IExposureData?.isEmpty: Boolean
    get() = TextUtils.isEmpty(this?.expoTitle) && TextUtils.isEmpty(this?.expoSubTitle) && TextUtils.isEmpty(
        this?.realExpoIconUrl
    )
