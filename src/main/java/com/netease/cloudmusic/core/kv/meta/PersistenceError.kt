package com.netease.cloudmusic.core.kv.meta

/**
 * Failure result; T appears in no field, so equality compares only the error.
 */
data class PersistenceError<out T : Any>(
    val error: Exception
) : PersistenceResult<T>()
