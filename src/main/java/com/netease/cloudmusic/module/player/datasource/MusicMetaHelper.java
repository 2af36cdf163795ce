/*
 * Holds logMetaEvent as a static method that takes the meta object as its first argument.
 */
package com.netease.cloudmusic.module.player.datasource;

public final class MusicMetaHelper {

    public static void logMetaEvent(MusicMeta _this, String event){
    }
}
