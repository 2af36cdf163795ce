package com.netease.cloudmusic.bilog.annotation

/**
 * Names the BI log page of the class it marks: the page's log URL is the host (the default host when
 * empty) followed by the path.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PageLogAnnotation(val host: String = "", val path: String = "")
