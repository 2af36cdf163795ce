/*
 * Lets an activity hold one nullable SceneWrapper for SceneUtils to read and clear.
 */
package com.netease.cloudmusic.utils.scene;

import androidx.annotation.Nullable;

public interface SceneHolder {
    @Nullable
    SceneWrapper getScene();
    void setScene(@Nullable SceneWrapper sceneWrapper);
}
