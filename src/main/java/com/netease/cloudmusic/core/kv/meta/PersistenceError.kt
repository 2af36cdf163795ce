/*
 * Wraps an Exception as a PersistenceResult for any value type.
 */
package com.netease.cloudmusic.core.kv.meta

/**
 * T appears only in the supertype, so an error matches any expected result type.
 */
data class PersistenceError<T>(
    val error: Exception
) : PersistenceResult<T>()
