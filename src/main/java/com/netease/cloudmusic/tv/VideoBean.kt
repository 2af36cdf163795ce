/*
 * Nested serializable data classes describe the path resource, content, video, urlInfo, url, where
 * each level defaults to a fresh instance yet stays nullable, so readers still need safe calls.
 */
package com.netease.cloudmusic.tv

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VideoBean(val resource: Resource? = Resource()) : INoProguard, Serializable {
    data class Resource(val content: Content? = Content()) : INoProguard, Serializable {
        data class Content(val video: Video? = Video()) : INoProguard, Serializable {
            data class Video(val urlInfo: UrlInfo? = UrlInfo()) : INoProguard, Serializable {
                data class UrlInfo(val url: String? = ""): INoProguard, Serializable
            }
        }
    }
}
