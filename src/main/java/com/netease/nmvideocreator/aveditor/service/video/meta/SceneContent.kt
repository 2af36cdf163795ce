package com.netease.nmvideocreator.aveditor.service.video.meta

import java.io.Serializable

/**
 * Content of one scene of a scene list; kept with the scene's id and path in VideoSceneModel.
 */
class SceneContent : Serializable
