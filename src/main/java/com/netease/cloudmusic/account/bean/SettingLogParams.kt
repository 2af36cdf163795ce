/*
 * Fills a log parameter map with page, subpage and target keys for the account-page settings
 * click, overwriting any existing values.
 */
package com.netease.cloudmusic.account.bean

internal object SettingLogParams : (MutableMap<String, Any>) -> Unit {
    override fun invoke(params: MutableMap<String, Any>) {
        params["page"] = "carplay_apk_homepage"
        params["subpage"] = "accountpage"
        params["target"] = "set"
    }


}
