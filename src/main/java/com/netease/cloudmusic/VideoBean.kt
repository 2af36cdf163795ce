/*
 * VideoBean holds one playable video as a nested tree (Data, Resource, Content, Video, UrlInfo),
 * plus playback and related-song flags kept beside it. The two factory methods build the whole
 * tree from an MV record or an MV card: they set the title, cover, duration, author name and id,
 * and a UrlInfo that carries the id and the type "mv". Video and UrlInfo implement the player
 * interfaces, but most of their members return fixed defaults; only duration, cover, play URL info
 * and uuid hold real data. UrlInfo.isValidate decides whether a stored URL can still be used,
 * based on its URL, its size and its age.
 */
package com.netease.cloudmusic

import android.os.SystemClock
import com.netease.cloudmusic.meta.IVideoAndMvResource
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.MvResourceInfo
import com.netease.cloudmusic.meta.ResolutionInfo
import com.netease.cloudmusic.meta.metainterface.IPlayUrlInfo
import com.netease.cloudmusic.meta.virtual.VideoTag
import com.netease.cloudmusic.tv.artist.artistresource.resourcedetail.beans.MvCardVO
import com.netease.cloudmusic.utils.StringUtils
import java.io.Serializable
import java.util.ArrayList

class VideoBean : Serializable, INoProguard {

    var data: Data? = null

    var isPlaying:Boolean = false

    var relateSongId:Long? = null

    var sourceSongId:Long? = null

    var relateSongPlayable = false

    @Transient
    var relateSongMusic: MusicInfo? = null

    class Data : Serializable, INoProguard {
        var resource: Resource? = null
        /**
         * Stays 0 unless set; both factories set it to 2.
         */
        var type = 0

        /**
         * 视频资源具体实体
         */
        class Resource : Serializable, INoProguard {
            var content: Content? = null
            /**
             * The factories store the same id here and in UrlInfo.id, so getUuId() on the video
             * matches this value.
             */
            var id: String? = null
            var profile: Profile? = null
            var subed: Boolean? = null

            /**
             * 视频具体信息
             */
            class Content : Serializable, INoProguard {
                var text: String? = null
                var title: String? = null
                var video: Video? = null

                /**
                 * 视频点播信息
                 */
                class Video : Serializable, INoProguard, IVideoAndMvResource<Video, Video.UrlInfo> {
                    /**
                     * This and the other getters below that return 0, false or null give fixed
                     * values; only getDuration, getPlayUrlInfo, getCoverUrl and getUuId read
                     * stored state.
                     */
                    override fun getVideoAndMvType(): Int {
                        return 0
                    }

                    override fun getPublishTime(): String? {
                        return null
                    }

                    override fun getDuration(): Int {
                        return duration
                    }

                    override fun getGroup(): ArrayList<VideoTag>? {
                        return null
                    }

                    override fun getLikeCount(): Int {
                        return 0
                    }

                    /**
                     * Never returns null. When urlInfo is unset, each call builds a new, empty
                     * UrlInfo that is not stored, so changes made to the returned object are lost
                     * and its getPlayUrl() gives "".
                     */
                    override fun getPlayUrlInfo(): UrlInfo {
                        return urlInfo ?: UrlInfo()
                    }

                    /**
                     * Like every setter in Video except setPlayUrlInfo, setCoverUrl and
                     * setDuration, this discards its argument, so like, subscription, count, alg,
                     * scm and id values cannot be kept on a Video.
                     */
                    override fun setSubscribed(subscribed: Boolean) {
                    }

                    override fun getCommentCount(): Int {
                        return 0
                    }

                    override fun getResType(): Int {
                        return 0
                    }

                    override fun getPlayCount(): Int {
                        return 0
                    }

                    override fun getTitle(): String? {
                        return null
                    }

                    override fun getAvatars(): ArrayList<String>? {
                        return null
                    }

                    /**
                     * Always 0, so callers cannot tell videos apart by this id; getUuId carries
                     * the identifying string.
                     */
                    override fun getId(): Long {
                        return 0
                    }

                    /**
                     * Passing null clears the info, and getPlayUrlInfo then falls back to a fresh
                     * empty UrlInfo.
                     */
                    override fun setPlayUrlInfo(playUrlInfo: UrlInfo?) {
                        urlInfo = playUrlInfo
                    }

