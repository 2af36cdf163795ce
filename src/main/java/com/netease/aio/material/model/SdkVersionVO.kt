/*
 * Pairs an SDK type with a version number; either may be null.
 */
package com.netease.aio.material.model

data class SdkVersionVO(val sdkType: String? = null, val sdkVersion: Int? = null)
