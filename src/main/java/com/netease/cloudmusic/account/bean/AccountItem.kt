/*
 * Declares a sealed base type for account items, marked INoProguard.
 */
package com.netease.cloudmusic.account.bean

import com.netease.cloudmusic.INoProguard

sealed class AccountItem: INoProguard
