/*
 * A contract for items carrying two mutable nullable strings: baseTraceId and biTransparent.
 */
package com.netease.cloudmusic.meta

interface TVTraceItem {
    var baseTraceId: String?
    var biTransparent: String?
}
