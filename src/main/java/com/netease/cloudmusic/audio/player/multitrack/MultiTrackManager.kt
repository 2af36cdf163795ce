/*
 * Tracks the multi-track (K-song) feature: it flags songs that have a separate vocal track, keeps
 * the on/off switch in the KSONG_SP preferences and mirrors it into a LiveData. Flagging and URL
 * lookup are blocking requests parsed by the nested VocalListParser and AudioDetailParser. enable
 * and disable persist the switch, then send message 102 with the new boolean to the play service.
 * persistOpen and persistClosed only persist and post, for callers that need no service message,
 * while setVoiceRate likewise stores the rate and sends message 103.
 */
package com.netease.cloudmusic.audio.player.multitrack

import androidx.lifecycle.LifeLiveData
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.SongUrlInfo
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.exception.HttpCodeException
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.utils.JsonUtils
import com.netease.cloudmusic.utils.MiscMusicHelper
import com.netease.cloudmusic.utils.PlayerManager
import com.netease.cloudmusic.utils.PreferenceHelper
import com.netease.cloudmusic.utils.sendServiceMessage
import org.json.JSONException
import org.json.JSONObject

object MultiTrackManager {
    private val multiTrackEnabled = LifeLiveData<Boolean>()

    private var lastPostedMultiTrackState: Boolean? = null

    @Synchronized
    private fun setMultiTrackState(isOpen: Boolean) {
        // postValue is posted only when the state differs from the last one posted, so repeated
        // calls with the same state do not re-notify observers.
        if (lastPostedMultiTrackState != isOpen) {
            lastPostedMultiTrackState = isOpen
            multiTrackEnabled.postValue(isOpen)
        }
    }

    /**
     * Sends all song ids in one request and sets isHasMultiTrack in place on the given MusicInfo
     * objects, returning the same list. Songs missing from the reply keep their current flag. On a
     * caught HTTP, network, JSON or number error, no flags change, because the flag loop only runs
     * after parsing succeeds. For example, ids [1, 2] with a reply listing only song 1 as true
     * sets song 1 to true and leaves song 2 as it was.
     */
    fun addMultiTrackFlags(musics: List<MusicInfo>?): List<MusicInfo> {
        // Null or empty input returns an empty list without making any request.
        if (musics == null || musics.isEmpty()) {
            return emptyList()
        }

        try {
            val songIds = ArrayList<String>()
            musics.forEach {
                songIds.add(it.id.toString())
            }

            val songs = mutableMapOf<Long, Boolean>()

            //发起请求
            RequestFactory.createUrlRequest("music/multi/terminal/song/freely/sing/get")
                .addObjectParams("songIds",JsonUtils.toJsonArray(songIds).toString())
                .execute(VocalListParser(songs))

            musics.forEach {
                // Checked with containsKey so only ids present in the reply are overwritten.
                if (songs.containsKey(it.id)) {
                    it.isHasMultiTrack = songs[it.id] == true
                }
            }
        } catch (e: HttpCodeException) {
            e.printStackTrace()
        } catch (e: NetworkException2) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        return musics
    }

    fun disable() {
        persistClosed()
        NeteaseMusicApplication.getInstance().sendMessageToService(102, 0, 0, false)
    }

    fun persistClosed() {
        PreferenceHelper.getNamedPreferences("KSONG_SP")
            .edit()
            .putBoolean("IS_OPEN", false)
            .apply()
        setMultiTrackState(false)
    }

    fun getMultiTrackEnabled(): LifeLiveData<Boolean> {
        return multiTrackEnabled
    }

    /** The K-song (multi-track) switch state the song cards observe. */
    fun getKSongOpenState(): LifeLiveData<Boolean> = getMultiTrackEnabled()

    fun getVoiceRate(): Float {
        return PreferenceHelper.getNamedPreferences("KSONG_SP")
            .getFloat("VOICE_RATE", 0.4f)
    }

    fun isOpen(): Boolean {
        return PreferenceHelper.getNamedPreferences("KSONG_SP")
            .getBoolean("IS_OPEN", false)
    }

    /** The call form the play entrance uses for isOpen. */
    fun isEnabled(): Boolean = isOpen()

    fun isCurrentSongMultiTrack(): Boolean {
        // True only when the switch is on and the player's current song was flagged by
        // addMultiTrackFlags.
        return isOpen() && PlayerManager.getInstance().currentMusicInfo?.isHasMultiTrack == true
    }

