// Part of the stand-in for the app's API server: similar-song FM, the song-stream radios (baby, sport, AI, random,
// sati, XiaoIce) and the car-mode radios.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static apiserver.Catalogue.ids;
import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

final class RadioApi {
    private final Catalogue cat;
    /** Per listener and stream: how far into the stream's songs the listener has been given. */
    private final Map<String, Integer> positions = new ConcurrentHashMap<>();
    /** Per listener: sport FM songs skipped and played to the end; XiaoIce programs liked. */
    private final Map<String, Set<Long>> kept = new ConcurrentHashMap<>();

    private RadioApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        RadioApi a = new RadioApi(server.cat);
        server.on(a::sourceRadio, "v1/radio/get");
        server.on(r -> a.similar(r, "songId", "similar/fm"), "radio/similar/fm");
        server.on(r -> a.similar(r, "songId", "song/similar"), "song/similar");
        server.on(a::similarPaged, "radio/similar/paged");
        server.on(a::aiMode, "playmode/intelligence/list");
        server.on(a::randomList, "playlist/random/list/get");
        server.on(a::babySongs, "radio/baby/songs");
        server.on(a::babyRadios, "radio/baby/get");
        server.on(a::carModeRadios, "dj/carmode/radios");
        server.on(a::satiScenes, "sati/scenes");
        server.on(a::sportLike, "sportfm/like");
        server.on(r -> a.sportReport(r, "skip"), "sportfm/skip");
        server.on(r -> a.sportReport(r, "playend"), "sportfm/playend");
        server.on(a::xiaoIceProgram, "xiaoice/program");
        server.on(a::xiaoIceLike, "xiaoice/program/like");
    }

    private static String who(Req r) {
        JsonObject u = r.user();
        return u == null ? "guest" : String.valueOf(n(u, "userId"));
    }

    private Set<Long> kept(Req r, String what) {
        return kept.computeIfAbsent(who(r) + "/" + what, k -> ConcurrentHashMap.newKeySet());
    }

    /** The next limit items of a stream for this listener, going round when it ends. */
    private <T> List<T> next(Req r, String stream, List<T> items, int limit) {
        List<T> out = new ArrayList<>();
        if (items.isEmpty()) {
            return out;
        }
        int n = Math.min(limit, items.size());
        int start = positions.merge(who(r) + "/" + stream, n, Integer::sum) - n;
        for (int i = 0; i < n; i++) {
            out.add(items.get((start + i) % items.size()));
        }
        return out;
    }

    private static int limit(Req r, int def) {
        long l = r.num("limit", def);
        // the similar FM sends its play position as the limit; a page stays a page
        return (int) (l <= 0 ? def : Math.min(l, 5));
    }

    /** The ids a text lists, as "[1, 2]" or "1, 2". */
    static List<Long> idList(String text) {
        List<Long> out = new ArrayList<>();
        for (String part : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            try {
                out.add(Long.parseLong(part));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return out;
    }

    /**
     * The catalogue's songs ranked by likeness to the seeds: 3 for each shared artist, 2 for the same album, 1 for each
     * playlist holding both; unrelated songs follow. The seed songs themselves are left out.
     */
    private List<Long> similarTo(Collection<Long> seedSongs, Collection<Long> seedArtists) {
        Set<Long> artists = new HashSet<>(seedArtists);
        Set<Long> albums = new HashSet<>();
        for (long id : seedSongs) {
            artists.addAll(ids(cat.songs.get(id), "artistIds"));
            albums.add(n(cat.songs.get(id), "albumId"));
        }
        Map<Long, Integer> score = new LinkedHashMap<>();
        for (JsonObject song : cat.songs.values()) {
            long id = n(song, "id");
            if (seedSongs.contains(id)) {
                continue;
            }
            int sc = albums.contains(n(song, "albumId")) ? 2 : 0;
            for (long a : ids(song, "artistIds")) {
                sc += artists.contains(a) ? 3 : 0;
            }
            for (JsonObject p : cat.playlists.values()) {
                List<Long> in = ids(p, "songIds");
                if (n(p, "specialType") == 0 && in.contains(id) && !Collections.disjoint(in, seedSongs)) {
                    sc++;
                }
            }
            score.put(id, sc);
        }
        List<Long> out = new ArrayList<>(score.keySet());
        out.sort(Comparator.comparing(score::get).reversed());
        return out;
    }

    /** A song with its play rights inside, as the stream parsers read it. */
    private JsonObject song(Req r, long id) {
        JsonObject o = cat.song(id, r.base());
        o.add("privilege", cat.privilege(id, Catalogue.isVip(r.user())));
        o.addProperty("alg", "similar");
        return o;
    }

    private JsonObject songs(Req r, List<Long> ids, Object... more) {
        List<JsonObject> songs = new ArrayList<>();
        List<JsonObject> privileges = new ArrayList<>();
        for (long id : ids) {
            songs.add(song(r, id));
            privileges.add(cat.privilege(id, Catalogue.isVip(r.user())));
        }
        JsonObject data = J.o(more);
        data.add("songs", J.a(songs));
        data.add("privileges", J.a(privileges));
        return data;
    }

    // ---- similar FM ----

    /** The similar FM of a source (sourceType song or artist, sourceIds): the next songs like it, as a bare array. */
    private Object sourceRadio(Req r) {
        List<Long> ids = idList(r.str("sourceIds", ""));
        boolean artist = r.str("sourceType", "song").equals("artist");
        if (ids.isEmpty() || !(artist ? cat.artists.keySet() : cat.songs.keySet()).containsAll(ids)) {
            return J.notFound(artist ? "artist" : "song");
        }
        List<Long> ranked = artist ? similarTo(List.of(), ids) : similarTo(ids, List.of());
        List<JsonObject> out = new ArrayList<>();
        for (long id : next(r, "radio/" + r.str("sourceType", "song") + ids, ranked, limit(r, 3))) {
            out.add(song(r, id));
        }
        return J.ok(out);
    }

    /** Songs like the seed song, going on from those given before on this stream. */
    private Object similar(Req r, String key, String stream) {
        long seed = r.num(key, -1);
        if (!cat.songs.containsKey(seed)) {
            return J.notFound("song");
        }
        return J.ok(songs(r, next(r, stream + "/" + seed, similarTo(List.of(seed), List.of()), limit(r, 3))));
    }

    /**
     * After the similar FM's heart: the song is liked (like=true) or unliked in the listener's liked songs, and
     * a page of songs like it follows, with the liked playlist's id.
     */
    private Object similarPaged(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return J.needLogin();
        }
        long id = r.num("id", -1);
        if (!cat.songs.containsKey(id)) {
            return J.notFound("song");
        }
        Long playlistId = like(u, id, Boolean.parseBoolean(r.str("like", "true")));
        if (playlistId == null) {
            return J.notFound("liked-songs playlist");
        }
        List<Long> ranked = similarTo(List.of(id), List.of());
        String stream = "similar/paged/" + id;
        List<Long> page = next(r, stream, ranked, 3);
        return J.ok(songs(r, page, "playlistId", playlistId, "more", positions.get(who(r) + "/" + stream) < ranked.size()));
    }

    /** Puts the song first in, or takes it out of, the user's liked-songs playlist; answers that playlist's id. */
    private Long like(JsonObject user, long songId, boolean like) {
        Long likedId = ids(user, "playlists").stream().filter(p -> n(cat.playlists.get(p), "specialType") == 5).findFirst().orElse(null);
        if (likedId == null) {
            return null;
        }
        JsonObject playlist = cat.playlists.get(likedId);
        synchronized (playlist) {
            JsonArray songIds = new JsonArray();
            if (like) {
                songIds.add(songId);
            }
            for (JsonElement e : playlist.getAsJsonArray("songIds")) {
                if (e.getAsLong() != songId) {
                    songIds.add(e);
                }
            }
            playlist.add("songIds", songIds);
        }
        return likedId;
    }

    // ---- song streams ----

    /**
     * Heart mode: the playlist's songs (pid, or the liked songs of the user pid) from the song sid on, each followed by a
     * song like the seed song that the playlist does not hold.
     */
    private Object aiMode(Req r) {
        long pid = r.num("pid", -1);
        JsonObject p = cat.playlists.get(pid);
        if (p == null && cat.user(pid) != null) {
            p = ids(cat.user(pid), "playlists").stream().map(cat.playlists::get).filter(x -> n(x, "specialType") == 5).findFirst().orElse(null);
        }
        long seed = r.num("id", -1);
        if (p == null || !cat.songs.containsKey(seed)) {
            return J.notFound(p == null ? "playlist" : "song");
        }
        List<Long> own = ids(p, "songIds");
        int from = Math.max(0, own.indexOf(r.num("sid", -1)));
        List<Long> others = similarTo(List.of(seed), List.of());
        others.removeAll(own);
        List<JsonObject> out = new ArrayList<>();
        for (int i = from; i < own.size() && i - from < Math.max(1, r.num("count", own.size())); i++) {
            out.add(J.o("id", own.get(i), "songInfo", song(r, own.get(i)), "alg", "playlist"));
            if (i - from < others.size()) {
                long o = others.get(i - from);
                out.add(J.o("id", o, "songInfo", song(r, o), "alg", "similar"));
            }
        }
        return J.ok(out);
    }

    /** The playlist's songs in a new random order, the song asked for first. */
    private Object randomList(Req r) {
        JsonObject p = cat.playlists.get(r.num("playlistId", -1));
        if (p == null) {
            return J.notFound("playlist");
        }
        List<Long> order = new ArrayList<>(ids(p, "songIds"));
        Collections.shuffle(order);
        if (order.remove(Long.valueOf(r.num("songId", -1)))) {
            order.add(0, r.num("songId", -1));
        }
        List<JsonObject> songIds = new ArrayList<>();
        for (long id : order) {
            songIds.add(J.o("id", id, "alg", "random"));
        }
        JsonObject data = songs(r, order.subList(0, Math.min(300, order.size())));
        data.add("songData", data.remove("songs"));
        data.add("songIds", J.a(songIds));
        return J.ok(data);
    }

    /** The radios of the children's categories (kids in the data). */
    private List<Long> babyRadios() {
        Set<Long> kids = new HashSet<>();
        for (JsonElement c : cat.lists.getAsJsonArray("radioCategories")) {
            if (c.getAsJsonObject().has("kids")) {
                kids.add(n(c.getAsJsonObject(), "id"));
            }
        }
        return Catalogue.filter(new ArrayList<>(cat.radios.keySet()), id -> kids.contains(n(cat.radios.get(id), "categoryId")));
    }

    /** Baby FM: the next songs of the children's radios' programs. */
    private Object babySongs(Req r) {
        List<Long> all = new ArrayList<>();
        for (long radio : babyRadios()) {
            for (JsonElement pr : cat.radios.get(radio).getAsJsonArray("programs")) {
                all.add(n(pr.getAsJsonObject(), "songId"));
            }
        }
        return J.ok(songs(r, next(r, "baby", all, limit(r, 3))));
    }

    /** A radio with its first programs, as the car and baby radios read it. */
    private JsonObject radioGroup(long radioId, String base) {
        List<JsonObject> programs = new ArrayList<>();
        JsonArray all = cat.radios.get(radioId).getAsJsonArray("programs");
        for (int i = 0; i < Math.min(3, all.size()); i++) {
            programs.add(cat.program(n(all.get(i).getAsJsonObject(), "id"), base));
        }
        return J.o("id", radioId, "name", s(cat.radios.get(radioId), "name"), "programs", programs, "more", all.size() > 3);
    }

    /** Baby FM radios, two from the cursor on; the cursor goes back to 0 after the last. */
    private Object babyRadios(Req r) {
        List<Long> all = babyRadios();
        int from = (int) Math.max(0, r.num("cursor", 0));
        if (from > all.size()) {
            return J.notFound("cursor");
        }
        List<JsonObject> radios = new ArrayList<>();
        for (long id : Catalogue.page(all, from, 2)) {
            radios.add(radioGroup(id, r.base()));
        }
        int next = from + radios.size();
        // read beside the code, as the car-mode radios are
        JsonObject out = J.ok();
        out.add("radios", J.a(radios));
        out.addProperty("cursor", next >= all.size() ? 0 : next);
        return out;
    }

    /** Car mode: two radios, the listener's subscribed ones first. */
    private Object carModeRadios(Req r) {
        Set<Long> order = new LinkedHashSet<>(r.user() == null ? List.of() : ids(r.user(), "subRadios"));
        order.addAll(cat.radios.keySet());
        List<Long> two = new ArrayList<>(order).subList(0, Math.min(2, order.size()));
        JsonObject out = J.ok();
        for (int i = 0; i < two.size(); i++) {
            out.add("radio" + (i + 1), radioGroup(two.get(i), r.base()));
        }
        return out;
    }

    /** Sati scenes of scene type id: the playlists of the id-th playlist category. */
    private Object satiScenes(Req r) {
        List<String> categories = new ArrayList<>(new LinkedHashSet<>(
                Catalogue.filter(cat.playlists.values().stream().map(p -> s(p, "category")).toList(), c -> !c.isEmpty())));
        long id = r.num("id", -1);
        if (id < 1 || id > categories.size()) {
            return J.notFound("scene");
        }
        List<JsonObject> scenes = new ArrayList<>();
        for (JsonObject p : cat.playlists.values()) {
            if (s(p, "category").equals(categories.get((int) id - 1))) {
                scenes.add(J.o("playlistId", n(p, "id"), "name", s(p, "name")));
            }
        }
        return J.ok(scenes);
    }

    // ---- sport FM ----

    private Object sportLike(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return J.needLogin();
        }
        long id = r.num("id", -1);
        if (!cat.songs.containsKey(id)) {
            return J.notFound("song");
        }
        Long playlistId = like(u, id, Boolean.parseBoolean(r.str("like", "true")));
        return playlistId == null ? J.notFound("liked-songs playlist") : J.ok(J.o("playlistId", playlistId));
    }

    /** Keeps the song among the listener's skipped or played-to-the-end sport FM songs. */
    private Object sportReport(Req r, String what) {
        long id = r.num("id", -1);
        if (!cat.songs.containsKey(id)) {
            return J.notFound("song");
        }
        kept(r, "sport/" + what).add(id);
        return J.ok(J.o("id", id, "count", kept(r, "sport/" + what).size()));
    }

    // ---- XiaoIce ----

    /** A program (by id, or the listener's current one; refresh moves on to the next), played as its song. */
    private Object xiaoIceProgram(Req r) {
        List<Long> all = new ArrayList<>(cat.programs.keySet());
        long id = r.num("id", 0);
        if (id == 0) {
            int at = positions.merge(who(r) + "/xiaoice", Boolean.parseBoolean(r.str("refresh", "false")) ? 1 : 0, Integer::sum);
            id = all.get(at % all.size());
        } else if (!cat.programs.containsKey(id)) {
            return J.notFound("program");
        }
        JsonObject pr = cat.programs.get(id);
        return J.ok(J.o("id", String.valueOf(id), "type", 0, "displayName", s(pr, "name"),
                "coverUrl", Catalogue.img(r.base(), "program", id), "song", song(r, n(pr, "songId")),
                "liked", kept(r, "xiaoice/liked").contains(id)));
    }

    private Object xiaoIceLike(Req r) {
        if (r.user() == null) {
            return J.needLogin();
        }
        long id = r.num("id", -1);
        if (!cat.programs.containsKey(id)) {
            return J.notFound("program");
        }
        if (Boolean.parseBoolean(r.str("like", "true"))) {
            kept(r, "xiaoice/liked").add(id);
        } else {
            kept(r, "xiaoice/liked").remove(id);
        }
        return J.ok(J.o("id", String.valueOf(id), "liked", kept(r, "xiaoice/liked").contains(id)));
    }
}
