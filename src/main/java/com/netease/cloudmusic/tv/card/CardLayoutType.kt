/*
 * Three singleton card layout kinds: main page, artist and MV.
 */
package com.netease.cloudmusic.tv.card

sealed class CardLayoutType {
    object MainPageType : CardLayoutType()
    object ArtistType : CardLayoutType()
    object MvType : CardLayoutType()
}
