/*
 * Marker type shared by favorite podcast list items, serializable.
 */
package com.netease.cloudmusic.favorite.podcast.model

import android.annotation.SuppressLint
import java.io.Serializable

@SuppressLint("SerializableError")
interface IFavoritePodcastItem : Serializable
