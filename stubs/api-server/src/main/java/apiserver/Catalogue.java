// Part of the stand-in for the app's API server: the catalogue data and the JSON shapes of its items.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** Songs, artists, albums, MVs, playlists, users, podcasts and home data from catalogue/*.json. */
final class Catalogue {
    final JsonObject music;
    final JsonObject lists;
    final JsonObject home;
    final Map<Long, JsonObject> songs = new LinkedHashMap<>();
    final Map<Long, JsonObject> artists = new LinkedHashMap<>();
    final Map<Long, JsonObject> albums = new LinkedHashMap<>();
    final Map<Long, JsonObject> mvs = new LinkedHashMap<>();
    final Map<Long, JsonObject> playlists = new LinkedHashMap<>();
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<Long, JsonObject> radios = new LinkedHashMap<>();
    final Map<Long, JsonObject> programs = new LinkedHashMap<>();
    final Map<Long, Long> programRadio = new LinkedHashMap<>();

    private Catalogue(JsonObject music, JsonObject lists, JsonObject home) {
        this.music = music;
        this.lists = lists;
        this.home = home;
        index(music, "songs", songs);
        index(music, "artists", artists);
        index(music, "albums", albums);
        index(music, "mvs", mvs);
        index(lists, "playlists", playlists);
        index(lists, "radios", radios);
        for (JsonElement u : lists.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("userId").getAsLong(), u.getAsJsonObject());
        }
        for (JsonObject r : radios.values()) {
            for (JsonElement pr : r.getAsJsonArray("programs")) {
                long id = pr.getAsJsonObject().get("id").getAsLong();
                programs.put(id, pr.getAsJsonObject());
                programRadio.put(id, r.get("id").getAsLong());
            }
        }
    }

    static Catalogue load() {
        return new Catalogue(read("music.json"), read("lists.json"), read("home.json"));
    }

    private static JsonObject read(String name) {
        try (InputStream in = Catalogue.class.getResourceAsStream("/catalogue/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing catalogue/" + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void index(JsonObject root, String key, Map<Long, JsonObject> into) {
        for (JsonElement e : root.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
    }

    static List<Long> ids(JsonObject o, String key) {
        List<Long> out = new ArrayList<>();
        if (o != null && o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsLong());
            }
        }
        return out;
    }

    static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    static long n(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    JsonObject user(long id) {
        return users.get(id);
    }

    /** The user the QR login signs in: the one marked loginUser in the data. */
    JsonObject loginUser() {
        return users.values().stream().filter(u -> u.has("loginUser")).findFirst().orElseThrow();
    }

    /** Whether the user holds any VIP type in the data whose expiry is still ahead. */
    static boolean isVip(JsonObject user) {
        if (user == null) {
            return false;
        }
        for (JsonElement v : user.getAsJsonArray("vip")) {
            if (n(v.getAsJsonObject(), "expireTime") > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    static int vipType(JsonObject user) {
        return isVip(user) ? user.getAsJsonArray("vip").get(0).getAsJsonObject().get("type").getAsInt() : 0;
    }

    // ---- search ----

    static boolean has(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    String artistNames(JsonObject song) {
        List<String> names = new ArrayList<>();
        for (long id : ids(song, "artistIds")) {
            names.add(s(artists.get(id), "name"));
        }
        return String.join("/", names);
    }

    boolean songMatches(JsonObject song, String kw) {
        JsonObject album = albums.get(n(song, "albumId"));
        return has(s(song, "name"), kw) || has(artistNames(song), kw) || (album != null && has(s(album, "name"), kw));
    }

    static <T> List<T> filter(Iterable<T> items, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : items) {
            if (p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    static <T> List<T> page(List<T> items, long offset, long limit) {
        int from = (int) Math.min(Math.max(offset, 0), items.size());
        int to = (int) Math.min(items.size(), from + Math.max(limit, 0));
        return items.subList(from, to);
    }

    // ---- shapes ----

    static String img(String base, String kind, long id) {
        return base + "/stub/img/" + kind + "/" + id + ".png";
    }

    JsonObject artistBrief(long id, String base) {
        JsonObject a = artists.get(id);
        return J.o("id", id, "name", s(a, "name"), "picUrl", img(base, "artist", id), "alia", new JsonArray(), "tns", new JsonArray());
    }

    JsonObject artist(long id, String base) {
        JsonObject a = artists.get(id);
        JsonObject o = artistBrief(id, base);
        o.addProperty("img1v1Url", img(base, "artist", id));
        o.addProperty("briefDesc", s(a, "briefDesc"));
        o.addProperty("musicSize", filter(songs.values(), x -> ids(x, "artistIds").contains(id)).size());
        o.addProperty("albumSize", filter(albums.values(), x -> n(x, "artistId") == id).size());
        o.addProperty("mvSize", filter(mvs.values(), x -> n(x, "artistId") == id).size());
        return o;
    }

    JsonObject album(long id, String base) {
        JsonObject al = albums.get(id);
        return J.o("id", id, "name", s(al, "name"), "pic", 0, "picUrl", img(base, "album", id), "blurPicUrl", img(base, "album", id),
                "publishTime", n(al, "publishTime"), "description", s(al, "description"), "size", ids(al, "songIds").size(),
                "artist", artistBrief(n(al, "artistId"), base), "artists", List.of(artistBrief(n(al, "artistId"), base)));
    }

    /** A song as the app's own song parsers read it (id, name, artists/ar, album/al, duration/dt). */
    JsonObject song(long id, String base) {
        JsonObject s = songs.get(id);
        JsonArray ar = new JsonArray();
        for (long a : ids(s, "artistIds")) {
            ar.add(artistBrief(a, base));
        }
        long albumId = n(s, "albumId");
        JsonObject al = J.o("id", albumId, "name", s(albums.get(albumId), "name"), "pic", 0, "picUrl", img(base, "album", albumId));
        // newer song parsers read the same artists, album and duration as ar, al and dt
        return J.o("id", id, "name", s(s, "name"), "artists", ar, "album", al, "duration", n(s, "duration"), "ar", ar, "al", al, "dt", n(s, "duration"),
                "fee", n(s, "fee"), "mvid", n(s, "mvId"), "mv", n(s, "mvId"), "status", 0, "copyright", 1,
                "alias", new JsonArray(), "transNames", new JsonArray(), "no", 1, "version", 1);
    }

    /** The MVs of the given songs, as the song lists carry them beside the songs: song id → its MV (mvResourceInfos). */
    JsonObject mvResourceInfos(List<Long> songIds, String base) {
        JsonObject out = new JsonObject();
        for (JsonObject m : mvs.values()) {
            long id = n(m, "id"), artistId = n(m, "artistId");
            if (songIds.contains(n(m, "songId"))) {
                out.add(String.valueOf(n(m, "songId")), J.o("mvId", String.valueOf(id), "coverUrl", img(base, "mv", id), "title", s(m, "name"),
                        "authors", List.of(J.o("author", artistId, "authorName", s(artists.get(artistId), "name"))), "duration", n(m, "duration")));
            }
        }
        return out;
    }

    /** Play rights of a song for a listener: member songs (fee 1) play only for VIP users. */
    JsonObject privilege(long id, boolean vip) {
        boolean memberSong = n(songs.get(id), "fee") == 1;
        int br = memberSong && !vip ? 0 : 320000;
        return J.o("id", id, "fee", memberSong ? 1 : 0, "payed", 0, "st", 0, "pl", br, "dl", br, "fl", memberSong ? 0 : 320000,
                "sp", 7, "cp", 1, "subp", 1, "cs", false, "maxbr", 320000, "flag", 0, "toast", false,
                "plLevel", br == 0 ? "none" : "exhigh", "dlLevel", br == 0 ? "none" : "exhigh", "maxBrLevel", "exhigh",
                "flLevel", memberSong ? "none" : "exhigh");
    }

    JsonObject profile(long userId, String base) {
        JsonObject u = users.get(userId);
        return J.o("userId", userId, "nickname", s(u, "nickname"), "avatarUrl", img(base, "user", userId),
                "signature", s(u, "signature"), "vipType", vipType(u), "userType", 0, "gender", 0, "accountStatus", 0);
    }

    JsonObject playlist(long id, int tracks, String base) {
        JsonObject p = playlists.get(id);
        List<Long> songIds = ids(p, "songIds");
        JsonArray trackIds = new JsonArray();
        JsonArray list = new JsonArray();
        for (long sid : songIds) {
            trackIds.add(J.o("id", sid, "v", 1));
            if (list.size() < tracks) {
                list.add(song(sid, base));
            }
        }
        return J.o("id", id, "name", s(p, "name"), "coverImgUrl", img(base, "playlist", id), "description", s(p, "description"),
                "tags", p.get("tags"), "playCount", n(p, "playCount"), "trackCount", songIds.size(), "specialType", n(p, "specialType"),
                "creator", profile(n(p, "creatorId"), base), "userId", n(p, "creatorId"), "subscribed", false, "status", 0,
                "trackIds", trackIds, "tracks", list);
    }

    JsonObject radio(long id, String base) {
        JsonObject r = radios.get(id);
        String category = "";
        for (JsonElement c : lists.getAsJsonArray("radioCategories")) {
            if (n(c.getAsJsonObject(), "id") == n(r, "categoryId")) {
                category = s(c.getAsJsonObject(), "name");
            }
        }
        return J.o("id", id, "name", s(r, "name"), "picUrl", img(base, "radio", id), "desc", s(r, "desc"),
                "dj", profile(n(r, "djId"), base), "programCount", r.getAsJsonArray("programs").size(),
                "category", category, "categoryId", n(r, "categoryId"), "playCount", n(r, "playCount"), "subCount", 0);
    }

    JsonObject program(long id, String base) {
        JsonObject pr = programs.get(id);
        long radioId = programRadio.get(id);
        JsonObject r = radios.get(radioId);
        int serial = 0;
        for (JsonElement e : r.getAsJsonArray("programs")) {
            serial++;
            if (n(e.getAsJsonObject(), "id") == id) {
                break;
            }
        }
        // the program's audio is its main song, which goes by the program's name
        JsonObject mainSong = song(n(pr, "songId"), base);
        mainSong.addProperty("name", s(pr, "name"));
        return J.o("id", id, "name", s(pr, "name"), "description", s(pr, "description"), "duration", n(pr, "duration"),
                "coverUrl", img(base, "program", id), "serialNum", serial, "mainSong", mainSong,
                "radio", J.o("id", radioId, "name", s(r, "name"), "picUrl", img(base, "radio", radioId)),
                "dj", profile(n(r, "djId"), base), "listenerCount", n(r, "playCount") / 3, "createTime", 1672531200000L + serial);
    }

    JsonObject mv(long id, String base) {
        JsonObject m = mvs.get(id);
        long artistId = n(m, "artistId");
        return J.o("id", id, "name", s(m, "name"), "cover", img(base, "mv", id), "coverUrl", img(base, "mv", id),
                "artistId", artistId, "artistName", s(artists.get(artistId), "name"), "artists", List.of(artistBrief(artistId, base)),
                "duration", n(m, "duration"), "playCount", n(m, "playCount"), "songId", n(m, "songId"));
    }
}
