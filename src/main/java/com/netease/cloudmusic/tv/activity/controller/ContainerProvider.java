package com.netease.cloudmusic.tv.activity.controller;

import android.view.ViewGroup;

/**
 * Supplies a ViewGroup as the container and receives the ContainerActions to bind.
 */
public interface ContainerProvider {
    void bindActions(ContainerActions containerActions);

    ViewGroup getContainer();
}
