/*
 * Holds the SDK version list, which is empty unless one is given.
 */
package com.netease.aio.material.model

data class MaterialSdkVersionConfig(val versions: List<SdkVersionVO> = ArrayList())
