/*
 * Holds the arguments for a song URL request in read-only properties, which
 * SongUrlApi.getSongUrlInfos unpacks. Both constructors are private, so instances come only from
 * Builder.build. The secondary constructor copies every Builder getter into the primary one. The
 * lists and the map are stored as given, not copied.
 */
package com.netease.cloudmusic.audio.player.url

/**
 * @param ids 歌曲id
 * @param level 品质id
 * @param userIds 与ids一一对应的userId
 * @param isEnhance 播放时需要为true，下载需要为false
 */
class SongUrlParams private constructor(
    val ids: List<Long>,
    val level: Int,
    val userIds: List<Long>,
    val isEnhance: Boolean,
    val trialMode: Int,
    val sceneParams: String?,
    /**
     * Map<audioId, sourceId>
     */
    val sourceIdMap: Map<Long, String>?,
    val effects: List<String>?,
) {
    companion object

    /**
     * A chainable builder where each setter returns this. Values left unset fall back to empty ids
     * and userIds, level 0, enhance false, trialMode 1 and null for the optional fields.
     */
    class Builder {

        /**
         * If ids stays empty and enhance stays false, fetchSongUrlInfos fails when it reads ids[0]
         * for the download URL.
         */
        private var ids: List<Long> = emptyList()

        private var level: Int = 0
        /**
         * Must line up index by index with ids, because fetchSongUrlInfos reads userIds[j] for
         * each ids[j].
         */
        private var userIds: List<Long> = emptyList()
        private var enhance = false
        private var trialMode = 1
        private var sceneParams: String? = null
        private var sourceIdMap: Map<Long, String>? = null
        private var effects: List<String>? = null

        /**
         * Each call takes a snapshot of the builder's current values, so later setter calls do not
         * change SongUrlParams instances already built.
         */
        fun build(): SongUrlParams = SongUrlParams(this)

        fun getLevel() = level
        fun isEnhance() = enhance
        fun getIds() = ids
        fun getEffects() = effects
        fun getSceneParams() = sceneParams
        fun getSourceIdMap() = sourceIdMap
        fun getTrialMode() = trialMode
        fun getUserIds() = userIds

        fun setLevel(level: Int): Builder {
            this.level = level
            return this
        }

        fun setEnhance(enhance: Boolean): Builder {
            this.enhance = enhance
            return this
        }

        fun setIds(ids: List<Long>): Builder {
            this.ids = ids
            return this
        }

        fun setEffects(effects: List<String>?): Builder {
            this.effects = effects
            return this
        }

        fun setSceneParams(sceneParams: String?): Builder {
            this.sceneParams = sceneParams
            return this
        }

        fun setSourceIdMap(sourceIdMap: Map<Long, String>?): Builder {
            this.sourceIdMap = sourceIdMap
            return this
        }

        fun setTrialMode(trialMode: Int): Builder {
            this.trialMode = trialMode
            return this
        }

        fun setUserIds(userIds: List<Long>): Builder {
            this.userIds = userIds
            return this
        }
    }

    /**
     * Maps each Builder getter to the matching primary-constructor parameter. isEnhance() supplies
     * isEnhance.
     */
    private constructor(builder: Builder) : this(
        ids = builder.getIds(),
        level = builder.getLevel(),
        userIds = builder.getUserIds(),
        isEnhance = builder.isEnhance(),
        trialMode = builder.getTrialMode(),
        sceneParams = builder.getSceneParams(),
        sourceIdMap = builder.getSourceIdMap(),
        effects = builder.getEffects()
    )
}
