package com.netease.cloudmusic.log.auto.impress.external

/**
 * An activity that implements this opts its fragments into enhanced impression tracking when
 * [enableEnhancedImpress] answers true.
 */
interface IImpressActivity {
    fun enableEnhancedImpress(): Boolean
}
