package com.netease.cloudmusic.tv.vipcontent.bean

/**
 * Kind of a cell in a VIP tab row: a content item, or the trailing "more" button.
 */
enum class ItemType {
    NORMAL_ITEM,
    MORE_ITEM
}
