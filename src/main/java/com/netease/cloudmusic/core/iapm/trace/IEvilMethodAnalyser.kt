package com.netease.cloudmusic.core.iapm.trace

/**
 * Looks for the methods that made a janky frame slow; the FPS monitor hands it each such frame.
 */
interface IEvilMethodAnalyser {
    fun doAnalyse(frameStartNanos: Long, frameDurationNanos: Long, pageName: String?)
}
