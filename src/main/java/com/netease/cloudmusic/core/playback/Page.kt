/*
 * Holds nullable page and navigation settings. merge lays another Page's values over these.
 */
package com.netease.cloudmusic.core.playback

data class Page(
    var url: String? = null,
    var navTitle: String? = null,
    var navStyle: String? = null,
    var disableNav: Boolean? = null,
    var navBackColor: String? = null,
    var disableBack: Boolean? = null,
    var isHiddenShare: Boolean? = null,
    var disableShareButton: Boolean? = null,
    var enablePullRefresh: Boolean? = null,
){
    /**
     * Strings are replaced only by non-blank values, and Booleans by any non-null value. For
     * example, navTitle "A" merged with " " stays "A", while disableNav true merged with false
     * becomes false. A null page changes nothing.
     */
    fun merge(page: Page?) {
        page ?: return
        url = page.url.takeIf { it.isNullOrBlank().not() } ?: url
        navTitle = page.navTitle.takeIf { it.isNullOrBlank().not() } ?: navTitle
        navStyle = page.navStyle.takeIf { it.isNullOrBlank().not() } ?: navStyle
        disableNav = page.disableNav ?: disableNav
        navBackColor = page.navBackColor.takeIf { it.isNullOrBlank().not() } ?: navBackColor
        disableBack = page.disableBack ?: disableBack
        isHiddenShare = page.isHiddenShare ?: isHiddenShare
        disableShareButton = page.disableShareButton ?: disableShareButton
        enablePullRefresh = page.enablePullRefresh ?: enablePullRefresh
    }
}