                    override fun setAlg(alg: String) {
                    }

                    override fun setCommentCount(commentCount: Int) {
                    }

                    override fun getThreadId(): String? {
                        return null
                    }

                    /**
                     * Copies nothing; the target keeps its own cover, duration and urlInfo.
                     */
                    override fun copy(resource: Video?) {
                    }

                    override fun setLiked(isLiked: Boolean) {
                    }

                    override fun getShareCount(): Int {
                        return 0
                    }

                    override fun getAlg(): String? {
                        return null
                    }

                    override fun getSubCount(): Int {
                        return 0
                    }

                    override fun getCreatorName(): String? {
                        return null
                    }

                    override fun setSubCount(subCount: Int) {
                    }

                    override fun setId(id: Long) {
                    }

                    override fun setLikeCount(likeCount: Int) {
                    }

                    override fun isSubscribed(): Boolean {
                        return false
                    }

                    override fun getDesc(): String? {
                        return null
                    }

                    override fun setShareCount(count: Int) {
                    }

                    override fun getLogType(): String? {
                        return null
                    }

                    override fun getLogId(): String? {
                        return null
                    }

                    override fun setScm(scm: String) {
                    }

                    override fun getScm(): String? {
                        return null
                    }

                    override fun isLiked(): Boolean {
                        return false
                    }

                    override fun getCoverUrl(): String? {
                        return coverUrl
                    }

                    override fun isDownloaded(): Boolean {
                        return false
                    }

                    /**
                     * Both sameResource overloads return false, so no Video ever counts as the
                     * same resource as anything, itself included.
                     */
                    override fun sameResource(threadId: String, type: Int): Boolean {
                        return false
                    }

                    override fun sameResource(resource: IVideoAndMvResource<*, *>?): Boolean {
                        return false
                    }

                    /**
                     * Returns "" when urlInfo or its id is null; after either factory it is the MV
                     * id string.
                     */
                    override fun getUuId(): String {
                        return urlInfo?.id ?: ""
                    }

                    fun setCoverUrl(coverUrl: String?) {
                        this.coverUrl = coverUrl
                    }

                    fun setDuration(durationTime: Int) {
                        this.duration = durationTime
                    }

                    /**
                     * Set through setDuration; fromMvResource fills it with toInt() of the source
                     * duration, fromMvCard passes the source value as is.
                     */
                    private var duration = 0
                    private var coverUrl: String? = null
                    /**
                     * Public, so it can be set directly as well as through setPlayUrlInfo; the
                     * factories assign it this way.
                     */
                    var urlInfo: UrlInfo? = null

                    /**
                     * 视频播放地址信息
                     */
                    class UrlInfo : Serializable, INoProguard,IPlayUrlInfo {
                        var id: String? = null
                        var url: String? = null
                        var type: String? = null
                        /**
                         * Nullable, but getLength reports null as 0, which still passes the size
                         * check in isValidate.
                         */
                        var size: Long? = null

                        /**
                         * Like the other fixed overrides in UrlInfo, this ignores the fields; in
                         * particular getVideoId is always 0 even when id holds a numeric string.
                         */
                        override fun isLocal(): Boolean {
                            return false
                        }

                        override fun getCode(): Int {
                            return 0
                        }

                        override fun getResType(): Int {
                            return 0
                        }

                        override fun getThreadId(): String? {
                            return null
                        }

                        override fun getVideoId(): Long {
                            return 0
                        }

                        override fun setHasRetry(hasRetry: Boolean) {
                        }

                        override fun shouldPay(): Boolean {
                            return false
                        }

                        override fun getUrlTime(): Long {
                            return 0
                        }

                        override fun isHasRetry(): Boolean {
                            return false
                        }

                        /**
                         * Always false, whatever resolution list or target rate is given.
                         */
                        override fun checkIfGetFromServer(serverBrs: List<ResolutionInfo>, targetBr: Int): Boolean {
                            return false
                        }

                        override fun setBr(br: Int) {
                        }

