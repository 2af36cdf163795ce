/*
 * Carries the parameters of a paged podcast category query; refresh is transient, so serializers
 * honouring transient fields omit it.
 */
package com.netease.cloudmusic.podcast.repo.remote

import com.netease.cloudmusic.INoProguard
import kotlin.jvm.Transient

data class PodcastCategoryPageRequest(@Transient val refresh:Boolean, val parentId:String = "",
                                      val subId:String = "", val cursor:String? = "0", val limit:Long? = 20):INoProguard
