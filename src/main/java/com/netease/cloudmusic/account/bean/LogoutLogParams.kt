/*
 * Fills a log parameter map with page, subpage and target keys for the account-page logout click,
 * overwriting any existing values.
 */
package com.netease.cloudmusic.account.bean

internal object LogoutLogParams : (MutableMap<String, Any>) -> Unit {
    override fun invoke(params: MutableMap<String, Any>) {
        params["page"] = "carplay_apk_homepage"
        params["subpage"] = "accountpage"
        params["target"] = "login_out"
    }
}
