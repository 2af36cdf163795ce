// Part of the stand-in for the app's API server: podcast programs (pages, details, neighbours, the program player's
// pictures), podcast subscriptions, the player modes' extra data, MV recommendations, collects and downloads, and
// the upload slots of the app's log files.
package apiserver;

import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

final class ProgramApi {
    private final Catalogue cat;
    private final AccountApi.Sessions st;
    private final Set<Long> modes = new HashSet<>();
    /** Upload slots handed out, by object key. */
    private final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();

    private ProgramApi(ApiServer server) {
        cat = server.cat;
        st = server.sessions;
        try (InputStreamReader in = new InputStreamReader(ProgramApi.class.getResourceAsStream("/catalogue/looks.json"), StandardCharsets.UTF_8)) {
            for (JsonElement g : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("playerModeGroups")) {
                g.getAsJsonObject().getAsJsonArray("modes").forEach(m -> modes.add(n(m.getAsJsonObject(), "id")));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void register(ApiServer server) {
        ProgramApi a = new ProgramApi(server);
        server.on(a::radioPrograms, "dj/program");
        server.on(a::programDetails, "dj/program/detail");
        server.on(a::materials, "dj/program/materials");
        server.on(a::around, "dj/around/program/v1");
        server.on(login(a::subscribe), "dj/sub");
        server.on(a::weather, "playermode/pl/extra-info");
        server.on(a::showMeta, "playermode/showmeta/get");
        server.on(a::recommendMvs, "mlog/rcmd/v3");
        server.on(login((r, u) -> a.collect(r, u, true)), "mlog/resource/collect");
        server.on(login((r, u) -> a.collect(r, u, false)), "mlog/resource/uncollect");
        server.on(login(a::collected), "mlog/mycollect/bytime/get");
        server.on(login(a::mvDownloadUrl), "mv/download/url");
        server.on(login((r, u) -> a.cat.mvs.containsKey(r.num("id", -1)) ? J.ok() : J.notFound("mv")), "mv/download/done");
        server.on(a::allocUpload, "nos/token/whalealloc");
        server.on(a::refreshUpload, "nos/token/refresh");
    }

    private static Function<Req, Object> login(BiFunction<Req, JsonObject, Object> h) {
        return r -> {
            JsonObject u = r.user();
            return u == null ? J.needLogin() : h.apply(r, u);
        };
    }

    // ---- programs ----

    /** A program as the app's program parser reads it, its podcast marked subscribed for a listener who is. */
    private JsonObject program(long id, Req r) {
        JsonObject p = cat.program(id, r.base());
        JsonObject u = r.user();
        long radioId = cat.programRadio.get(id);
        p.getAsJsonObject("radio").addProperty("subed", u != null && st.subRadios(n(u, "userId"), u).contains(radioId));
        return p;
    }

    private List<Long> programIds(long radioId) {
        List<Long> ids = new ArrayList<>();
        cat.radios.get(radioId).getAsJsonArray("programs").forEach(p -> ids.add(n(p.getAsJsonObject(), "id")));
        return ids;
    }

    /** A page of a podcast's programs, oldest first unless asc is false. */
    private Object radioPrograms(Req r) {
        long radioId = r.num("radioId", -1);
        if (!cat.radios.containsKey(radioId)) {
            return J.notFound("radio");
        }
        List<Long> ids = programIds(radioId);
        if (r.str("asc", "true").equals("false")) {
            Collections.reverse(ids);
        }
        long offset = r.num("offset", 0);
        long limit = r.num("limit", 30);
        List<JsonObject> out = new ArrayList<>();
        Catalogue.page(ids, offset, limit).forEach(id -> out.add(program(id, r)));
        return J.top("programs", out, "count", ids.size(), "more", offset + limit < ids.size());
    }

    private List<Long> askedIds(Req r, String key) {
        List<Long> ids = new ArrayList<>();
        JsonElement e = r.json(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> ids.add(x.getAsLong()));
        }
        return ids;
    }

    private Object programDetails(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (long id : askedIds(r, "ids")) {
            if (cat.programs.containsKey(id)) {
                out.add(program(id, r));
            }
        }
        return out.isEmpty() ? J.notFound("program") : J.top("programs", out);
    }

    /** The program player's pictures: each program shows its cover from its start to its end; no effects. */
    private Object materials(Req r) {
        JsonObject data = new JsonObject();
        for (long id : askedIds(r, "programIds")) {
            if (cat.programs.containsKey(id)) {
                JsonObject image = J.o("startTime", 0, "endTime", n(cat.programs.get(id), "duration"),
                        "imageUrl", Catalogue.img(r.base(), "program", id));
                data.add(String.valueOf(id), J.o("radioId", cat.programRadio.get(id), "programId", id,
                        "images", List.of(image), "effects", List.of()));
            }
        }
        return data.size() == 0 ? J.notFound("program") : J.ok(data);
    }

    /** The program with up to roundNum programs of its podcast on each side, in the podcast's order. */
    private Object around(Req r) {
        long id = r.num("programId", -1);
        Long radioId = cat.programRadio.get(id);
        if (radioId == null || r.num("radioId", radioId) != radioId) {
            return J.notFound("program");
        }
        List<Long> ids = programIds(radioId);
        int at = ids.indexOf(id);
        long round = Math.max(r.num("roundNum", 1), 0);
        List<JsonObject> out = new ArrayList<>();
        Catalogue.page(ids, at - Math.min(round, at), 2 * round + 1 - Math.max(0, round - at)).forEach(p -> out.add(program(p, r)));
        return J.ok(J.o("list", out, "asc", true));
    }

    /** Subscribes (t=1) or unsubscribes the listener to a podcast; answers the podcast's subscriber count. */
    private Object subscribe(Req r, JsonObject u) {
        long id = r.num("id", -1);
        if (!cat.radios.containsKey(id)) {
            return J.notFound("radio");
        }
        Set<Long> subs = st.subRadios(n(u, "userId"), u);
        if (r.num("t", 1) == 1) {
            subs.add(id);
        } else {
            subs.remove(id);
        }
        long count = cat.users.values().stream().filter(x -> st.subRadios(n(x, "userId"), x).contains(id)).count();
        return J.top("subCount", count);
    }

    // ---- player modes ----

    /** A mode's weather: the stand-in knows no weather where the TV is, so a known mode has none. */
    private Object weather(Req r) {
        long id = r.num("id", -1);
        return modes.contains(id) ? J.ok(J.o("id", id)) : J.notFound("player mode");
    }

    /** What a mode shows of the song playing (songId), or of the mode itself when no song is named. */
    private Object showMeta(Req r) {
        long songId = r.num("songId", -1);
        JsonObject song = cat.songs.get(songId);
        if (song != null) {
            return J.ok(J.o("songId", songId, "songName", s(song, "name"), "artistName", cat.artistNames(song),
                    "albumName", s(cat.albums.get(n(song, "albumId")), "name"), "duration", n(song, "duration"),
                    "coverUrl", Catalogue.img(r.base(), "album", n(song, "albumId"))));
        }
        long id = r.num("id", -1);
        return !r.p.containsKey("songId") && modes.contains(id) ? J.ok(J.o("id", id)) : J.notFound("song");
    }

    // ---- MVs ----

    private JsonObject mvFeed(long id, Req r) {
        Req detail = r.child("mlog/detail/v1");
        detail.p.put("id", String.valueOf(id));
        return ((JsonObject) r.server.dispatch(detail)).getAsJsonObject("data");
    }

    /** MVs to watch after the one given: its artist's other MVs first, then the rest, after lastRcmdResId when given. */
    private Object recommendMvs(Req r) {
        long id = r.num("id", -1);
        if (!cat.mvs.containsKey(id)) {
            return J.notFound("mv");
        }
        long artist = n(cat.mvs.get(id), "artistId");
        List<Long> order = new ArrayList<>();
        cat.mvs.values().stream().filter(m -> n(m, "artistId") == artist).forEach(m -> order.add(n(m, "id")));
        cat.mvs.values().stream().filter(m -> n(m, "artistId") != artist).forEach(m -> order.add(n(m, "id")));
        order.remove(id);
        int from = order.indexOf(r.num("lastRcmdResId", -1)) + 1;
        long limit = r.num("limit", 10);
        List<JsonObject> feeds = new ArrayList<>();
        Catalogue.page(order, from, limit).forEach(m -> feeds.add(mvFeed(m, r)));
        return J.ok(J.o("feeds", feeds, "more", from + limit < order.size()));
    }

    private Object collect(Req r, JsonObject u, boolean on) {
        long id = r.num("id", -1);
        if (!cat.mvs.containsKey(id) || !r.str("type", "1").equals("1")) {
            return J.notFound("mv");
        }
        Map<Long, Long> mine = st.collectedMvs(n(u, "userId"));
        synchronized (mine) {
            mine.remove(id);
            if (on) {
                long last = mine.values().stream().mapToLong(Long::longValue).max().orElse(0);
                mine.put(id, Math.max(System.currentTimeMillis(), last + 1));
            }
        }
        return J.ok();
    }

    /** The listener's collected MVs, newest first, those collected before "time" when it is given. */
    private Object collected(Req r, JsonObject u) {
        long before = r.num("time", -1);
        List<Map.Entry<Long, Long>> all = new ArrayList<>(st.collectedMvs(n(u, "userId")).entrySet());
        Collections.reverse(all);
        List<Map.Entry<Long, Long>> older = Catalogue.filter(all, e -> before <= 0 || e.getValue() < before);
        List<Map.Entry<Long, Long>> page = Catalogue.page(older, 0, r.num("limit", 20));
        List<JsonObject> feeds = new ArrayList<>();
        for (Map.Entry<Long, Long> e : page) {
            JsonObject mv = cat.mvs.get(e.getKey());
            feeds.add(J.o("resource", J.o(
                    "mlogBaseData", J.o("id", e.getKey(), "text", s(mv, "name"), "coverUrl", Catalogue.img(r.base(), "mv", e.getKey()),
                            "duration", n(mv, "duration"), "type", 3),
                    "mlogExtVO", J.o("artistName", s(cat.artists.get(n(mv, "artistId")), "name"), "playCount", n(mv, "playCount")))));
        }
        long time = page.isEmpty() ? before : page.get(page.size() - 1).getValue();
        return J.ok(J.o("feeds", feeds, "more", older.size() > page.size(), "time", time, "totalCount", all.size()));
    }

    /** Where to download an MV: its file as the play answer serves it, free MVs for every listener. */
    private Object mvDownloadUrl(Req r, JsonObject u) {
        long id = r.num("id", -1);
        Req url = r.child("song/enhance/download/mv/url");
        url.p.put("id", String.valueOf(id));
        JsonObject answer = (JsonObject) r.server.dispatch(url);
        if (answer.get("code").getAsInt() != 200) {
            return answer;
        }
        JsonObject d = answer.getAsJsonObject("data");
        return J.ok(J.o("id", id, "url", d.get("url"), "br", d.get("r"), "size", d.get("size"), "md5", d.get("md5"), "privilegeFlag", 0,
                "privilege", J.o("mvFee", 0, "st", 0, "payed", 0, "pl", 1, "dl", 1, "cp", 1)));
    }

    // ---- uploads of the app's log files ----

    /** A slot for one file: a bucket, an object key and a token to put it with. */
    private Object allocUpload(Req r) {
        String name = r.str("filename", null);
        if (name == null) {
            return J.err(400, "filename missing");
        }
        long resourceId = st.counter.getAndIncrement();
        String bucket = r.str("bucket", r.str("nos_product", "logs"));
        String key = "obj/" + resourceId + "/" + name;
        JsonObject slot = J.o("bucket", bucket, "objectKey", key, "token", st.newToken(), "resourceId", resourceId, "md5", r.str("md5", null));
        uploads.put(key, slot);
        return J.ok(slot);
    }

    /**
     * A new token for a slot named by bucket and object_key; asked with the file's md5 instead, the object key
     * the file was given. Both answers carry it as "token", in "data" and in "result".
     */
    private Object refreshUpload(Req r) {
        JsonObject slot = uploads.get(r.str("object_key", ""));
        String token;
        if (slot != null && s(slot, "bucket").equals(r.str("bucket", ""))) {
            token = st.newToken();
            slot.addProperty("token", token);
        } else {
            String md5 = r.str("md5", null);
            slot = uploads.values().stream().filter(x -> md5 != null && md5.equals(s(x, "md5"))).findFirst().orElse(null);
            if (slot == null) {
                return J.notFound("upload");
            }
            token = s(slot, "objectKey");
        }
        JsonObject out = J.ok(J.o("token", token));
        out.add("result", J.o("token", token));
        return out;
    }
}
