// Part of the stand-in for the app's API server: login, account, VIP, orders, sign-in, my music and app config.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Function;

import static apiserver.Catalogue.ids;
import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

/**
 * Answers the app's login, account, VIP, library, order, sign-in and config requests from the
 * shared catalogue and the in-memory Sessions. Each handler is registered by path through
 * server.on, and those that need a listener are wrapped by login, so a request without one gets
 * J.needLogin. A QR key moves from WAITING to SCANNED or CONFIRMED only through the stub/qrcode
 * paths that the tests call in place of a phone; the poll that finds it confirmed drops the key
 * and sets a fresh MUSIC_U token. Follows, saved albums, playlists and podcasts are copied from
 * the catalogue user on first use and then change only in memory. Unlike a real payment service,
 * orders are never paid: the pay page answers 402, and each order keeps status 0 and amount 0.00.
 */
final class AccountApi {
    /** QR keys expire after this long; a poll then answers 800. */
    static final long QR_TTL_MS = 5 * 60 * 1000;

    /** Server-side state: QR keys, login tokens, follows, subscriptions, sign-ins and orders. */
    static final class Sessions {
        enum Qr { WAITING, SCANNED, CONFIRMED }

        record QrKey(long created, Qr state) {}

        private final SecureRandom random = new SecureRandom();
        final Map<String, QrKey> qrKeys = new ConcurrentHashMap<>();
        final Map<String, Long> tokens = new ConcurrentHashMap<>();
        private final Map<Long, Set<Long>> follows = new ConcurrentHashMap<>();
        private final Map<Long, Set<Long>> albums = new ConcurrentHashMap<>();
        private final Map<Long, Set<Long>> playlists = new ConcurrentHashMap<>();
        private final Map<Long, Set<Long>> radios = new ConcurrentHashMap<>();
        /** Each listener's collected MVs, MV id to the time of the collect, oldest first. */
        private final Map<Long, Map<Long, Long>> mlogs = new ConcurrentHashMap<>();
        final Map<Long, LocalDate> signedIn = new ConcurrentHashMap<>();
        /** The listeners who asked to be reminded of the daily sign-in. */
        final Set<Long> signInReminders = ConcurrentHashMap.newKeySet();
        final Map<Long, JsonObject> orders = new LinkedHashMap<>();
        final AtomicLong counter = new AtomicLong(1);

        String newToken() {
            byte[] b = new byte[16];
            random.nextBytes(b);
            return HexFormat.of().formatHex(b);
        }

        Long userOf(String token) {
            return token == null ? null : tokens.get(token);
        }

        Set<Long> followed(long userId, JsonObject user) {
            return follows.computeIfAbsent(userId, k -> new HashSet<>(ids(user, "followArtists")));
        }

        Set<Long> subAlbums(long userId, JsonObject user) {
            return albums.computeIfAbsent(userId, k -> new HashSet<>(ids(user, "subAlbums")));
        }

        /** The user's playlists, made and collected, in order; a subscription adds to them (UserApi). */
        Set<Long> playlists(long userId, JsonObject user) {
            return playlists.computeIfAbsent(userId, k -> new CopyOnWriteArraySet<>(ids(user, "playlists")));
        }

