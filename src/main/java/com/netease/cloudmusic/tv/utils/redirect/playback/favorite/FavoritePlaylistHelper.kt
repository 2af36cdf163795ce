/*
 * Gets the current user's favorite playlist from a per-user cache entry or from the network.
 * fetchFavoritePlaylist requests "user/playlist/favorite". On code 200 its parser caches the
 * playlist under the key loadCachedPlaylist reads and stores the playlist id in AppPrefs.
 * FavoriteSongsTask.loadSongs then fills the fetched playlist's songs. The key is the prefix plus
 * the user id, so user 42 maps to "favorite_playlist42".
 */
package com.netease.cloudmusic.tv.utils.redirect.playback.favorite

import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.AppPrefs
import com.netease.cloudmusic.utils.CacheManager2
import org.json.JSONObject

class FavoritePlaylistHelper {

    fun loadCachedPlaylist(): PlayList? {
        return try {
            val sessionManager = SessionManager.getInstance()
            val userId = sessionManager.getUserId2()
            // The key is registered before each get or put, both here and in the parser. Any
            // exception returns null, the same result as a cache miss.
            CacheManager2.getInstance().register("${MUSIC_FAVORITE_PLAYLIST_KEY}${userId}", 1, PlayList::class.java, false)
            CacheManager2.getInstance().get("${MUSIC_FAVORITE_PLAYLIST_KEY}${userId}") as PlayList?
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            null
        }
    }

    fun fetchFavoritePlaylist(): PlayList? {
        val profile = SessionManager.getInstance().getProfile()
        val userId = profile.getUserId()
        val playList = RequestFactory.createUrlRequest("user/playlist/favorite")
            .addObjectParams("userId", userId).execute4(
                FavoritePlaylistCallback(userId)
            )
        if (playList != null) {
            playList.setMusics(FavoriteSongsTask.loadSongs(playList.getId()))
        }
        return playList
    }

    private class FavoritePlaylistCallback(private val userId: Long) : JsonParser<PlayList> {

        override fun parse(jsonObject: JSONObject): PlayList? {
            val code = jsonObject.getInt("code")
            // Any other code gives null, and neither the cache nor AppPrefs is updated.
            if (code == 200) {
                val dataJson = jsonObject.getJSONObject("data")
                val playList = MusicRepository.parsePlayList(dataJson, false, null, 0, PlayList::class.java)
                CacheManager2.getInstance().register("${MUSIC_FAVORITE_PLAYLIST_KEY}${userId}", 1, PlayList::class.java, false)
                CacheManager2.getInstance().put("${MUSIC_FAVORITE_PLAYLIST_KEY}${userId}", playList)
                AppPrefs.setCurrentMyStarPlayList(playList.getId())
                return playList
            }
            return null
        }
    }

    companion object {
        private const val MUSIC_FAVORITE_PLAYLIST_KEY = "favorite_playlist"
    }
}
