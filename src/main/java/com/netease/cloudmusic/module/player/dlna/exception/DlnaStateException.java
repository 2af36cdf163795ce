package com.netease.cloudmusic.module.player.dlna.exception;

/**
 * The renderer's state no longer matches what this player sent it, such as another app's song on
 * the selected device.
 */
public class DlnaStateException extends RuntimeException {
}