        /** The podcasts the listener subscribes to, oldest first. */
        Set<Long> subRadios(long userId, JsonObject user) {
            return radios.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<>(ids(user, "subRadios"))));
        }

        Map<Long, Long> collectedMvs(long userId) {
            return mlogs.computeIfAbsent(userId, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
        }

        /** The key's state, or null when unknown or expired. */
        QrKey qr(String key) {
            QrKey k = key == null ? null : qrKeys.get(key);
            if (k != null && System.currentTimeMillis() - k.created() > QR_TTL_MS) {
                qrKeys.remove(key);
                return null;
            }
            return k;
        }
    }

    private final Catalogue cat;
    private final Sessions st;

    private AccountApi(ApiServer server) {
        this.cat = server.cat;
        this.st = server.sessions;
    }

    static void register(ApiServer server) {
        AccountApi a = new AccountApi(server);
        server.on(a::qrKey, "login/qrcode/unikey");
        server.on(a::qrPoll, "login/qrcode/client/login");
        server.on(r -> a.qrAdvance(r, Sessions.Qr.SCANNED), "stub/qrcode/scan");
        server.on(r -> a.qrAdvance(r, Sessions.Qr.CONFIRMED), "stub/qrcode/confirm");
        server.on(a::anon, "login/anon/device");
        server.on(a.login((r, u) -> {
            a.setLoginCookie(r, r.cookie("MUSIC_U"));
            return J.ok();
        }), "login/token/refresh", "middle/account/token/refresh");
        server.on(a::logout, "logout");
        server.on(a.login((r, u) -> J.top("account", a.account(u), "profile", a.cat.profile(n(u, "userId"), r.base()))), "nuser/account/get");
        server.on(a.login(a::vipInfo), "music-vip-membership/user/vip/info");
        // a guest's (anonymous session's) rights query is answered, with no right
        server.on(r -> a.rightQuery(r, r.user()), "vipauth/app/auth/query");
        server.on(a.login((r, u) -> J.ok(Catalogue.isVip(u))), "vipauth/app/auth/set", "vipauth/app/auth/stop");
        server.on(a.login((r, u) -> J.ok(List.of())), "vipauth/app/auth/recycle");
        server.on(a::userPlaylists, "user/playlist");
        server.on(a.login(a::songRecords), "play-record/song/list");
        server.on(a.login(a::programRecords), "play-record/podcast/list");
        server.on(a.login(a::albumSublist), "album/sublist");
        server.on(a.login((r, u) -> J.top("ids", a.likedSongs(u))), "song/like/ids");
        // the stand-in keeps no history of likes: any check point is answered with the whole list to fetch again
        server.on(a.login((r, u) -> J.ok(J.o("full", true, "star", a.likedSongs(u), "unstar", List.of()))), "song/like/changes");
        server.on(a.login(a::followedArtists), "user/follow/users/mixed/get/v2");
        server.on(a.login(a::subscribedRadios), "social/my/subscribed/voicelist/v1");
        server.on(a.login((r, u) -> a.follow(r, u, true)), "v1/artist/sub");
        server.on(a.login((r, u) -> a.follow(r, u, false)), "artist/unsub");
        server.on(a.login((r, u) -> a.subAlbum(r, u, true)), "album/sub");
        server.on(a.login((r, u) -> a.subAlbum(r, u, false)), "album/unsub");
        server.on(a.login(a::dailySongs), "v3/discovery/recommend/songs");
        server.on(a.login(a::createOrder), "ordering/web/digital", "autopay/sign");
        server.on(a.login(a::order), "ordering/web/customer/order/get");
        server.on(a.login(a::orderList), "ordering/web/customer/order/business/list");
        server.on(a::payPage, "stub/pay/*");
        server.on(a.login(a::signIn), "music/multi/terminal/tv/sign/in/v2", "music/multi/terminal/tv/vip/sign/in");
        server.on(a.login((r, u) -> J.ok(J.o("success", !r.str("taskKey", "").isEmpty()))), "music/multi/terminal/tv/task/done");
        server.on(a.login(a::signInSubscribe), "music/multi/terminal/sign/in/subscribe");
        server.on(a::vipModules, "vipnewcenter/app/viptab/module/get");
        server.on(a::vipPlaylists, "vipnewcenter/app/viptab/recommend/playList/list");
        server.on(a::vipRanking, "vipnewcenter/app/viptab/ranking/list");
        server.on(a::vipSongs, "vipnewcenter/app/viptab/recommend/song/list");
        server.on(r -> J.ok(J.o("contentList", List.of())), "vipnewcenter/app/resource/common/list");
        server.on(r -> J.ok(J.o("configName", r.str("configName", ""), "value", List.of()).toString()),
                "music-vip-configuration/config/query", "usertool/iot/vip/tab/sound/list");
        server.on(r -> J.ok(J.o("normalQuestionDto", J.o("questionDTOList", a.cat.home.get("questions")))), "music/multi/terminal/setting/config");
        server.on(r -> J.ok(J.o("version", r.num("version", 0), "configData", new JsonObject())), "middle/clientcfg/config/pushed/list/v2");
        server.on(a::abGroups, "experiment/group/batch/get");
        server.on(r -> J.ok(List.of()), "rtrs/abt/front/expinfo/list");
        // "no patch": the newest patch version is the one the app already has
        server.on(r -> J.ok(J.o("packageVersion", r.num("version", 0), "releaseStatus", "NO_NEWER_PATCH")), "hotupdate/version/get");
        server.on(r -> J.ok(J.o("functionBlockList", List.of())), "music/multi/terminal/tv/function/block/list");
        server.on(r -> J.ok(J.o("shortUrl", r.str("url", ""))), "middle/shorturl/generate");
        server.on(r -> J.ok(J.o("enable", r.user() != null, "radioProgressInterval", 30, "snapshotSize", 20)), "relay/config/get");
        server.on(r -> J.ok(J.o("groups", List.of())), "relay/setting/show");
        server.on(a.login((r, u) -> J.ok(true)), "relay/setting/update");
    }

    /** Wraps a handler that needs the MUSIC_U login; without it the app's "not logged in" code 301. */
    /** The songs of the user's liked-songs playlist (specialType 5 in the data). */
    List<Long> likedSongs(JsonObject u) {
        return Catalogue.ids(u, "playlists").stream().filter(id -> n(cat.playlists.get(id), "specialType") == 5).findFirst()
                .map(id -> Catalogue.ids(cat.playlists.get(id), "songIds")).orElse(List.of());
    }

    private Function<Req, Object> login(BiFunction<Req, JsonObject, Object> h) {
        return r -> {
            JsonObject u = r.user();
            return u == null ? J.needLogin() : h.apply(r, u);
        };
    }

    private void setLoginCookie(Req r, String token) {
        r.setCookies.add("MUSIC_U=" + token + "; Path=/; Max-Age=2592000; HttpOnly");
    }

    // ---- QR login ----

    private Object qrKey(Req r) {
        String key = st.newToken();
        st.qrKeys.put(key, new Sessions.QrKey(System.currentTimeMillis(), Sessions.Qr.WAITING));
        return J.top("unikey", key);
    }

    /** 801 waiting, 802 scanned, 803 confirmed (sets MUSIC_U once), 800 expired or unknown. */
    private Object qrPoll(Req r) {
        String key = r.str("key", null);
        Sessions.QrKey k = st.qr(key);
        if (k == null) {
            return J.err(800, "QR code expired");
        }
        switch (k.state()) {
            case WAITING:
                return J.err(801, "waiting for scan");
            case SCANNED:
                return J.err(802, "scanned, waiting for confirmation");
            default:
                st.qrKeys.remove(key);
                String token = st.newToken();
                st.tokens.put(token, n(cat.loginUser(), "userId"));
                setLoginCookie(r, token);
                return J.o("code", 803, "message", "authorized", "cookie", "MUSIC_U=" + token);
        }
    }

    /** Stands for the phone: /stub/qrcode/scan and /stub/qrcode/confirm with ?key=KEY. */
    private Object qrAdvance(Req r, Sessions.Qr to) {
        String key = r.str("key", null);
        Sessions.QrKey k = st.qr(key);
        if (k == null || k.state() == Sessions.Qr.CONFIRMED || (to == Sessions.Qr.SCANNED && k.state() != Sessions.Qr.WAITING)) {
            return J.err(800, "unknown, expired or already used key");
        }
        st.qrKeys.put(key, new Sessions.QrKey(k.created(), to));
        return J.ok(J.o("key", key, "state", to.name(), "userId", n(cat.loginUser(), "userId")));
    }

    private Object anon(Req r) {
        long id = 80000000L + st.counter.getAndIncrement();
        r.setCookies.add("MUSIC_A=" + st.newToken() + "; Path=/; Max-Age=2592000");
        return J.top("userId", id, "data", J.o("userId", id));
    }

    private Object logout(Req r) {
        String token = r.cookie("MUSIC_U");
        if (token != null) {
            st.tokens.remove(token);
        }
        r.setCookies.add("MUSIC_U=; Path=/; Max-Age=0");
        return J.ok();
    }

    // ---- account and VIP (from the catalogue user only) ----

    private JsonObject account(JsonObject u) {
        return J.o("id", n(u, "userId"), "userName", "tv_" + n(u, "userId"), "type", 1, "status", 0, "anonimousUser", false,
                "vipType", Catalogue.vipType(u), "viptypeVersion", 0, "createTime", 0);
    }

    private Object vipInfo(Req r, JsonObject u) {
        List<String> wanted = List.of(r.str("vipTypeList", "").split(","));
        List<JsonObject> infos = new ArrayList<>();
        for (JsonElement v : u.getAsJsonArray("vip")) {
            String type = v.getAsJsonObject().get("type").getAsString();
            if (wanted.contains(type) || r.str("vipTypeList", "").isEmpty()) {
                infos.add(J.o("type", v.getAsJsonObject().get("type"), "expireTime", v.getAsJsonObject().get("expireTime"), "subType", 0));
            }
        }
        return J.ok(J.o("account", account(u), "now", System.currentTimeMillis(),
                "profile", J.o("nickname", s(u, "nickname"), "avatarUrl", Catalogue.img(r.base(), "user", n(u, "userId"))), "vipInfo", infos));
    }

    private Object rightQuery(Req r, JsonObject u) {
        String[] idsAsked = r.str("resourceIdList", "").replaceAll("[\\[\\]\" ]", "").split(",");
        String[] types = r.str("resourceTypeList", "").replaceAll("[\\[\\]\" ]", "").split(",");
        boolean vip = Catalogue.isVip(u);
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < idsAsked.length; i++) {
            if (!idsAsked[i].isEmpty()) {
                out.add(J.o("canUse", vip, "resourceId", Long.parseLong(idsAsked[i]), "resourceType", i < types.length && !types[i].isEmpty() ? Integer.parseInt(types[i]) : 0,
                        "userSrc", vip ? 1 : 999, "expireTime", vip ? n(u.getAsJsonArray("vip").get(0).getAsJsonObject(), "expireTime") : 0));
            }
        }
        return J.ok(out);
    }

    // ---- my music ----

    private Object userPlaylists(Req r) {
        JsonObject u = cat.user(r.num("uid", -1));
        if (u == null) {
            return J.notFound("user");
        }
        List<JsonObject> all = new ArrayList<>();
        for (long id : st.playlists(n(u, "userId"), u)) {
            all.add(cat.playlist(id, 0, r.base()));
        }
        long offset = r.num("offset", 0);
        long limit = r.num("limit", 30);
        return J.top("playlist", Catalogue.page(all, offset, limit), "more", offset + limit < all.size());
    }

    private Object songRecords(Req r, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        long t = System.currentTimeMillis();
        for (long id : Catalogue.page(ids(u, "recentSongs"), 0, r.num("limit", 100))) {
            list.add(J.o("resourceId", String.valueOf(id), "resourceType", "SONG", "playTime", t -= 60000, "data", cat.song(id, r.base())));
        }
        return J.ok(J.o("list", list, "total", ids(u, "recentSongs").size()));
    }

    private Object programRecords(Req r, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (long id : Catalogue.page(ids(u, "recentPrograms"), 0, r.num("limit", 100))) {
            list.add(J.o("resourceId", String.valueOf(id), "resourceType", "VOICE", "data", cat.program(id, r.base())));
        }
        return J.ok(J.o("list", list, "total", ids(u, "recentPrograms").size()));
    }

    private Object albumSublist(Req r, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (long id : st.subAlbums(n(u, "userId"), u)) {
            out.add(J.o("id", id, "name", s(cat.albums.get(id), "name"), "picUrl", Catalogue.img(r.base(), "album", id)));
        }
        return J.ok(Catalogue.page(out, r.num("offset", 0), r.num("limit", 30)));
    }

    private Object followedArtists(Req r, JsonObject u) {
        List<JsonObject> records = new ArrayList<>();
        for (long id : st.followed(n(u, "userId"), u)) {
            records.add(J.o("artistInfo", J.o("id", id, "name", s(cat.artists.get(id), "name"), "picUrl", Catalogue.img(r.base(), "artist", id))));
        }
        return J.ok(J.o("page", J.o("cursor", String.valueOf(records.size()), "more", false, "size", records.size(), "total", records.size()),
                "records", records));
    }

    private Object subscribedRadios(Req r, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        List<Long> subs = new ArrayList<>(st.subRadios(n(u, "userId"), u));
        Collections.reverse(subs);
        for (long id : Catalogue.page(subs, 0, r.num("limit", 30))) {
            JsonObject x = cat.radios.get(id);
            JsonObject last = x.getAsJsonArray("programs").get(0).getAsJsonObject();
            out.add(J.o("voiceListId", id, "voiceListName", s(x, "name"), "coverUrl", Catalogue.img(r.base(), "radio", id),
                    "voiceName", s(last, "name"), "voiceId", n(last, "id"), "lastProgramId", n(last, "id")));
        }
        return J.ok(J.o("hasMore", false, "data", out));
    }

    private Object follow(Req r, JsonObject u, boolean on) {
        long id = r.num("artistId", -1);
        if (!on) {
            id = Long.parseLong(r.str("artistIds", "-1").replaceAll("[\\[\\]\" ]", "").split(",")[0]);
        }
        if (!cat.artists.containsKey(id)) {
            return J.notFound("artist");
        }
        Set<Long> set = st.followed(n(u, "userId"), u);
        if (on) {
            set.add(id);
        } else {
            set.remove(id);
        }
        return J.ok(on ? "followed" : "unfollowed");
    }

    private Object subAlbum(Req r, JsonObject u, boolean on) {
        long id = r.num("id", -1);
        if (!cat.albums.containsKey(id)) {
            return J.notFound("album");
        }
        Set<Long> set = st.subAlbums(n(u, "userId"), u);
        if (on) {
            set.add(id);
        } else {
            set.remove(id);
        }
        return J.ok(on ? "subscribed" : "unsubscribed");
    }

    /** Daily picks: songs the user has not played recently first, in an order that changes each day. */
    private Object dailySongs(Req r, JsonObject u) {
        List<Long> order = new ArrayList<>(cat.songs.keySet());
        long day = LocalDate.now().toEpochDay();
        order.sort((x, y) -> Long.compare((x * 31 + day) % 17, (y * 31 + day) % 17));
        List<Long> recent = ids(u, "recentSongs");
        order.sort((x, y) -> Boolean.compare(recent.contains(x), recent.contains(y)));
        List<JsonObject> songs = new ArrayList<>();
        List<Long> picked = Catalogue.page(order, 0, r.num("limit", 30));
        for (long id : picked) {
            songs.add(cat.song(id, r.base()));
        }
        return J.ok(J.o("dailySongs", songs, "mvResourceInfos", cat.mvResourceInfos(picked, r.base())));
    }

    // ---- orders: created and polled, never paid ----

    private Object createOrder(Req r, JsonObject u) {
        long id = 7000000L + st.counter.getAndIncrement();
        JsonElement products = r.json("digitalResources");
        String business = r.str("business", "TVBVip");
        JsonObject order = J.o("orderID", id, "business", business, "type", 2, "userID", n(u, "userId"), "status", 0, "subStatus", 0,
                "paymentMethod", r.num("paymentMethod", r.num("paytype", 37)), "amount", "0.00", "createTime", System.currentTimeMillis(),
                "updateTime", System.currentTimeMillis(), "extJson", products == null ? r.str("skuid", "") : products.toString());
        synchronized (st.orders) {
            st.orders.put(id, order);
        }
        String pay = r.base() + "/stub/pay/" + id;
        JsonObject made = J.o("orderID", String.valueOf(id), "orderid", String.valueOf(id), "payUrl", pay, "signurl", pay);
        JsonObject answer = J.ok(made);
        // the cashier reads the order's id and link beside "code"
        made.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
        return answer;
    }

    private Object order(Req r, JsonObject u) {
        JsonObject o;
        synchronized (st.orders) {
            o = st.orders.get(r.num("orderId", r.num("id", -1)));
        }
        return o == null || n(o, "userID") != n(u, "userId") ? J.notFound("order") : J.ok(o);
    }

    private Object orderList(Req r, JsonObject u) {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (st.orders) {
            for (JsonObject o : st.orders.values()) {
                if (n(o, "userID") == n(u, "userId")) {
                    mine.add(0, o);
                }
            }
        }
        return J.ok(J.o("total", mine.size(), "orderingDocuments", Catalogue.page(mine, r.num("offset", 0), r.num("limit", 50))));
    }

    /** What the phone would open from the cashier's QR code: the order stays unpaid. */
    private Object payPage(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject o;
        synchronized (st.orders) {
            o = name.matches("\\d+") ? st.orders.get(Long.parseLong(name)) : null;
        }
        return o == null ? J.notFound("order") : J.err(402, "payment is not available; order " + name + " stays unpaid");
    }

    // ---- sign-in ----

    private Object signIn(Req r, JsonObject u) {
        LocalDate before = st.signedIn.put(n(u, "userId"), LocalDate.now());
        boolean already = LocalDate.now().equals(before);
        return J.ok(J.o("signed", true, "toast", already ? "Already signed in today" : "Signed in"));
    }

    private Object signInSubscribe(Req r, JsonObject u) {
        boolean cancel = Boolean.parseBoolean(r.str("cancelSubscribe", "false"));
        if (cancel) {
            st.signInReminders.remove(n(u, "userId"));
        } else {
            st.signInReminders.add(n(u, "userId"));
        }
        return J.ok(J.o("process", true, "title", cancel ? "Reminder off" : "Reminder on", "target", "",
                "toast", cancel ? "Sign-in reminder cancelled" : "Sign-in reminder set"));
    }

    // ---- VIP tab ----

    private Object vipModules(Req r) {
        return J.ok(cat.home.get("vipModules"));
    }

    private boolean hasMemberSongs(JsonObject p) {
        return ids(p, "songIds").stream().anyMatch(id -> n(cat.songs.get(id), "fee") == 1);
    }

    private Object vipPlaylists(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : cat.playlists.values()) {
            if (hasMemberSongs(p) && !p.has("toplist")) {
                out.add(J.o("id", n(p, "id"), "playCount", n(p, "playCount"), "title", s(p, "name"),
                        "coverUrl", Catalogue.img(r.base(), "playlist", n(p, "id"))));
            }
        }
        return J.ok(out);
    }

    private Object vipRanking(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : cat.playlists.values()) {
            if (p.has("toplist")) {
                out.add(J.o("rankingListId", n(p, "id"), "rankingListName", s(p, "name"),
                        "rankListCoverImgUrl", Catalogue.img(r.base(), "playlist", n(p, "id")), "songIds", p.get("songIds")));
            }
        }
        return J.ok(out);
    }

    private Object vipSongs(Req r) {
        List<JsonObject> songs = new ArrayList<>();
        boolean vip = Catalogue.isVip(r.user());
        List<JsonObject> privileges = new ArrayList<>();
        for (JsonObject s : cat.songs.values()) {
            if (n(s, "fee") == 1) {
                songs.add(cat.song(n(s, "id"), r.base()));
                privileges.add(cat.privilege(n(s, "id"), vip));
            }
        }
        return J.ok(J.o("songs", songs, "privileges", privileges));
    }

    // ---- AB tests: an experiment answers its group in the catalogue's abGroups, else its control group c ----

    private Object abGroups(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String name : r.str("codeNames", "").split(",")) {
            if (!name.isBlank()) {
                JsonElement group = cat.lists.getAsJsonObject("abGroups").get(name.trim());
                out.add(J.o("abtestname", name.trim(), "abtestgroup", group == null ? "c" : group.getAsString(), "status", 0));
            }
        }
        return J.ok(out);
    }
}
