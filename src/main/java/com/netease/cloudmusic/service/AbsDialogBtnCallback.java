package com.netease.cloudmusic.service;

/**
 * What a dialog of the live module does when its buttons are pressed.
 */
public abstract class AbsDialogBtnCallback {
}
