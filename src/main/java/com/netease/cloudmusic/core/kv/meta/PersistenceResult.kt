/*
 * Models the outcome of a persistence operation as a sealed type whose overloaded factories choose
 * the subclass from their arguments: a value alone, a value with an exception, or an exception
 * alone.
 */
package com.netease.cloudmusic.core.kv.meta

@JvmSuppressWildcards
sealed class PersistenceResult<T> {
    companion object {
        fun <T> create(result: T): PersistenceSuccess<T> {
            return PersistenceSuccess(result)
        }

        fun <T> create(result: T, error: Exception): PersistenceSuccessWithError<T> {
            return PersistenceSuccessWithError(result, error)
        }

        fun <T> create(error: Exception): PersistenceError<T> {
            return PersistenceError(error)
        }
    }
}
