/*
 * Fixed test source: one sample audio URL with id 1234 and type opus, redirect caching on, and a
 * play range of 10000 to 30000.
 */
package com.netease.cloudmusic.video.datasource.playsource

class DemoPlaySource : IPlaySource {
    override fun getUrl(): String {
        return "http://media.example/demo/sample.m4a"
    }

    override fun needReplay() = true
    override fun playRange(): Pair<Int, Int>? {
        return Pair(10 * 1000, 30 * 1000)
    }

    override fun getId() = "1234"
    override fun getType(): String? {
        return "opus"
    }
}
