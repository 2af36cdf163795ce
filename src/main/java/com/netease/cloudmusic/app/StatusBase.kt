package com.netease.cloudmusic.app

/**
 * Sealed, so every status subtype is declared in this package and module.
 */
sealed class StatusBase {
}
