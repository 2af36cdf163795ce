package com.netease.cloudmusic.monitor.startup

/**
 * Kind of a startup stage; its name is what a stage records as its type.
 */
enum class StageType {
    SOLID,
    LAUNCH,
    MAIN_PAGE,
    UNDEFINED
}
