package com.netease.cloudmusic.tv.activity.controller;

import android.view.ViewGroup;

/**
 * Supplies a ViewGroup as the container and receives the controller to bind.
 */
public interface ContainerProvider {
    void bindActions(TvPlayerController containerActions);

    ViewGroup getContainer();
}
