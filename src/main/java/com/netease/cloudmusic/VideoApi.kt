/*
 * Groups the video network calls with the helpers that turn their JSON into beans.
 * fetchPlayingList, fetchMlogDetail and fetchRecommendMlogs each build a URL request and hand the
 * body to a parser. The parsers call back into applyVideoInfo, fillRelateSong and fetchMvUrl to
 * finish MV entries. fillVideoInfo fills the nested VideoBean layout from a resource's data block,
 * then fillRelateSong attaches the first related song as a MusicInfo. fetchMvUrl and
 * parseMvUrlInfo resolve a playable MV address, and fetchMvUrl returns null rather than throwing
 * when the call fails.
 */
package com.netease.cloudmusic

import com.netease.cloudmusic.meta.Album
import com.netease.cloudmusic.meta.Artist
import com.netease.cloudmusic.meta.Author
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.MvResourceInfo
import com.netease.cloudmusic.meta.virtual.MVUrlInfo
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.datapackage.DataPackageProxy
import com.netease.cloudmusic.network.request.ApiRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

object VideoApi {
    
    /**
     * 填充视频信息
     */
    private fun fillVideoInfo(videoJson: JSONObject, bean: VideoBean) {
        // Reuses the existing video object or starts a new one. It is assigned back only after the
        // parent levels exist.
        val video = bean.data?.resource?.content?.video ?: VideoBean.Data.Resource.Content.Video()
        
        // Expects the resource object itself and reads name, id, artistName, cover and duration
        // from its data child. getJSONObject throws JSONException when data is absent; the parsers
        // avoid this by checking isNull first.
        val songObject = videoJson.getJSONObject("data")
        val title = songObject.optString("name", "")
        val userId = songObject.optString("id", "")
        val nickname = songObject.optString("artistName", "")
        val coverImgUrl = songObject.optString("cover", "")
        val duration = songObject.optLong("duration", 0)
        
        video.coverUrl = coverImgUrl
        video.duration = duration.toInt()
        
        if (bean.data == null) {
            bean.data = VideoBean.Data()
        }
        
        if (bean.data?.resource == null) {
            bean.data?.resource = VideoBean.Data.Resource()
        }
        
        bean.data?.resource?.id = userId
        
        // As in PlayingListParser, title and nickname only land when content or profile had to be
        // created, so mapped values are not overwritten.
        if (bean.data?.resource?.content == null) {
            bean.data?.resource?.content = VideoBean.Data.Resource.Content().apply {
                this.title = title
            }
        }
        
        if (bean.data?.resource?.profile == null) {
            bean.data?.resource?.profile = VideoBean.Data.Resource.Profile().apply {
                this.nickname = nickname
            }
        }
        
        bean.data?.resource?.content?.video = video
        
        // The related song is read from the same data block, so that block's id, cover, name and
        // artists can also become the song's MvResourceInfo.
        fillRelateSong(songObject, bean)
    }
    
