// Part of the stand-in for the app's API server: home, songs, playlists, search, artists, podcasts, MVs, media.
package apiserver;

import apiserver.ApiServer.Raw;
import apiserver.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static apiserver.Catalogue.ids;
import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

final class ContentApi {
    private final Catalogue cat;
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();

    private ContentApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        ContentApi c = new ContentApi(server.cat);
        server.on(c::tabs, "music/multi/terminal/tv/homepage/tab/get");
        server.on(c::recommendPage, "music/multi/terminal/tv/homepage/get");
        server.on(c::zoneHome, "music/multi/terminal/tv/zone/home/get");
        server.on(c::discovery, "homepage/tv/block/page", "homepage/tv/block/page/refresh");
        server.on(c::splash, "bff/multi/terminal/tv/splash/screen/res/get");
        server.on(c::songDetailTv, "song/tv/detail");
        server.on(c::songDetail, "song/detail", "v3/song/detail");
        server.on(c::songUrl, "song/enhance/player/url/v1", "song/enhance/player/url", "song/enhance/download/url/v1");
        server.on(c::lyric, "song/lyric");
        server.on(c::playlistDetail, "playlist/tv/detail", "v6/playlist/detail", "playlist/detail");
        server.on(c::playlistsByIds, "playlist/list/get");
        server.on(c::squareTabs, "playlist/tv/category/get");
        server.on(c::squareList, "playlist/tv/category/list");
        server.on(c::highQuality, "playlist/highquality/list");
        server.on(r -> c.cat.playlists.containsKey(r.num("id", 0)) ? J.ok() : J.notFound("playlist"), "playlist/update/playcount");
        server.on(c::toplists, "toplist/mchannel/category/detail");
        server.on(c::searchSongs, "search/tv/song/get");
        server.on(c::searchPlaylists, "search/tv/playlist/get");
        server.on(c::searchMvs, "search/tv/mlog/get");
        server.on(c::searchArtists, "v1/search/tv/artist/get");
        server.on(c::searchRadios, "search/multi/terminal/voicelist/get");
        server.on(c::searchPrograms, "search/multi/terminal/voice/get");
        server.on(c::suggest, "search/suggest/keyword/get");
        server.on(c::hotSearch, "tv/search/chart/detail");
        server.on(c::artistDetail, "tv-artist-page/artistdetail");
        server.on(c::artistCategories, "tv-artist-page/artistcategory/get");
        server.on(c::artistsByCategory, "tv-artist-page/aritsts/get");
        server.on(c::artistSongs, "tv-artist-page/musiclists");
        server.on(c::artistMvs, "tv-artist-page/mvlist");
        server.on(c::artistAlbums, "tv-artist-page/albumlist");
        server.on(c::albumDetail, "tv-artist-page/album/get");
        server.on(c::podcastHome, "podcast/common/home/blocks/get", "podcast/common/single/block/get");
        server.on(r -> J.ok(c.cat.lists.getAsJsonArray("radioCategories")), "dj/tv/radio/category/list");
        server.on(c::radiosByCategory, "dj/tv/radio/category/radio/list");
        server.on(c::radioDetail, "djradio/v3/get");
        server.on(c::programsByRadio, "v6/dj/program/byradio");
        server.on(c::mvPlayingList, "music/multi/terminal/mv/playing/list");
        server.on(c::mvUrl, "song/enhance/play/mv/url", "song/enhance/download/mv/url");
        server.on(c::mvDetail, "mlog/detail/v1");
        server.on(c::fmNext, "zone/fm/get");
        server.on(r -> c.fmNext(r) instanceof JsonObject o && o.get("code").getAsInt() == 200 ? J.ok(J.o("songs", o.get("data"))) : J.notFound("song"),
                "zone/fm/skip", "zone/fm/trash/add");
        server.on(c::fmLike, "zone/fm/like");
        server.on(c::songMedia, "stub/media/song/*");
        server.on(c::mvMedia, "stub/media/mv/*");
        server.on(c::image, "stub/img/playlist/*", "stub/img/album/*", "stub/img/artist/*", "stub/img/radio/*",
                "stub/img/program/*", "stub/img/mv/*", "stub/img/user/*", "stub/img/effect/*");
    }

    private static long fileId(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        try {
            return Long.parseLong(name.replaceFirst("\\..*$", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static List<Long> longList(JsonElement e) {
        List<Long> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    out.add(x.getAsJsonObject().get("id").getAsLong());
                } else {
                    // "123" or "123_456" (song id and user id)
                    out.add(Long.parseLong(x.getAsString().split("_")[0]));
                }
            }
        }
        return out;
    }

    private boolean vip(Req r) {
        return Catalogue.isVip(r.user());
    }

    // ---- home ----

    private Object tabs(Req r) {
        boolean dolby = r.num("dolbyMark", 0) != 0;
        List<JsonObject> tabs = new ArrayList<>();
        for (JsonElement e : cat.home.getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.has("dolby") || dolby) {
                tabs.add(J.o("name", s(t, "name"), "tabCode", s(t, "tabCode"), "pageCode", s(t, "pageCode"),
                        "selected", t.has("selected"), "icon", ""));
            }
        }
        return J.ok(J.o("tabList", tabs, "topList", cat.home.get("topList")));
    }

    /** One card of a recommend block, from an item reference {type, id}. */
    private JsonObject card(JsonObject item, String base) {
        String type = s(item, "type");
        long id = n(item, "id");
        String title;
        String sub = "";
        String target;
        String imgKind = type;
        long imgId = id;
        switch (type) {
            case "playlist" -> {
                title = s(cat.playlists.get(id), "name");
                sub = s(cat.playlists.get(id), "description");
                target = "nmcloudmusictv://ng/playlist/detail?LIST_ID=" + id;
            }
            case "song" -> {
                title = s(cat.songs.get(id), "name");
                sub = cat.artistNames(cat.songs.get(id));
                target = "nmcloudmusictv://ng/player?RESOURCE_ID=" + id;
                imgKind = "album";
                imgId = n(cat.songs.get(id), "albumId");
            }
            case "artist" -> {
                title = s(cat.artists.get(id), "name");
                target = "nmcloudmusictv://ng/TVArtistDetailActivity?ARTIST_ID=" + id;
            }
            case "radio" -> {
                title = s(cat.radios.get(id), "name");
                sub = s(cat.radios.get(id), "desc");
                target = "nmcloudmusictv://ng/TvPodcastDetailActivity?PODCAST_ID=" + id;
            }
            case "mv" -> {
                title = s(cat.mvs.get(id), "name");
                sub = s(cat.artists.get(n(cat.mvs.get(id), "artistId")), "name");
                target = "nmcloudmusictv://ng/videoplayer?id=" + id + "&type=mv";
            }
            default -> {
                return J.o("showType", "CHECK_MORE", "title", "More", "interactive", J.o("target", s(item, "target")));
            }
        }
        return J.o("resourceId", String.valueOf(id), "resourceType", type, "showType", type.toUpperCase(Locale.ROOT),
                "title", title, "subTitle", sub, "resourceDesc", sub,
                "imageInfo", J.o("url", Catalogue.img(base, imgKind, imgId), "onImageText", s(item, "text"), "type", "image"),
                "interactive", J.o("interactive", "jump", "name", title, "target", target), "logs", "{}");
    }

    private JsonObject block(JsonObject b, String base) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("items")) {
            cards.add(card(e.getAsJsonObject(), base));
        }
        List<JsonObject> subscribe = cards;
        if (s(b, "showType").equals("MUSIC")) {
            // song blocks nest their songs one level down; the outer item names the card style
            subscribe = List.of(J.o("resourceId", "MUSIC_STYLE_DEFAULT", "showType", "MUSIC", "subscribeList", cards));
        }
        return J.o("linkPos", s(b, "linkPos"), "showType", s(b, "showType"), "title", s(b, "title"), "subscribeList", subscribe);
    }

    private JsonArray page(Req r) {
        JsonElement page = cat.home.getAsJsonObject("pages").get(r.str("positionCode", "IOT_TV_HOME_RECOMMEND_PAGE"));
        return page == null ? null : page.getAsJsonArray();
    }

    /** Recommend page blocks, three per page; "next" lists the codes of the blocks still to come. */
    private Object recommendPage(Req r) {
        if (SignInPageApi.PAGE.equals(r.str("positionCode", ""))) {
            return SignInPageApi.page(r);
        }
        JsonArray all = page(r);
        if (all == null) {
            return J.notFound("page " + r.str("positionCode", ""));
        }
        List<String> wanted = r.num("cursor", 0) > 0 && r.str("next", null) != null ? Arrays.asList(r.str("next", "").split(",")) : null;
        List<JsonObject> blocks = new ArrayList<>();
        List<String> next = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject b = e.getAsJsonObject();
            if (wanted != null && !wanted.contains(s(b, "linkPos"))) {
                continue;
            }
            if (blocks.size() < 3) {
                blocks.add(block(b, r.base()));
            } else {
                next.add(s(b, "linkPos"));
            }
        }
        return J.ok(J.o("title", "", "blocks", blocks, "next", next));
    }

    private Object zoneHome(Req r) {
        JsonArray all = page(r);
        if (all == null) {
            return J.notFound("zone " + r.str("positionCode", ""));
        }
        List<JsonObject> blocks = new ArrayList<>();
        for (JsonElement e : all) {
            blocks.add(block(e.getAsJsonObject(), r.base()));
        }
        return J.ok(J.o("title", "", "blocks", blocks, "next", List.of()));
    }

    /** Discovery page blocks; the refresh call names the blocks it wants in "blockCodes". */
    private Object discovery(Req r) {
        List<String> codes = r.p.containsKey("blockCodes") ? Arrays.asList(r.str("blockCodes", "").split(",")) : null;
        List<JsonObject> blocks = new ArrayList<>();
        for (JsonElement e : cat.home.getAsJsonArray("discovery")) {
            JsonObject b = e.getAsJsonObject();
            if (codes != null && !codes.contains(s(b, "blockCode"))) {
                continue;
            }
            List<JsonObject> res = new ArrayList<>();
            for (JsonElement i : b.getAsJsonArray("items")) {
                JsonObject c = card(i.getAsJsonObject(), r.base());
                long id = n(i.getAsJsonObject(), "id");
                JsonObject info = J.o("id", String.valueOf(id), "name", c.get("title"), "description", c.get("subTitle"),
                        "coverImgUrl", c.getAsJsonObject("imageInfo").get("url"), "playCount",
                        s(i.getAsJsonObject(), "type").equals("playlist") ? n(cat.playlists.get(id), "playCount") : 0);
                res.add(J.o("resourceId", String.valueOf(id), "resourceType", s(i.getAsJsonObject(), "type"), "resourceInfo", info,
                        "targetUrl", c.getAsJsonObject("interactive").get("target")));
            }
            blocks.add(J.o("blockCode", s(b, "blockCode"), "title", s(b, "title"), "resources", res));
        }
        return J.ok(J.o("blocks", blocks));
    }

    /** Splash: the booked splash ad for those it is shown to, else today's comment-calendar page with a song picked by the date. */
    private Object splash(Req r) {
        JsonObject ad = r.server.hints.splashAd(r);
        if (ad != null) {
            return ad;
        }
        LocalDate d = LocalDate.now();
        List<Long> songIds = new ArrayList<>(cat.songs.keySet());
        long songId = songIds.get(d.getDayOfYear() % songIds.size());
        JsonArray comments = cat.home.getAsJsonArray("calendarComments");
        JsonObject calendar = J.o(
                "dateDTO", J.o("year", String.valueOf(d.getYear()), "month", String.valueOf(d.getMonthValue()),
                        "day", String.valueOf(d.getDayOfMonth()), "dayOfTheWeek", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                        "mainColor", "#22313F", "fontColor", "#FFFFFF"),
                "songDTO", J.o("songId", songId, "songName", s(cat.songs.get(songId), "name"),
                        "singerName", cat.artistNames(cat.songs.get(songId)), "coverUrl", Catalogue.img(r.base(), "album", n(cat.songs.get(songId), "albumId"))),
                "commentDTO", J.o("content", comments.get(d.getDayOfYear() % comments.size()).getAsString(), "origin", "listener",
                        "commentId", d.getDayOfYear()));
        return J.ok(J.o("splashScreenType", "COMMENT_CALENDAR", "splashScreenRes", J.o("commentCalendarData", calendar)));
    }

    // ---- songs ----

    /** Songs and their privileges for the ids asked; 404 when none of them exists. */
    private JsonObject songsAndPrivileges(Req r, List<Long> asked) {
        List<JsonObject> songs = new ArrayList<>();
        List<JsonObject> privileges = new ArrayList<>();
        boolean vip = vip(r);
        for (long id : asked) {
            if (cat.songs.containsKey(id)) {
                songs.add(cat.song(id, r.base()));
                privileges.add(cat.privilege(id, vip));
            }
        }
        return songs.isEmpty() ? null : J.o("songs", songs, "privileges", privileges);
    }

    private List<Long> askedSongs(Req r) {
        List<Long> asked = longList(r.json("c"));
        if (asked.isEmpty()) {
            asked = longList(r.json("ids"));
        }
        if (asked.isEmpty() && r.num("id", -1) > 0) {
            asked = List.of(r.num("id", -1));
        }
        return asked;
    }

    private Object songDetailTv(Req r) {
        JsonObject d = songsAndPrivileges(r, askedSongs(r));
        if (d != null) {
            d.add("mvResourceInfos", cat.mvResourceInfos(askedSongs(r), r.base()));
        }
        return d == null ? J.notFound("song") : J.ok(d);
    }

    private Object songDetail(Req r) {
        JsonObject d = songsAndPrivileges(r, askedSongs(r));
        if (d == null) {
            return J.notFound("song");
        }
        d.addProperty("code", 200);
        return d;
    }

    private byte[] songWav(long id) {
        return mediaCache.computeIfAbsent("song" + id, k -> Media.wav(id, n(cat.songs.get(id), "duration")));
    }

    private static String md5(byte[] b) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Play URLs: member songs get no URL unless the listener is VIP (in the catalogue data). */
    private Object songUrl(Req r) {
        List<Long> asked = longList(r.json("ids"));
        if (asked.isEmpty() && r.str("id", null) != null) {
            asked = List.of(Long.parseLong(r.str("id", "").split("_")[0]));
        }
        boolean vip = vip(r);
        List<JsonObject> out = new ArrayList<>();
        for (long id : asked) {
            JsonObject s = cat.songs.get(id);
            if (s == null) {
                out.add(J.o("id", id, "code", 404, "url", JsonNull.INSTANCE, "br", 0, "size", 0));
                continue;
            }
            boolean playable = n(s, "fee") == 0 || vip;
            byte[] wav = playable ? songWav(id) : null;
            // the app reads -105 on a download as "no download right" (UrlInfo.VIP_DOWNLOAD_NOT_ALLOW)
            out.add(J.o("id", id, "code", playable ? 200 : r.path.contains("download") ? -105 : -110, "url", playable ? r.base() + "/stub/media/song/" + id + ".wav" : JsonNull.INSTANCE,
                    "br", playable ? 128000 : 0, "size", wav == null ? 0 : wav.length, "md5", wav == null ? null : md5(wav),
                    "type", "wav", "encodeType", "wav", "level", playable ? r.str("level", "standard") : "none",
                    "fee", n(s, "fee"), "payed", 0, "time", n(s, "duration"), "flag", 0, "expi", 1200, "gain", 0.0));
        }
        if (out.isEmpty()) {
            return J.notFound("song");
        }
        return J.ok(r.path.contains("download") ? out.get(0) : J.a(out));
    }

    private Object lyric(Req r) {
        JsonObject s = cat.songs.get(r.num("id", -1));
        if (s == null) {
            return J.notFound("song");
        }
        // both shapes: lrc/tlyric/klyric objects, and the flat lyric fields of the app's lyric data
        return J.top("lrc", J.o("version", 1, "lyric", s(s, "lyric")), "tlyric", J.o("version", 0, "lyric", ""),
                "klyric", J.o("version", 0, "lyric", ""), "nolyric", false, "uncollected", false,
                "lyric", s(s, "lyric"), "lyricVersion", 1);
    }

    // ---- playlists ----

    private Object playlistDetail(Req r) {
        long id = r.num("id", -1);
        if (!cat.playlists.containsKey(id)) {
            return J.notFound("playlist");
        }
        JsonObject p = cat.playlist(id, (int) r.num("n", 1000), r.base());
        p.add("mvResourceInfos", cat.mvResourceInfos(Catalogue.page(ids(cat.playlists.get(id), "songIds"), 0, r.num("n", 1000)), r.base()));
        JsonObject u = r.user();
        p.addProperty("subscribed", u != null && n(u, "userId") != n(p, "userId") && r.server.sessions.playlists(n(u, "userId"), u).contains(id));
        boolean vip = vip(r);
        List<JsonObject> privileges = new ArrayList<>();
        for (long sid : ids(cat.playlists.get(id), "songIds")) {
            privileges.add(cat.privilege(sid, vip));
        }
        return J.top("playlist", p, "privileges", privileges);
    }

    private Object playlistsByIds(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (long id : longList(r.json("ids"))) {
            if (cat.playlists.containsKey(id)) {
                out.add(cat.playlist(id, 0, r.base()));
            }
        }
        return J.top("playlists", out);
    }

    /** Square tabs: the playlist categories found in the catalogue. */
    private Object squareTabs(Req r) {
        List<JsonObject> cats = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject p : cat.playlists.values()) {
            String c = s(p, "category");
            if (!c.isEmpty() && !seen.contains(c)) {
                seen.add(c);
                cats.add(J.o("name", c, "positionCode", "tv_playlist_square_tab_" + c.toLowerCase(Locale.ROOT)));
            }
        }
        return J.ok(J.o("categories", cats));
    }

    private List<JsonObject> categoryPlaylists(String category) {
        return Catalogue.filter(cat.playlists.values(), p -> !s(p, "category").isEmpty()
                && (category == null || category.isEmpty() || s(p, "category").equalsIgnoreCase(category)));
    }

    /** First square page: ids of all playlists of the category and the first ones in full. */
    private Object squareList(Req r) {
        List<JsonObject> all = categoryPlaylists(r.str("cat", null));
        List<Long> ids = new ArrayList<>();
        List<JsonObject> first = new ArrayList<>();
        for (JsonObject p : all) {
            ids.add(n(p, "id"));
            if (first.size() < r.num("limit", 20)) {
                first.add(cat.playlist(n(p, "id"), 0, r.base()));
            }
        }
        return J.ok(J.o("playlistIds", ids, "playlists", first));
    }

    private Object highQuality(Req r) {
        List<JsonObject> all = categoryPlaylists(r.str("cat", null));
        long after = r.num("lasttime", 0);
        List<JsonObject> out = new ArrayList<>();
        long last = 0;
        for (JsonObject p : all) {
            if (n(p, "id") > after && out.size() < r.num("limit", 20)) {
                out.add(cat.playlist(n(p, "id"), 0, r.base()));
                last = n(p, "id");
            }
        }
        boolean more = !all.isEmpty() && last != 0 && last < n(all.get(all.size() - 1), "id");
        return J.top("playlists", out, "more", more, "lasttime", last);
    }

    private Object toplists(Req r) {
        Map<String, List<JsonObject>> groups = new java.util.LinkedHashMap<>();
        for (JsonObject p : cat.playlists.values()) {
            if (!p.has("toplist")) {
                continue;
            }
            long id = n(p, "id");
            List<JsonObject> tracks = new ArrayList<>();
            int rank = 0;
            // the chart's previous order, where the catalogue keeps one: a song not in it is new (last rank 0)
            List<Long> last = p.has("lastSongIds") ? ids(p, "lastSongIds") : null;
            for (long sid : ids(p, "songIds")) {
                if (++rank > 3) {
                    break;
                }
                tracks.add(J.o("rank", rank, "lastRank", last == null ? rank : last.indexOf(sid) + 1, "songName", s(cat.songs.get(sid), "name"),
                        "artistName", cat.artistNames(cat.songs.get(sid)), "coverImgUrl", Catalogue.img(r.base(), "album", n(cat.songs.get(sid), "albumId"))));
            }
            groups.computeIfAbsent(s(p, "toplist"), k -> new ArrayList<>()).add(J.o("id", id, "name", s(p, "name"),
                    "coverUrl", Catalogue.img(r.base(), "playlist", id), "firstCoverUrl", Catalogue.img(r.base(), "playlist", id),
                    "songCoverImgUrl", tracks.isEmpty() ? Catalogue.img(r.base(), "playlist", id) : tracks.get(0).get("coverImgUrl"),
                    "updateFrequency", s(p, "updateFrequency"), "targetType", "PLAYLIST", "category", s(p, "toplist"), "trackRankList", tracks));
        }
        List<JsonObject> out = new ArrayList<>();
        groups.forEach((name, list) -> out.add(J.o("categoryCode", name.toUpperCase(Locale.ROOT), "name", name, "displayType", "LIST", "list", list)));
        return J.ok(out);
    }

    // ---- search ----

    private String keyword(Req r) {
        return r.str("keyword", r.str("s", ""));
    }

    /** A search page: {resources: [{baseInfo}], hasMore, more, tvCursor}. */
    private JsonObject searchPage(Req r, List<JsonObject> hits) {
        long offset = r.num("offset", 0);
        long limit = r.num("limit", 20);
        List<JsonObject> res = new ArrayList<>();
        for (JsonObject h : Catalogue.page(hits, offset, limit)) {
            res.add(J.o("baseInfo", h, "extInfo", J.o("officialTags", List.of())));
        }
        boolean more = offset + limit < hits.size();
        return J.ok(J.o("resources", res, "hasMore", more, "more", more, "tvCursor", String.valueOf(offset + res.size()), "totalCount", hits.size()));
    }

    private Object searchSongs(Req r) {
        List<JsonObject> hits = new ArrayList<>();
        List<JsonObject> found = Catalogue.filter(cat.songs.values(), s -> cat.songMatches(s, keyword(r)));
        // as a search ranks: the songs whose own name holds the keyword first, then those found by artist or album
        found.sort(Comparator.comparing(s -> !Catalogue.has(s(s, "name"), keyword(r))));
        for (JsonObject s : found) {
            hits.add(cat.song(n(s, "id"), r.base()));
        }
        return searchPage(r, hits);
    }

    private Object searchPlaylists(Req r) {
        String kw = keyword(r);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : cat.playlists.values()) {
            boolean songHit = ids(p, "songIds").stream().anyMatch(id -> cat.songMatches(cat.songs.get(id), kw));
            if (n(p, "specialType") == 0 && (Catalogue.has(s(p, "name"), kw) || Catalogue.has(p.get("tags").toString(), kw) || songHit)) {
                hits.add(cat.playlist(n(p, "id"), 0, r.base()));
            }
        }
        return searchPage(r, hits);
    }

    private Object searchMvs(Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject m : cat.mvs.values()) {
            if (Catalogue.has(s(m, "name"), keyword(r)) || Catalogue.has(s(cat.artists.get(n(m, "artistId")), "name"), keyword(r))) {
                JsonObject mv = cat.mv(n(m, "id"), r.base());
                hits.add(J.o("id", String.valueOf(n(m, "id")), "type", 3, "title", mv.get("name"), "coverUrl", mv.get("cover"),
                        "duration", mv.get("duration"), "playCount", mv.get("playCount"), "artistName", mv.get("artistName"),
                        "creatorName", mv.get("artistName")));
            }
        }
        return searchPage(r, hits);
    }

    private Object searchArtists(Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : cat.artists.values()) {
            if (Catalogue.has(s(a, "name"), keyword(r))) {
                hits.add(cat.artist(n(a, "id"), r.base()));
            }
        }
        long offset = r.num("offset", 0);
        long limit = r.num("limit", 20);
        boolean more = offset + limit < hits.size();
        return J.ok(J.o("artists", Catalogue.page(hits, offset, limit), "hasMore", more, "tvCursor", String.valueOf(offset + limit)));
    }

    private Object searchRadios(Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject x : cat.radios.values()) {
            if (Catalogue.has(s(x, "name"), keyword(r)) || Catalogue.has(s(x, "desc"), keyword(r))) {
                hits.add(cat.radio(n(x, "id"), r.base()));
            }
        }
        return searchPage(r, hits);
    }

    private Object searchPrograms(Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject x : cat.programs.values()) {
            if (Catalogue.has(s(x, "name"), keyword(r)) || Catalogue.has(s(x, "description"), keyword(r))) {
                hits.add(cat.program(n(x, "id"), r.base()));
            }
        }
        return searchPage(r, hits);
    }

    /** Suggestions: names of songs, artists and playlists, and the catalogue's suggest words, that contain the keyword. */
    private Object suggest(Req r) {
        String kw = keyword(r);
        List<String> words = new ArrayList<>();
        cat.music.getAsJsonArray("suggest").forEach(e -> words.add(e.getAsString()));
        cat.songs.values().forEach(s -> words.add(s(s, "name")));
        cat.artists.values().forEach(a -> words.add(s(a, "name")));
        cat.playlists.values().forEach(p -> words.add(s(p, "name")));
        List<JsonObject> out = new ArrayList<>();
        for (String w : words) {
            if (!kw.isEmpty() && Catalogue.has(w, kw) && out.size() < 10 && out.stream().noneMatch(o -> s(o, "keyword").equals(w))) {
                out.add(J.o("keyword", w));
            }
        }
        return J.ok(J.o("suggests", out));
    }

    private Object hotSearch(Req r) {
        List<JsonObject> items = new ArrayList<>();
        cat.music.getAsJsonArray("hotSearch").forEach(e -> items.add(J.o("searchWord", e.getAsString(), "toUserWord", e.getAsString())));
        return J.ok(J.o("itemList", Catalogue.page(items, 0, r.num("limit", 20))));
    }

    // ---- artists and albums ----

    private Object artistDetail(Req r) {
        long id = r.num("artistId", -1);
        if (!cat.artists.containsKey(id)) {
            return J.notFound("artist");
        }
        JsonObject a = cat.artist(id, r.base());
        JsonObject user = r.user();
        boolean followed = user != null && r.server.sessions.followed(n(user, "userId"), user).contains(id);
        return J.ok(J.o("artistDetail", J.o("id", id, "name", a.get("name"), "briefDesc", a.get("briefDesc"), "picUrl", a.get("picUrl"),
                "alias", "", "followed", followed, "musicSize", a.get("musicSize"), "albumSize", a.get("albumSize"), "mvSize", a.get("mvSize"),
                "fansCount", n(cat.artists.get(id), "fans"), "identifyTag", List.of(), "artistTagDTOS", List.of())));
    }

    private Object artistCategories(Req r) {
        return J.ok(cat.home.get("artistCategories"));
    }

    /** Paging over a list with the artist pages' {cursor, size, more, total} page object. */
    private static JsonObject pageOf(JsonObject asked, int total) {
        long cursor = asked == null ? 0 : Long.parseLong(asked.has("cursor") && !s(asked, "cursor").isEmpty() ? s(asked, "cursor") : "0");
        long size = asked == null || !asked.has("size") ? 30 : n(asked, "size");
        long next = Math.min(total, cursor + size);
        return J.o("cursor", String.valueOf(next), "size", size, "more", next < total, "total", total, "from", cursor);
    }

    private JsonObject request(Req r) {
        JsonElement e = r.json("request");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private Object artistsByCategory(Req r) {
        JsonObject req = request(r);
        JsonObject cond = req.has("condition") ? req.getAsJsonObject("condition") : new JsonObject();
        String area = cond.has("tagOne") ? s(cond, "tagOne") : "all";
        String kind = cond.has("tagTwo") ? s(cond, "tagTwo") : "all";
        List<JsonObject> hits = Catalogue.filter(cat.artists.values(), a -> (area.equals("all") || area.isEmpty() || s(a, "area").equals(area))
                && (kind.equals("all") || kind.isEmpty() || s(a, "kind").equals(kind)));
        JsonObject page = pageOf(req.has("rpcPage") ? req.getAsJsonObject("rpcPage") : null, hits.size());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Catalogue.page(hits, n(page, "from"), n(page, "size"))) {
            out.add(J.o("id", n(a, "id"), "name", s(a, "name"), "picUrl", Catalogue.img(r.base(), "artist", n(a, "id"))));
        }
        page.remove("from");
        return J.ok(J.o("page", page, "artists", out));
    }

    private long artistOf(Req r, JsonObject req) {
        long id = req.has("artistId") ? Long.parseLong(s(req, "artistId")) : r.num("artistId", -1);
        return cat.artists.containsKey(id) ? id : -1;
    }

    /** Song ids of an artist; the data is JSON text in a string, as the caller reads it. */
    private Object artistSongs(Req r) {
        JsonObject req = request(r);
        long id = artistOf(r, req);
        if (id < 0) {
            return J.notFound("artist");
        }
        List<Long> songIds = new ArrayList<>();
        cat.songs.values().stream().filter(s -> ids(s, "artistIds").contains(id)).forEach(s -> songIds.add(n(s, "id")));
        JsonObject page = pageOf(req.has("page") ? req.getAsJsonObject("page") : null, songIds.size());
        List<Long> part = Catalogue.page(songIds, n(page, "from"), n(page, "size"));
        page.remove("from");
        JsonObject d = J.o("artistmusiclist", J.o("data", J.o("resourceIds", J.a(part).toString()), "page", page));
        return J.ok(d.toString());
    }

    private Object artistMvs(Req r) {
        JsonObject req = request(r);
        long id = artistOf(r, req);
        if (id < 0) {
            return J.notFound("artist");
        }
        List<JsonObject> all = Catalogue.filter(cat.mvs.values(), m -> n(m, "artistId") == id);
        JsonObject page = pageOf(req.has("page") ? req.getAsJsonObject("page") : null, all.size());
        List<JsonObject> cards = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonObject m : Catalogue.page(all, n(page, "from"), n(page, "size"))) {
            JsonObject mv = cat.mv(n(m, "id"), r.base());
            ids.add(String.valueOf(n(m, "id")));
            cards.add(J.o("id", n(m, "id"), "coverUrl", mv.get("cover"), "title", mv.get("name"), "artistName", mv.get("artistName"),
                    "duration", mv.get("duration"), "playCount", mv.get("playCount")));
        }
        page.remove("from");
        return J.ok(J.o("mvids", J.o("page", page, "resourceIds", ids), "mvlists", cards));
    }

    private Object artistAlbums(Req r) {
        JsonObject req = request(r);
        long id = artistOf(r, req);
        if (id < 0) {
            return J.notFound("artist");
        }
        List<JsonObject> all = Catalogue.filter(cat.albums.values(), a -> n(a, "artistId") == id);
        JsonObject page = pageOf(req.has("page") ? req.getAsJsonObject("page") : null, all.size());
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject a : Catalogue.page(all, n(page, "from"), n(page, "size"))) {
            cards.add(J.o("id", n(a, "id"), "name", s(a, "name"), "coverUrl", Catalogue.img(r.base(), "album", n(a, "id"))));
        }
        page.remove("from");
        return J.ok(J.o("albumlist", cards, "albumids", J.o("page", page)));
    }

    private Object albumDetail(Req r) {
        JsonObject req = request(r);
        long id = req.has("albumId") ? Long.parseLong(s(req, "albumId")) : r.num("albumId", r.num("id", -1));
        JsonObject al = cat.albums.get(id);
        if (al == null) {
            return J.notFound("album");
        }
        JsonObject user = r.user();
        boolean collected = user != null && r.server.sessions.subAlbums(n(user, "userId"), user).contains(id);
        return J.ok(J.o("id", id, "name", s(al, "name"), "artistName", s(cat.artists.get(n(al, "artistId")), "name"),
                "coverUrl", Catalogue.img(r.base(), "album", id), "description", s(al, "description"),
                "publishTime", n(al, "publishTime"), "collect", collected, "songIds", al.get("songIds")));
    }

    // ---- podcasts ----

    /** Podcast tab: one block per radio category with its radios; a single block by blockCode. */
    private Object podcastHome(Req r) {
        String only = r.str("blockCode", null);
        List<JsonObject> blocks = new ArrayList<>();
        List<JsonObject> categories = new ArrayList<>();
        cat.lists.getAsJsonArray("radioCategories").forEach(c -> categories.add(c.getAsJsonObject()));
        for (JsonObject c : categories) {
            String code = "PODCAST_CATE_" + n(c, "id");
            if (only != null && !only.equals(code)) {
                continue;
            }
            List<JsonObject> creatives = new ArrayList<>();
            for (JsonObject x : cat.radios.values()) {
                if (n(x, "categoryId") == n(c, "id")) {
                    long id = n(x, "id");
                    creatives.add(J.o("creativeId", id,
                            "uiElement", J.o("labels", List.of(J.o("texts", List.of(s(c, "name")), "labelSource", "category_label")),
                                    "button", J.o("action", "nmcloudmusictv://ng/TvPodcastDetailActivity?PODCAST_ID=" + id, "actionType", "orpheus")),
                            "creativeExtInfoVO", J.o("radio", J.o("name", s(x, "name"), "picUrl", Catalogue.img(r.base(), "radio", id), "desc", s(x, "desc")),
                                    "playCount", n(x, "playCount"))));
                }
            }
            blocks.add(J.o("blockCode", code, "showType", "PODCAST_COMMON", "blockName", s(c, "name"), "creatives", creatives,
                    "extProperties", J.o("categoryList", List.of(c))));
        }
        if (blocks.isEmpty()) {
            return J.notFound("block " + only);
        }
        return J.ok(J.o("blockVOS", blocks));
    }

    private Object radiosByCategory(Req r) {
        long parent = r.num("parentId", -1);
        List<JsonObject> all = Catalogue.filter(cat.radios.values(), x -> n(x, "categoryId") == parent);
        long from = r.num("cursor", 0);
        long limit = r.num("limit", 20);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : Catalogue.page(all, from, limit)) {
            out.add(J.o("id", String.valueOf(n(x, "id")), "name", s(x, "name"), "picUrl", Catalogue.img(r.base(), "radio", n(x, "id")),
                    "playCount", n(x, "playCount")));
        }
        return J.ok(J.o("page", J.o("size", limit, "cursor", String.valueOf(from + out.size()), "more", from + limit < all.size()),
                "radioList", out));
    }

    private Object radioDetail(Req r) {
        long id = r.num("id", -1);
        if (!cat.radios.containsKey(id)) {
            return J.notFound("radio");
        }
        JsonObject x = cat.radio(id, r.base());
        JsonObject user = r.user();
        boolean subed = user != null && r.server.sessions.subRadios(n(user, "userId"), user).contains(id);
        return J.ok(J.o("id", id, "name", x.get("name"), "picUrl", x.get("picUrl"), "desc", x.get("desc"), "programCount", x.get("programCount"),
                "category", x.get("category"), "categoryId", x.get("categoryId"), "playCount", x.get("playCount"), "subed", subed,
                "dj", J.o("userId", x.getAsJsonObject("dj").get("userId"), "nickname", x.getAsJsonObject("dj").get("nickname"),
                        "avatarUrl", x.getAsJsonObject("dj").get("avatarUrl"))));
    }

    private Object programsByRadio(Req r) {
        long id = r.num("radioId", -1);
        JsonObject x = cat.radios.get(id);
        if (x == null) {
            return J.notFound("radio");
        }
        List<JsonObject> all = new ArrayList<>();
        x.getAsJsonArray("programs").forEach(p -> all.add(cat.program(n(p.getAsJsonObject(), "id"), r.base())));
        if (r.str("asc", "true").equals("false")) {
            java.util.Collections.reverse(all);
        }
        long offset = r.num("offset", 0);
        long limit = r.num("limit", 100);
        return J.ok(J.o("programs", Catalogue.page(all, offset, limit), "count", all.size(), "more", offset + limit < all.size(),
                "asc", !r.str("asc", "true").equals("false")));
    }

    // ---- private FM: each listener (login token, or guest) walks the catalogue's songs in turn ----

    private final Map<String, Integer> fmPosition = new ConcurrentHashMap<>();

    private Object fmNext(Req r) {
        if (r.p.containsKey("songId") && !cat.songs.containsKey(r.num("songId", -1))) {
            return J.notFound("song");
        }
        List<Long> all = new ArrayList<>(cat.songs.keySet());
        String who = r.user() == null ? "guest" : r.cookie("MUSIC_U");
        int limit = (int) r.num("limit", 3);
        int start = fmPosition.merge(who, limit, Integer::sum) - limit;
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            out.add(cat.song(all.get((start + i) % all.size()), r.base()));
        }
        return J.ok(out);
    }

    /** Liking goes to the listener's liked-songs playlist (specialType 5 in the data). */
    private Object fmLike(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return J.needLogin();
        }
        if (!cat.songs.containsKey(r.num("songId", -1))) {
            return J.notFound("song");
        }
        long liked = ids(u, "playlists").stream().filter(id -> n(cat.playlists.get(id), "specialType") == 5).findFirst().orElse(0L);
        return J.ok(J.o("playlistId", liked, "songs", List.of()));
    }

    // ---- MVs ----

    private Object mvPlayingList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Catalogue.page(new ArrayList<>(cat.mvs.values()), 0, r.num("limit", 20))) {
            JsonObject mv = cat.mv(n(m, "id"), r.base());
            out.add(J.o("resourceId", String.valueOf(n(m, "id")), "resourceType", "mv", "duration", mv.get("duration"),
                    "coverImage", mv.get("cover"), "title", mv.get("name"), "author", mv.get("artistName")));
        }
        return J.ok(J.o("tvmvPlayingListBaseInfoVOList", out));
    }

    private byte[] mvAvi(long id) {
        return mediaCache.computeIfAbsent("mv" + id, k -> Media.avi("mv", id, 160, 90, n(cat.mvs.get(id), "duration")));
    }

    private Object mvUrl(Req r) {
        long id = r.num("id", -1);
        if (!cat.mvs.containsKey(id)) {
            return J.notFound("mv");
        }
        byte[] avi = mvAvi(id);
        return J.ok(J.o("id", id, "url", r.base() + "/stub/media/mv/" + id + ".avi", "r", 240, "size", avi.length,
                "md5", md5(avi), "code", 200, "fee", 0, "mvFee", 0, "st", 0, "expi", 3600));
    }

    private Object mvDetail(Req r) {
        long id = r.num("id", -1);
        if (!cat.mvs.containsKey(id)) {
            return J.notFound("mv");
        }
        JsonObject mv = cat.mv(id, r.base());
        mv.addProperty("id", String.valueOf(id));
        mv.add("relateSong", J.a(List.of(cat.song(n(cat.mvs.get(id), "songId"), r.base()))));
        // the resource type the app reads: 1 an MV, 2 an mlog
        JsonObject user = r.user();
        boolean collected = user != null && r.server.sessions.collectedMvs(n(user, "userId")).containsKey(id);
        return J.ok(J.o("type", 1, "resource", J.o("data", mv, "subed", collected)));
    }

    // ---- media ----

    private Object songMedia(Req r) {
        long id = fileId(r);
        return cat.songs.containsKey(id) ? new Raw("audio/wav", songWav(id)) : J.notFound("song");
    }

    private Object mvMedia(Req r) {
        long id = fileId(r);
        return cat.mvs.containsKey(id) ? new Raw("video/x-msvideo", mvAvi(id)) : J.notFound("mv");
    }

    private Object image(Req r) {
        String kind = r.path.split("/")[2];
        return new Raw("image/png", mediaCache.computeIfAbsent("img" + kind + fileId(r), k -> Media.png(kind, fileId(r))));
    }
}
