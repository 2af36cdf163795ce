/*
 * Empty Serializable type whose fixed serialVersionUID keeps serialized instances loadable.
 */
package com.netease.cloudmusic.module.playlistflow.meta

import java.io.Serializable

class PlayListFlowMusicInfo : Serializable {
    companion object {
        private const val serialVersionUID = 8752728643622964843L
    }
}
