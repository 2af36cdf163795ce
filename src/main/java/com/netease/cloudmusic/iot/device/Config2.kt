/*
 * Holds one mutable process-wide string, which Java code reads as a static field.
 */
package com.netease.cloudmusic.iot.device

class Config2 {
    companion object{
        @JvmField
        var value : String = ""
    }
}
