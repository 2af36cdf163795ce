/*
 * Holds a global focus predicate that can be replaced, plus an always-true default.
 */
package com.netease.cloudmusic.tv.widgets.focus

object FocusPredicates {
  @JvmStatic
  val defaultPredicate: () -> Boolean = { true }

  @JvmStatic
  var focusPredicate: () -> Boolean = { true }
}
