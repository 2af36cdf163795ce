/*
 * Mutable data holder pairing an animation id and path with an integer type.
 */
package com.netease.nmvideocreator.aveditor.meta

import com.netease.cloudmusic.INoProguard

data class ClipAnimationModel(var animateId: String,
                              var animatePath: String,
                              var animateType: Int
) : INoProguard
