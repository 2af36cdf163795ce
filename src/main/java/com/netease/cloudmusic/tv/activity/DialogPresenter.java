/*
 * Dialog contract: show() plus a suspending awaitConfirm that resumes with a Boolean.
 */
package com.netease.cloudmusic.tv.activity;

import kotlin.coroutines.Continuation;

public interface DialogPresenter {

    Object awaitConfirm(Continuation<? super Boolean> $completion);

    void show();
}
