package com.netease.cloudmusic.module.hint.meta

import com.netease.cloudmusic.INoProguard

/**
 * @param prev prev hint code
 * @param current current show hint code
 */
data class HintState(
        var prev: String? = null,
        var current: String? = null,
) : INoProguard {
    /**
     * prev and current are mutable, so every holder of a shared instance sees changes. Use copy()
     * to keep a snapshot.
     */
    companion object {
        private const val serialVersionUID = -470562293385L
    }
}
