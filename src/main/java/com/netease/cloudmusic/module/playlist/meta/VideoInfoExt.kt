package com.netease.cloudmusic.module.playlist.meta

fun getType(info: VideoInfo): Int = info.videoType

fun getId(info: VideoInfo): String = info.videoId

/** The video's key in the playlist tables, type and id joined by "_", e.g. "1_abc". */
fun getIdWithType(info: VideoInfo): String = "${info.videoType}_${info.videoId}"
