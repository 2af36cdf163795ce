package com.netease.cloudmusic.core.kv.meta

/**
 * A key-value store operation that cannot be done, such as a value type a strategy does not support.
 */
class PersistenceException(message: String) : RuntimeException(message)
