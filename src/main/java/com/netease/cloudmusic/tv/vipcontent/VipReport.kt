/*
 * Static helpers that attach reporting metadata to views and derive VIP-related values from the
 * current session. The report methods pass a view, an element id and a policy to ElementBuilder.
 * getVipType ranks the user's privileges into one type code, and createCashierParams turns
 * required-tier flags into a fixed to_cashier value.
 */
package com.netease.cloudmusic.tv.vipcontent

import android.view.View
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.session2.SessionManager
import com.netease.iot.base.vip.meta.VipTypeEnum

class VipReport {
    companion object {
        fun reportAll(
            view: View,
            viewId: String,
            type: Any,
            position: Any,
            resourceId: Any,
            extra: Any? = null
        ) {
            // Maps resourceId to cid, type to ctype and extra to name; extra defaults to null.
            com.netease.cloudmusic.bilog.event.ElementBuilder.newBuilder(view)
                .setElementId(viewId)
                .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                .createParams()
                .setCid(resourceId)
                .setCtype(type)
                .setPosition(position)
                .setName(extra)
        }

        fun reportClick(view: View, id: String) {
            com.netease.cloudmusic.bilog.event.ElementBuilder.newBuilder(view)
                .setElementId(id)
                .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
        }

        fun reportExposure(view: View, id: String) {
            com.netease.cloudmusic.bilog.event.ElementBuilder.newBuilder(view)
                .setElementId(id)
                .setPolicy(ReportPolicy.REPORT_POLICY_EXPOSURE)
        }


        fun getVipType(): Int {
            val privilege = SessionManager.getInstance().userPrivilege
            // Checked from the highest tier down, so a user who is both SVip and TV VIP reports
            // the CLOUD_MUSIC_RED_PLUS type.
            return if (privilege.isSVip()) {
                VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type
            } else if (privilege.isTvVip()) {
                VipTypeEnum.TV_PACKAGE_VIP.type
            } else if (privilege.isReallyBlackVip) {
                VipTypeEnum.CLOUD_MUSIC_RED_VIP.type
            } else {
                VipTypeEnum.NONE.type
            }
        }


        fun createCashierParams(
            needTvWhatever: Boolean,
            needTvOrSvip: Boolean,
            needSvip: Boolean
        ): ViewParamsProvider {
            // Evaluates to 0 when there is no cashier channel info or no music cookie. Otherwise
            // it is 1 if any requested tier is missing and 0 if all are held. Example: with
            // needTvOrSvip true, the others false, channel info and cookie present, and a user who
            // is not TvOrSvip, the result is 1.
            val cashierParams = run {
                if (VipDialogHelper.getCashierDeskChannelInfo() == null || !ErrorHandler.hasMusicUCookie()) {
                    return@run 0
                }
                if (needSvip && !SessionManager.getInstance().userPrivilege.isSVip) {
                    return@run 1
                }
                if (needTvOrSvip && !SessionManager.getInstance().userPrivilege.isTvOrSvip) {
                    return@run 1
                }
                if (needTvWhatever && !SessionManager.getInstance().isTvWhateverVip2) {
                    return@run 1
                }
                return@run 0
            }
            // The value is computed once, here, so the provider keeps returning it even if
            // privileges change later; each call builds a new map.
            return object : ViewParamsProvider {
                override fun getViewDynamicParams(): MutableMap<String, Any> {
                    return mutableMapOf<String, Any>("to_cashier" to cashierParams)
                }
            }
        }

    }

}
