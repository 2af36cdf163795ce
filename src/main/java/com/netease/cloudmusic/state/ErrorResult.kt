/*
 * A failed Result2, holding an optional cause and fitting any Result2<T>.
 */
package com.netease.cloudmusic.state

class ErrorResult(private val error: Throwable? = null) : Result2<Nothing>()
