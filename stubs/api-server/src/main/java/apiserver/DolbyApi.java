// Part of the stand-in for the app's API server: the Dolby region (its page of modules and a module's refresh).
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static apiserver.Catalogue.ids;
import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

/**
 * The modules of {@code dolbyZone} in home.json: each shows {@code size} of its playlists or songs; a refresh of a
 * module (asked by its refreshPositionCode) shows the next ones of its list.
 */
final class DolbyApi {
    private final Catalogue cat;
    private final Map<String, Integer> refreshes = new HashMap<>();

    private DolbyApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        DolbyApi a = new DolbyApi(server.cat);
        server.on(a::homepage, "music/multi/terminal/dolby/homepage/get");
        server.on(a::refresh, "music/multi/terminal/dolby/module/refresh");
    }

    private Object homepage(Req r) {
        List<JsonObject> modules = new ArrayList<>();
        for (JsonElement e : cat.home.getAsJsonArray("dolbyZone")) {
            modules.add(module(e.getAsJsonObject(), 0, r));
        }
        return J.ok(J.o("positionCode", "TV_DOLBY_ZONE", "moduleBaseInfos", modules));
    }

    private synchronized Object refresh(Req r) {
        String code = r.str("positionCode", "");
        for (JsonElement e : cat.home.getAsJsonArray("dolbyZone")) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "refreshPositionCode").equals(code)) {
                return J.ok(module(m, refreshes.merge(code, 1, Integer::sum), r));
            }
        }
        return J.notFound("module " + code);
    }

    /** The module with its page-th window of size items, wrapping round its list. */
    private JsonObject module(JsonObject m, int page, Req r) {
        boolean songs = m.has("songIds");
        List<Long> all = ids(m, songs ? "songIds" : "playlistIds");
        int size = (int) Math.min(n(m, "size"), all.size());
        List<JsonObject> resources = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            long id = all.get((page * size + i) % all.size());
            resources.add(songs ? song(id, r) : playlist(id, r.base()));
        }
        return J.o("positionCode", s(m, "positionCode"), "refreshPositionCode", s(m, "refreshPositionCode"), "cat", s(m, "cat"),
                "style", s(m, "style"), "title", s(m, "title"), "resources", resources);
    }

    private JsonObject playlist(long id, String base) {
        JsonObject p = cat.playlists.get(id);
        return J.o("resourceId", String.valueOf(id), "resourceType", "PLAYLIST", "mainTitle", s(p, "name"),
                "subTitle", s(p, "description"), "coverUrl", Catalogue.img(base, "playlist", id), "playCount", n(p, "playCount"),
                "duration", 0, "targetUrl", "nmcloudmusictv://ng/playlist/detail?LIST_ID=" + id + "&FROM_DOLBY_REGION=true");
    }

    private JsonObject song(long id, Req r) {
        JsonObject s = cat.songs.get(id);
        return J.o("resourceId", String.valueOf(id), "resourceType", "SONG", "mainTitle", s(s, "name"),
                "subTitle", cat.artistNames(s), "coverUrl", Catalogue.img(r.base(), "album", n(s, "albumId")), "playCount", 0,
                "duration", n(s, "duration"), "targetUrl", "", "songPrivilege", cat.privilege(id, Catalogue.isVip(r.user())));
    }
}
