/*
 * Carries the value of an operation that finished without error.
 */
package com.netease.cloudmusic.core.kv.meta

data class PersistenceSuccess<T>(val result: T) : PersistenceResult<T>()
