/*
 * Mutable bean tree for a content response. Content.data holds blocks, each block holds resources,
 * and each resource carries resource info, a corner icon and optional nested video and user data.
 * Every field defaults to null or zero, so readers must handle absent values. The companion keeps
 * one trace id shared by all instances.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.VideoInfo

class Content : INoProguard {
    var data:ContentDataBean? = null
    class ContentDataBean : INoProguard {
        var blocks:List<DataBean>? = null
    }

    class DataBean : INoProguard {
        var blockCode: String? = null
        var resources:List<WidgetsBean>? = null
        var title: String? = null
        var tvExtInfo: TvExtInfo? = null

        class TvExtInfo : INoProguard {
            var mlogChannelId: String? = null
        }

        class WidgetsBean : INoProguard {
            var resourceId: String? = null
            var resourceType: String? = null
            /**
             * Zero when unset, like the numeric fields of ResourceInfo, so a missing value cannot
             * be told apart from a real zero.
             */
            var biPosition = 0
            var resourceInfo: ResourceInfo? = null
            var channelId: String? = null
            var targetUrl: String? = null
            var cornerIcon: CornerIcon? = null
            var alg: String? = null

            class ResourceInfo : INoProguard {
                var mlogBaseDataType = 0
                var description: String? = null
                var playCount:Long = 0
                var name: String? = null
                var duration:Long = 0
                var coverImgUrl: String? = null
                var id: String? = null
                var url: String? = null
                var longTitle: String? = null
                var videoCoverUrl: String? = null
                var shortTitle: String? = null
                var innerCoverImgUrl: String? = null
                var iconUrl: String? = null
                var videoUrl: String? = null
                var resourceId: String? = null
                var text: String? = null
                var resource: Resource? = null
            }

            class CornerIcon : INoProguard {
                var iconUrl: String? = null
                var iconUrl2nd: String? = null
            }

            class Resource : INoProguard {
                /**
                 * Reuses VideoInfo's nested types, so this tree depends on their shape.
                 */
                var mlogBaseData: VideoInfo.MlogBaseData? = null
                var mlogExtVO: VideoInfo.MlogExtVO? = null
                var userProfile: UserProfile? = null

                class UserProfile : INoProguard {
                    /**
                     * A nullable boxed Long, unlike the primitive counters above, so a missing id
                     * stays null.
                     */
                    var userId: Long? = null
                    var nickname: String? = null
                }
            }
        }
    }

    companion object {
        /**
         * Static state: each value set through setXHeaderTraceId replaces the previous one for
         * every caller until it is set again.
         */
        private var xHeaderTraceId: String? = null
        
        fun getXHeaderTraceId(): String? = xHeaderTraceId
        
        fun setXHeaderTraceId(traceId: String?) {
            xHeaderTraceId = traceId
        }
    }
}
