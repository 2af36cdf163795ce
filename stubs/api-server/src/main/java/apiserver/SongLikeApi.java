// Part of the stand-in for the app's API server: liking and unliking a song (the player's heart).
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static apiserver.Catalogue.ids;
import static apiserver.Catalogue.n;

final class SongLikeApi {
    private final Catalogue cat;

    private SongLikeApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        SongLikeApi a = new SongLikeApi(server.cat);
        server.on(a::like, "song/like");
    }

    /**
     * like=true puts trackId first in the user's liked-songs playlist (specialType 5), like=false takes it out;
     * song/like/ids, song/like/changes and the playlist's detail read that same list. Answers the playlist's id.
     */
    private Object like(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return J.needLogin();
        }
        long trackId = r.num("trackId", -1);
        if (!cat.songs.containsKey(trackId)) {
            return J.notFound("song");
        }
        Long likedId = ids(u, "playlists").stream().filter(id -> n(cat.playlists.get(id), "specialType") == 5).findFirst().orElse(null);
        if (likedId == null) {
            return J.notFound("liked-songs playlist");
        }
        JsonObject playlist = cat.playlists.get(likedId);
        synchronized (playlist) {
            JsonArray songIds = new JsonArray();
            if (Boolean.parseBoolean(r.str("like", "true"))) {
                songIds.add(trackId);
            }
            for (JsonElement e : playlist.getAsJsonArray("songIds")) {
                if (e.getAsLong() != trackId) {
                    songIds.add(e);
                }
            }
            playlist.add("songIds", songIds);
        }
        return J.ok(J.o("playlistId", likedId));
    }
}
