/*
 * Module-internal holder for update data, where every text field may be null.
 */
package com.netease.cloudmusic.tv.setting.model

internal class UpdateInfo(val hasNewVersion: Boolean, val title: String?, val content: String?, val downloadUrl: String?, val md5: String?)
