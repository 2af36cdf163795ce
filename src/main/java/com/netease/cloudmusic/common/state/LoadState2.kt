package com.netease.cloudmusic.common.state

/**
 * The state of a load: running, done with data, failed, done without data, or no further page.
 */
enum class LoadState2 {
    LOADING, SUCCESS, ERROR, EMPTY, NOMORE
}
