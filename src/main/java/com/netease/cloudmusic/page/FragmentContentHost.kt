package com.netease.cloudmusic.page

/**
 * A page that the main screen hosts as its content.
 */
interface FragmentContentHost
