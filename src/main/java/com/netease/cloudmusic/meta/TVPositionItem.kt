/*
 * A contract for items exposing a mutable integer biPosition, which RankList implements.
 */
package com.netease.cloudmusic.meta

interface TVPositionItem {
    var biPosition: Int
}
