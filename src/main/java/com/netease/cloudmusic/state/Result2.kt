package com.netease.cloudmusic.state

/**
 * Sealed, and covariant through out T, so Result2<Nothing> fits any Result2<T>.
 */
sealed class Result2<out T>
