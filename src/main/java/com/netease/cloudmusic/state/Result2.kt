package com.netease.cloudmusic.state

/**
 * Covariant through out T, so Result2<Nothing> fits any Result2<T>. Abstract rather than sealed:
 * EmptyState and ValueState, written in Java, extend it too.
 */
abstract class Result2<out T>