                        /**
                         * Reported as the bit rate through getBr; setBr leaves it unchanged.
                         */
                        var resolution = 0
                        /**
                         * isValidate subtracts this from SystemClock.elapsedRealtime(), which
                         * counts milliseconds since boot, so it must come from that same clock and
                         * not from wall-clock time.
                         */
                        var urlUpdateTime: Long? = null
                        /**
                         * Given in seconds; isValidate turns it into milliseconds and allows only
                         * half of it.
                         */
                        var validityTime: Long? = null

                        override fun getVideoUUId(): String {
                            return this.id ?: ""
                        }

                        override fun getVideoType(): String? {
                            return type;
                        }

                        override fun getBr(): Int {
                            return resolution
                        }

                        override fun getPlayUrl(): String {
                            return url ?: ""
                        }

                        override fun getLength(): Long {
                           return size ?: 0
                        }

                        /**
                         * The URL counts as usable only if it is not blank, the length is not
                         * negative and, when both timestamps are set, less than half the validity
                         * period has passed. For example, with validityTime 600 and urlUpdateTime
                         * 1,000,000, the limit is 300,000 ms: at elapsed 1,250,000 the difference
                         * is 250,000, so it is valid, and at 1,300,000 it is not, because the
                         * comparison is strict.
                         */
                        override fun isValidate(): Boolean {
                            val hasUrl = StringUtils.isNotBlank(this.getPlayUrl())
                            val hasSize = this.getLength() >= 0
                            // 地址在有效期（秒）过半之前视为可用
                            val isContinueFlag = if (urlUpdateTime == null || validityTime == null) {
                                true
                            } else {
                                val present = SystemClock.elapsedRealtime()
                                // The division is on whole numbers, so an odd number of seconds
                                // rounds down: 7 s gives 3,500 ms.
                                val isContinue = present - urlUpdateTime!! < validityTime!! * 1000 / 2;
                                isContinue

                            }

                            return hasUrl && hasSize && isContinueFlag
                        }
                    }
                }
            }

            class Profile : Serializable, INoProguard {
                var nickname: String? = null
            }
        }
    }

    companion object BeanFactory {
        private const val serialVersionUID = 1269454233660500451L

        /**
         * Maps an MV resource onto the tree and sets Data.type to 2. Each call builds a new,
         * independent bean; both ids come from mvId, and the video's duration uses toInt() of the
         * source duration.
         */
        fun fromMvResource(mvResource: MvResourceInfo): VideoBean {
            return VideoBean().apply {
                data = Data().apply {
                    resource = Data.Resource().apply {
                        content = Data.Resource.Content().apply {
                            title = mvResource.title
                            video = Data.Resource.Content.Video().apply {
                                setCoverUrl(mvResource.coverUrl)
                                setDuration(mvResource.duration.toInt())
                                urlInfo = Data.Resource.Content.Video.UrlInfo().apply {
                                    id = mvResource.mvId
                                    type = "mv"
                                }
                            }
                        }
                        profile = Data.Resource.Profile().apply {
                            // Takes the authors' names, drops blank ones and joins the rest with
                            // joinToString's default ", " separator: names "A", " ", "B" give "A,
                            // B". A null author list leaves the nickname null, and a list of only
                            // blank names gives "".
                            nickname = mvResource.authors
                                ?.map { it.authorName }
                                ?.filter { !it.isBlank() }
                                ?.let {
                                    it.joinToString()
                                }
                        }
                        id = mvResource.mvId
                    }
                    type = 2
                }
            }
        }

        /**
         * Same shape as fromMvResource, but the numeric card id is turned into a string for both
         * Resource.id and UrlInfo.id, the duration is passed without conversion, and the nickname
         * is the card's single artistName taken as is.
         */
        fun fromMvCard(mvResource: MvCardVO): VideoBean {
            return VideoBean().apply {
                data = Data().apply {
                    resource = Data.Resource().apply {
                        content = Data.Resource.Content().apply {
                            title = mvResource.title
                            video = Data.Resource.Content.Video().apply {
                                setCoverUrl(mvResource.coverUrl)
                                setDuration(mvResource.duration)
                                urlInfo = Data.Resource.Content.Video.UrlInfo().apply {
                                    id = mvResource.id.toString()
                                    type = "mv"
                                }
                            }
                        }
                        profile = Data.Resource.Profile().apply {
                            nickname = mvResource.artistName
                        }
                        id = mvResource.id.toString()
                    }
                    type = 2
                }
            }
        }
    }
}
