// Part of the stand-in for the app's API server: the listener's radio stream (private FM: next songs, like, skip, trash), past orders.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static apiserver.Catalogue.ids;
import static apiserver.Catalogue.n;

final class JobsAApi {
    private final Catalogue cat;
    /** Where each listener's stream has got to, and the songs each listener threw away. */
    private final Map<String, Integer> position = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> trashed = new ConcurrentHashMap<>();

    private JobsAApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        JobsAApi a = new JobsAApi(server.cat);
        server.on(r -> J.ok(J.o("songs", a.next(r))), "radio/get", "radio/skip");
        server.on(a::like, "radio/like");
        server.on(a::trash, "radio/trash");
        server.on(a::heartbeat, "music/multi/terminal/tv/heart/beat/song/list");
        // the orders the listeners placed before: the order history lists them beside new ones
        for (JsonObject u : server.cat.users.values()) {
            for (JsonElement e : u.has("orders") ? u.getAsJsonArray("orders") : new JsonArray()) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("userID", n(u, "userId"));
                server.sessions.orders.put(n(o, "orderID"), o);
            }
        }
    }

    private static String listener(Req r) {
        return r.user() == null ? "guest" : String.valueOf(n(r.user(), "userId"));
    }

    /** The next songs of the listener's stream, the thrown-away ones left out. */
    private List<JsonObject> next(Req r) {
        String who = listener(r);
        Set<Long> gone = trashed.getOrDefault(who, Set.of());
        List<Long> all = new ArrayList<>(cat.songs.keySet());
        all.removeAll(gone);
        List<JsonObject> out = new ArrayList<>();
        int limit = (int) Math.min(r.num("limit", 3), all.size());
        int start = position.merge(who, limit, Integer::sum) - limit;
        for (int i = 0; i < limit; i++) {
            out.add(cat.song(all.get((start + i) % all.size()), r.base()));
        }
        return out;
    }

    /** A like puts the song in the listener's liked-songs playlist (specialType 5), an unlike takes it out. */
    private Object like(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return J.needLogin();
        }
        long song = r.num("trackId", -1);
        if (!cat.songs.containsKey(song)) {
            return J.notFound("song");
        }
        long liked = ids(u, "playlists").stream().filter(id -> n(cat.playlists.get(id), "specialType") == 5).findFirst().orElse(0L);
        if (liked != 0) {
            JsonArray songIds = cat.playlists.get(liked).getAsJsonArray("songIds");
            synchronized (songIds) {
                songIds.remove(new com.google.gson.JsonPrimitive(song));
                if (Boolean.parseBoolean(r.str("like", "true"))) {
                    songIds.add(song);
                }
            }
        }
        return J.ok(J.o("playlistId", liked, "songs", next(r)));
    }

    /**
     * Heart-beat list: first the songs of the artists the listener likes that are not liked yet, then the rest;
     * songs still queued on the TV (unPlaySongIds) are not sent again.
     */
    private Object heartbeat(Req r) {
        JsonObject u = r.user();
        List<Long> liked = new ArrayList<>();
        for (long id : u == null ? List.<Long>of() : ids(u, "playlists")) {
            if (n(cat.playlists.get(id), "specialType") == 5) {
                liked.addAll(ids(cat.playlists.get(id), "songIds"));
            }
        }
        Set<Long> artists = new java.util.HashSet<>();
        liked.forEach(id -> artists.addAll(ids(cat.songs.get(id), "artistIds")));
        Set<Long> queued = new java.util.HashSet<>();
        JsonElement unplayed = r.json("unPlaySongIds");
        if (unplayed != null && unplayed.isJsonArray()) {
            unplayed.getAsJsonArray().forEach(e -> queued.add(e.getAsLong()));
        }
        List<Long> order = new ArrayList<>(cat.songs.keySet());
        order.removeAll(queued);
        order.sort(java.util.Comparator.comparingInt(id -> liked.contains(id) ? 2 : ids(cat.songs.get(id), "artistIds").stream().anyMatch(artists::contains) ? 0 : 1));
        List<JsonObject> out = new ArrayList<>();
        boolean vip = Catalogue.isVip(u);
        for (long id : order.subList(0, Math.min(order.size(), (int) r.num("limit", 5)))) {
            out.add(J.o("simpleSongData", cat.song(id, r.base()), "songPrivilege", cat.privilege(id, vip)));
        }
        return J.ok(J.o("spList", out));
    }

    private Object trash(Req r) {
        long song = r.num("trackId", -1);
        if (!cat.songs.containsKey(song)) {
            return J.notFound("song");
        }
        trashed.computeIfAbsent(listener(r), k -> ConcurrentHashMap.newKeySet()).add(song);
        return J.ok(J.o("songs", next(r)));
    }
}
