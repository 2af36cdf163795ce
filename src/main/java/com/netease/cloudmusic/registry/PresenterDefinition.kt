/*
 * Pairs an item class with the presenter used for items of exactly that class.
 */
package com.netease.cloudmusic.registry

import androidx.leanback.widget.Presenter

class PresenterDefinition(
    val type: Class<*>,
    val presenter: Presenter
)