    /**
     * 填充相关歌曲信息
     */
    fun fillRelateSong(data: JSONObject, bean: VideoBean) {
        try {
            // Only the first relateSong entry is used. Every missing piece (no array, empty array,
            // non-object entry, no id) returns without touching the bean.
            if (data.isNull("relateSong")) return
            val relateSong = data.optJSONArray("relateSong")
            if (relateSong == null || relateSong.length() == 0) return
            val obj = relateSong.optJSONObject(0) ?: return
            val relateSongId = obj.optLong("id", Long.MIN_VALUE)
            if (relateSongId == Long.MIN_VALUE) return
            
            bean.relateSongId = relateSongId
            val status = obj.optInt("status", 0)
            val fee = obj.optInt("fee", 0)
            // Playable means a non-negative status and a fee other than 4. For example, status 0
            // with fee 8 gives true, while status -1 gives false.
            bean.relateSongPlayable = status >= 0 && fee != 4
            
            val musicInfo = parseMusicInfo(obj)
            bean.relateSongMusic = musicInfo
            if (musicInfo != null) {
                // MvResourceInfo is only set when the MV block has a non-blank id.
                val edtId = data.optString("id", "")
                if (edtId.isNotBlank()) {
                    musicInfo.mvResourceInfo = MvResourceInfo(edtId,
                        data.optString("cover", ""),
                        data.optString("name", ""),
                        parseAuthors(data.optJSONArray("artists")),
                        data.optLong("duration", 0))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    
    /**
     * 解析音乐信息
     */
    fun parseMusicInfo(song: JSONObject): MusicInfo? {
        // Returns null when the song has no id or when any step throws, so callers treat null as
        // no usable song.
        return try {
            val musicInfo = MusicInfo()
            
            // 解析基本信息
            musicInfo.id = song.optLong("id", Long.MIN_VALUE)
            if (musicInfo.id == Long.MIN_VALUE) return null
            
            musicInfo.musicName = song.optString("name", "")
            
            // 解析艺人信息
            val artists = Artist.parseSimpleArtists(song.optJSONArray("artists"))
            if (artists != null && artists.isNotEmpty()) {
                musicInfo.setArtistsForIArtistList(artists)
            }
            
            // 解析专辑信息
            val albumObject = song.optJSONObject("album")
            if (albumObject != null) {
                musicInfo.album = Album.parseSimpleAlbum(albumObject)
            }
            
            musicInfo.duration = song.optInt("duration", 0)
            
            musicInfo
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 确保基础数据结构
     */
    fun ensureVideoStructure(videoBean: VideoBean) {
        if (videoBean.data == null) {
            videoBean.data = VideoBean.Data()
        }
        if (videoBean.data?.resource == null) {
            videoBean.data?.resource = VideoBean.Data.Resource()
        }
        if (videoBean.data?.resource?.content == null) {
            videoBean.data?.resource?.content = VideoBean.Data.Resource.Content()
        }
        // Unlike the fill methods, this always replaces the video object with a new one, even when
        // one already existed.
        videoBean.data?.resource?.content?.video = VideoBean.Data.Resource.Content.Video()
    }

    /**
     * Public entry point to the private fillVideoInfo, called from the parsers with VideoApi
     * itself as the receiver.
     */
    fun applyVideoInfo(e: VideoApi, videoJson: JSONObject, bean: VideoBean) {
        e.fillVideoInfo(videoJson, bean)
    }

    private fun parseAuthors(array: JSONArray?): List<Author>? {
        // Returns null rather than an empty list, both for a missing or empty array and when every
        // entry is skipped. Entries that are not objects or have a blank name are dropped, and a
        // missing id becomes 0.
        if (array == null || array.length() == 0) return null
        val list = mutableListOf<Author>()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            val id = obj.optLong("id", 0L)
            val name = obj.optString("name", "")
            if (name.isNotBlank()) {
                list.add(Author(id, name))
            }
        }
        return if (list.isEmpty()) null else list
    }
    
    // ========== 网络请求 ==========
    
    fun fetchMvUrl(songId: Long, resolution: Int, play: Boolean): MVUrlInfo? {
        return try {
            // For example, play=true, songId 123 and resolution 1080 give
            // song/enhance/play/mv/url?id=123&r=1080. When an operator name is available, &sp= and
            // that name are appended.
            var url = String.format(
                "song/enhance/%s/mv/url?id=%s&r=%d",
                if (play) "play" else "download", songId.toString(), resolution)
            val operatorCode = DataPackageProxy.getOperatorName()
            if (operatorCode != null) url = "$url&sp=$operatorCode"
            val body = RequestFactory.createUrlRequest(url).executeForString()
            val jsonObject = JSONObject(body)
            val code = jsonObject.getInt("code")
            // Only code 200 with a non-null data object yields a result. Other codes are passed to
            // ApiRequest.checkHttpCode and then give null, and any thrown error is printed and
            // also gives null.
            if (code == 200) {
                if (!jsonObject.isNull("data")) parseMvUrlInfo(jsonObject.getJSONObject("data")) else null
            } else {
                ApiRequest.checkHttpCode(code, null)
                null
            }
        } catch (t: Throwable) {
            t.printStackTrace(); null
        }
    }
    
    @Throws(JSONException::class)
    fun parseMvUrlInfo(json: JSONObject?): MVUrlInfo {
        val mvUrlInfo = MVUrlInfo()
        // Each field is copied only when present and not JSON null, so absent keys leave the
        // MVUrlInfo defaults.
        if (json == null) return mvUrlInfo
        
        if (!json.isNull("size")) mvUrlInfo.size = json.getLong("size")
        if (!json.isNull("r")) mvUrlInfo.br = json.getInt("r")
        // br is read after r, so br wins when both are present. For example, {"r":720,"br":1080}
        // leaves br at 1080.
        if (!json.isNull("br")) mvUrlInfo.br = json.getInt("br")
        if (!json.isNull("point")) mvUrlInfo.point = json.getInt("point")
        if (!json.isNull("flag")) mvUrlInfo.flag = json.getInt("flag")
        if (!json.isNull("url")) mvUrlInfo.url = json.getString("url")
        if (!json.isNull("md5")) mvUrlInfo.md5 = json.getString("md5")
        if (!json.isNull("id")) mvUrlInfo.id = json.getLong("id")
        if (!json.isNull("code")) mvUrlInfo.code = json.getInt("code")
        if (!json.isNull("fee")) mvUrlInfo.fee = json.getInt("fee")
        if (!json.isNull("expi")) mvUrlInfo.setExpi(json.getInt("expi"))
        if (!json.isNull("mvFee")) mvUrlInfo.mvFee = json.getInt("mvFee")
        if (!json.isNull("st")) mvUrlInfo.st = json.getInt("st")
        if (!json.isNull("msg")) mvUrlInfo.msg = json.getString("msg")
        
        if (!json.isNull("promotionVo")) {
            val promo = json.getJSONObject("promotionVo")
            if (!promo.isNull("btnTitle")) mvUrlInfo.payBtnContent = promo.optString("btnTitle")
            if (!promo.isNull("orpheusUrl")) mvUrlInfo.payUrl = promo.optString("orpheusUrl")
        }
        return mvUrlInfo
    }
    
    /**
     * The body is parsed by PlayingListParser and the result is cast to VideoListBean.
     */
    @Throws(IOException::class, JSONException::class)
    fun fetchPlayingList(limit: Int): VideoListBean = RequestFactory.createUrlRequest("music/multi/terminal/mv/playing/list")
        .addObjectParams("limit", limit)
        .execute(PlayingListParser) as VideoListBean
    
    /**
     * id and resolution are also handed to MvDetailParser, which may need them to fetch the MV URL
     * itself.
     */
    fun fetchMlogDetail(id: String?, type: String?, resolution: Int?): VideoBean = RequestFactory.createUrlRequest("mlog/detail/v1")
        .addObjectParams("id", id)
        .addObjectParams("type", type)
        .execute(MvDetailParser(id, resolution)) as VideoBean
    
    fun fetchRecommendMlogs(id: String?, type: String?, channelId: String?, limit: Int, lastRcmdResId: String?, lastRcmdResType: String?): VideoListBean {
        // extInfo is always sent, as an empty JSON object when no channelId is given.
        val extInfo = JSONObject()
        channelId?.let {
            try {
                extInfo.put("channelId", it)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val request = RequestFactory.createUrlRequest("mlog/rcmd/v3")
            .addObjectParams("id", id)
            .addObjectParams("type", type)
            .addObjectParams("extInfo", extInfo.toString())
            .addObjectParams("rcmdType", 0)
            .addObjectParams("limit", limit.toString())
        // Both paging parameters are added only when lastRcmdResId is non-null and lastRcmdResType
        // is non-blank, so the server gets either both or neither.
        if (lastRcmdResId != null && lastRcmdResType != null && lastRcmdResType.isNotBlank()) {
            request.addObjectParams("lastRcmdResId", lastRcmdResId)
        }
        if (lastRcmdResId != null && lastRcmdResType != null && lastRcmdResType.isNotBlank()) {
            request.addObjectParams("lastRcmdResType", lastRcmdResType)
        }
        return request.execute(RecommendListParser) as VideoListBean
    }
}
