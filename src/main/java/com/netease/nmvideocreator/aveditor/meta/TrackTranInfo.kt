/*
 * Mutable holder for one transition's id, file path and duration.
 */
package com.netease.nmvideocreator.aveditor.meta

data class TrackTranInfo(var tranId: String,
                         var tranPath: String,
                         var tranDuration: Long)
