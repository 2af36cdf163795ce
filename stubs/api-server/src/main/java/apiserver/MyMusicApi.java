// Part of the stand-in for the app's API server: the "my playlists" pages (created and collected playlists of a user).
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static apiserver.Catalogue.n;

final class MyMusicApi {
    private final Catalogue cat;
    private final AccountApi.Sessions st;

    private MyMusicApi(Catalogue cat, AccountApi.Sessions st) {
        this.cat = cat;
        this.st = st;
    }

    static void register(ApiServer server) {
        MyMusicApi m = new MyMusicApi(server.cat, server.sessions);
        server.on(r -> m.playlists(r, true), "user/playlist/create");
        server.on(r -> m.playlists(r, false), "user/playlist/collect");
    }

    /** The user's playlists (uid) that the user made, or that others made and the user keeps; paged by offset and limit. */
    private Object playlists(Req r, boolean created) {
        long uid = r.num("uid", -1);
        JsonObject u = cat.user(uid);
        if (u == null) {
            return J.notFound("user");
        }
        List<JsonObject> all = new ArrayList<>();
        for (long id : st.playlists(uid, u)) {
            if ((n(cat.playlists.get(id), "creatorId") == uid) == created) {
                all.add(cat.playlist(id, 0, r.base()));
            }
        }
        long offset = r.num("offset", 0);
        long limit = r.num("limit", 30);
        return J.ok(J.o("playlist", Catalogue.page(all, offset, limit), "more", offset + limit < all.size()));
    }
}
