/*
 * Holds the data for a weekly voice block. The block carries a list of Creative entries, and each
 * Creative carries a list of CreativeResource items that may wrap a Program. Fields are private
 * and reached only through setters and getters, several of which read or write a field other than
 * the one their name matches, so check the body before relying on a name. VoiceWeekSubItem and
 * VoiceWeekItem read this data through getResources and getProgram.
 */
package com.netease.cloudmusic.music.biz.voice.home.recommend.viewholder.weekNew

import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.music.biz.voice.home.common.VoiceBlock
import com.netease.cloudmusic.music.biz.voice.home.common.block.BlockTitle

class VoiceWeekBlock : VoiceBlock() {

    var creatives: List<Creative>? = null
    var title: BlockTitle? = null

    var canClose: Boolean = false

    var autoPlay: Boolean = false


    /**
     * One creative card. Its resource list lives in resources2, while the field named resources is
     * a plain string.
     */
    class Creative {

        private var resources: String? = null
        private var desc: String? = null
        private var coverUrl: String? = null
        private var title: String? = null
        private var resources2: List<CreativeResource>? = null
        /**
         * Nullable but starts at 0, so it reads as 0 until setPriority stores another value, which
         * may be null.
         */
        private var priority: Int? = 0

        /**
         * Returns resources2, which only setResources writes, so callers get exactly that list or
         * null.
         */
        fun getResources(): List<CreativeResource>? = resources2

        fun setDesc(b1: String?) {
            desc = b1
        }

        fun setCoverUrl(c: String?) {
            coverUrl = c
        }

        /**
         * Writes the string field resources, not title.
         */
        fun setTitle2(a1: String?) {
            resources = a1
        }

        fun setPriority(f: Int?) {
            priority = f
        }

        fun setResources(e: List<CreativeResource>?) {
            resources2 = e
        }

        /**
         * Writes title, which has no getter in Creative.
         */
        fun setLinkUrl(d: String?) {
            title = d
        }
    }

    /**
     * One entry inside a creative. VoiceWeekItem.provideVoices keeps only entries whose program is
     * non-null.
     */
    class CreativeResource {
        private var id: String? = null
        private var title: String? = null
        private var subtitle: String? = null
        private var coverUrl: String? = null
        private var summary: String? = null
        /**
         * Starts as an empty list, so getTags returns non-null until setTags is given null.
         */
        private var tags: List<String>? = emptyList()
        private var author: String? = null
        private var label: String? = null
        private var url: String? = null
        private var badge: String? = null
        private var program: Program? = null
        private var type: String? = null
        private var source: String? = null
        private var liked: Boolean = false
        private var id2: String? = null
        private var reason: String? = null
        private var trace: String? = null
        /**
         * playCount and position are non-null and default to 0 when never set.
         */
        private var playCount: Long = 0
        private var position: Int = 0

        fun setSubtitle(c: String?) {
            subtitle = c
        }

        fun setReason(p: String?) {
            reason = p
        }

        fun setLiked(n: Boolean) {
            liked = n
        }

        /**
         * Returns id2, which setId writes. The field id holds the setName value and is returned by
         * getName.
         */
        fun getId(): String? {
            return id2
        }

        fun getProgram(): Program? = program

        fun getPosition(): Int = position

        fun getCoverUrl(): String? = coverUrl

        fun getTags(): List<String>? = tags

        fun getAuthor(): String? = author

        fun getName(): String? {
            return id
        }

        fun getPlayCount(): Long = playCount

        fun getUrl(): String? {
            return url
        }

        /**
         * Returns title, which setTitle3 writes.
         */
        fun getTitle2(): String? = title

        fun setType(k: String?) {
            type = k
        }

        fun setSource(l: String?) {
            source = l
        }

        fun setId(m: String?) {
            id2 = m
        }

        fun setSummary(e: String?) {
            summary = e
        }

        fun setProgram(k: Program?) {
            program = k
        }

        fun setPosition(s: Int) {
            position = s
        }

        fun setCoverUrl(d: String?) {
            coverUrl = d
        }

        fun setTags(f: List<String>?) {
            tags = f
        }

        fun setAuthor(g: String?) {
            author = g
        }

        fun setTrace(q: String?) {
            trace = q
        }

        fun setName(a1: String?) {
            id = a1
        }

        fun setPlayCount(r: Long) {
            playCount = r
        }

        fun setUrl(i: String?) {
            url = i
        }

        fun setLabel(h: String?) {
            label = h
        }

        fun setBadge(j: String?) {
            badge = j
        }

        fun setTitle3(b1: String?) {
            title = b1
        }
    }
}