    fun isInSingAbTest(): Boolean {
        val service = ServiceFacade.get(IABTestManager::class.java)
        // Defaults to group c when the A/B service is missing or returns null, so only an explicit
        // t1 assignment counts as being in the test.
        var group = "c"
        service?.let {
            group = it.checkBelongToWhichGroup("Sing_abtest") ?: group
        }
        return "t1" == group
    }

    fun enable() {
        persistOpen()
        NeteaseMusicApplication.getInstance().sendMessageToService(102, 0, 0, true)
    }

    fun persistOpen() {
        val playMode = MiscMusicHelper.getCurrentPlayMode(2)
        //当前播放模式不为1或3时通知播放服务
        if (playMode != 3 && playMode != 1) {
            sendServiceMessage(
                9,
                1,
                0,
                null
            )
        }
        PreferenceHelper.getNamedPreferences("KSONG_SP")
            .edit()
            .putBoolean("IS_OPEN", true)
            .apply()
        setMultiTrackState(true)
    }

    /**
     * Returns null on any caught error, and also when the reply holds no multi-track entry for
     * musicId.
     */
    fun fetchSongUrl(musicId: String): SongUrlInfo? {
        try {
            return RequestFactory.createUrlRequest("music/multi/terminal/song/freely/sing/detail")
                .addObjectParams("songIds", "[$musicId]")
                .execute(AudioDetailParser(musicId))
        } catch (e: HttpCodeException) {
            e.printStackTrace()
        } catch (e: NetworkException2) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return null
    }

    fun setVoiceRate(rate: Float) {
        PreferenceHelper.getNamedPreferences("KSONG_SP")
            .edit()
            .putFloat("VOICE_RATE", rate)
            .apply()
        NeteaseMusicApplication.getInstance().sendMessageToService(103, 0, 0, rate)
    }

    /**
     * Fills the caller's map with songId to hasMultiTrack; a repeated songId keeps the last value,
     * and a non-numeric songId throws NumberFormatException up to addMultiTrackFlags.
     */
    class VocalListParser(val map: MutableMap<Long, Boolean>) : JsonParser<Unit> {
        override fun parse(json: JSONObject) {
            parseVocalList(json)
        }

        fun parseVocalList(json: JSONObject) {
            // A null or missing data or vocalList field leaves the map empty without error.
            if (!json.isNull("data")) {
                val dataJsonObj = json.getJSONObject("data")
                if (!dataJsonObj.isNull("vocalList")) {
                    val songArr = dataJsonObj.getJSONArray("vocalList")
                    val count = songArr.length()
                    for (i in 0 until count) {
                        val songJObj = songArr.getJSONObject(i)
                        val songId = songJObj.getString("songId").toLong()
                        val hasMultiTrack = songJObj.getBoolean("hasMultiTrack")
                        map[songId] = hasMultiTrack
                    }
                }
            }
        }

    }

    /**
     * Matches entries by comparing the songId string with the given id, so 123 and 0123 do not
     * match.
     */
    class AudioDetailParser(val songId: String) : JsonParser<SongUrlInfo?> {
        override fun parse(json: JSONObject): SongUrlInfo? {
            return parseAudioDetail(json)
        }

        @Throws(JSONException::class, NumberFormatException::class)
        private fun parseAudioDetail(json: JSONObject): SongUrlInfo? {
            if (!json.isNull("data")) {
                val dataJsonObj = json.getJSONObject("data")
                if (!dataJsonObj.isNull("audioDetailList")) {
                    val songArr = dataJsonObj.getJSONArray("audioDetailList")
                    val count = songArr.length()
                    for (i in 0 until count) {
                        val songJObj = songArr.getJSONObject(i)
                        // A matching entry without multiTrack is skipped and the loop goes on, so
                        // a later duplicate entry can still supply the URL; the first match that
                        // has multiTrack wins.
                        if (songJObj.getString("songId") == songId) {
                            //反序列化该songId对应的'多音轨的音频url'信息
                            if (!songJObj.isNull("multiTrack")) {
                                val multiJObj = songJObj.getJSONObject("multiTrack")
                                val ret = SongUrlInfo()
                                // Code 200 is set here rather than read from the reply.
                                ret.code = 200
                                ret.id = songJObj.getLong("songId")
                                ret.type = multiJObj.getString("type")
                                ret.url = multiJObj.getString("url")
                                ret.time = multiJObj.getInt("time")
                                ret.size = multiJObj.getLong("size")
                                ret.md5 = multiJObj.getString("md5")
                                ret.level = multiJObj.getString("level")
                                ret.br = multiJObj.getInt("br")
                                return ret
                            }
                        }
                    }
                }
            }


            return null
        }

    }
}
