/*
 * Marker interface that makes every implementing list item Java-serializable.
 */
package com.netease.cloudmusic.multi.list.model

import android.annotation.SuppressLint
import java.io.Serializable

@SuppressLint("SerializableError")
interface IMultiListItem : Serializable
