/*
 * Works the same as UnitActionWrapper: each invoke simply runs the wrapped action.
 */
package com.netease.cloudmusic.tv.activity

internal class UnitActionWrapperAlt(private val action: (() -> Unit)) : Function0<Unit> {
    override operator fun invoke() {
        action()
    }
}
