package com.netease.cloudmusic.common.state

/**
 * The state of a load: the first three follow a request, EMPTY and NOMORE tell a list that it has
 * nothing, or nothing further, to show.
 */
enum class LoadState2 {
    LOADING, SUCCESS, ERROR, EMPTY, NOMORE
}
