/*
 * Carries a produced value together with the exception reported alongside it.
 */
package com.netease.cloudmusic.core.kv.meta

data class PersistenceSuccessWithError<T>(val result: T, val error: Exception) : PersistenceResult<T>()
