// Part of the stand-in for the app's API server: the listener's page, favourites, playlist subscriptions, member
// badges and rights, home banners, artist tags, device configs and the partner's sign-in (no partner account here).
package apiserver;

import apiserver.ApiServer.Raw;
import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static apiserver.Catalogue.ids;
import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

final class UserApi {
    /** The VIP type of the top tier (svip); other VIP types wear the plain VIP badge. */
    private static final int SVIP_TYPE = 15;
    /** The rights kind of sound effects in vipauth/app/interests. */
    private static final String SOUND_EFFECT_RIGHTS = "135";
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    private final ApiServer server;
    private final Catalogue cat;

    private UserApi(ApiServer server) {
        this.server = server;
        this.cat = server.cat;
    }

    static void register(ApiServer server) {
        UserApi a = new UserApi(server);
        server.on(a::configs, "config/get");
        server.on(r -> J.ok(), "antispam/config/update");
        // the TV has no partner account: the partner's server knows none and signs nobody in
        server.on(r -> J.top("exist", false), "honor/magic/account/get");
        server.on(r -> J.err(501, "no partner account on this device"), "user/honor/auth/token", "login/honor/magic", "user/honor/magic/bind");
        server.on(a::bindingSync, "user/binding/sync", "user/bindings/sync");
        server.on(a::pageLooks, "user/page/pretend/info");
        server.on(a.login(a::favorite), "user/playlist/favorite");
        server.on(a.login((r, u) -> a.subscribe(r, u, true)), "multi/terminal/playlist/subscribe");
        server.on(a.login((r, u) -> a.subscribe(r, u, false)), "multi/terminal/playlist/unsubscribe");
        server.on(a::soundMapping, "usertool/iot/sound/mapping");
        server.on(a.login((r, u) -> J.ok(Catalogue.isVip(u))), "vipauth/app/interests/auth/set");
        server.on(a.login(a::recycleQuery), "vipauth/app/interests/recyclequery");
        server.on(a::vipLogo, "vipnewcenter/app/vip/logo");
        server.on(r -> new Raw("image/png", Media.png("vip", a.fileId(r))), "stub/img/vip/*");
        // the catalogue runs no member or home activities: none to show, join or take part in
        server.on(r -> J.ok(null), "music/multi/terminal/tv/show/txt", "music/multi/terminal/tv/black/play/model/activity/info/get");
        server.on(r -> J.notFound("activity " + r.str("activityCode", "")), "music/growth/channel/vip/activity/participate/info");
        server.on(a.login((r, u) -> J.notFound("activity " + r.str("activityId", ""))), "music/multi/terminal/tv/banner/popup/act/join");
        server.on(a::banners, "music/multi/terminal/banner/list");
        server.on(a::artistTags, "block/personal/artist/baike/info/detail/get");
    }

    private Function<Req, Object> login(BiFunction<Req, JsonObject, Object> h) {
        return r -> {
            JsonObject u = r.user();
            return u == null ? J.needLogin() : h.apply(r, u);
        };
    }

    private static List<Long> numbers(String text) {
        List<Long> out = new ArrayList<>();
        Matcher m = NUMBER.matcher(text == null ? "" : text);
        while (m.find()) {
            out.add(Long.parseLong(m.group()));
        }
        return out;
    }

    private long fileId(Req r) {
        List<Long> id = numbers(r.path.substring(r.path.lastIndexOf('/') + 1));
        return id.isEmpty() ? -1 : id.get(0);
    }

    /** The asked config keys that the operators have set (stub/config/set), with their values. */
    private Object configs(Req r) {
        JsonObject out = new JsonObject();
        JsonElement keys = r.json("keys");
        if (keys != null && keys.isJsonArray()) {
            for (JsonElement k : keys.getAsJsonArray()) {
                JsonElement v = server.configs.get(k.getAsString());
                if (v != null) {
                    out.add(k.getAsString(), v.deepCopy());
                }
            }
        }
        return J.ok(out);
    }

    /** A song listened to the end, with its artists: checked against the catalogue. */
    private Object bindingSync(Req r) {
        if (!cat.songs.containsKey(r.num("uid", -1))) {
            return J.notFound("song");
        }
        for (long id : numbers(r.str("uids", ""))) {
            if (!cat.artists.containsKey(id)) {
                return J.notFound("artist");
            }
        }
        return J.ok();
    }

    /** The user's page dress-up: the catalogue's users have chosen no page background, so none is named. */
    private Object pageLooks(Req r) {
        JsonObject u = cat.user(r.num("userId", -1));
        return u == null ? J.notFound("user") : J.ok(J.o("userId", n(u, "userId")));
    }

    /** The listener's liked-songs playlist (specialType 5). */
    private Object favorite(Req r, JsonObject u) {
        for (long id : server.sessions.playlists(n(u, "userId"), u)) {
            if (n(cat.playlists.get(id), "specialType") == 5) {
                return J.ok(cat.playlist(id, 0, r.base()));
            }
        }
        return J.notFound("favorite playlist");
    }

    /** Keeps or drops another user's playlist among the listener's collected lists. */
    private Object subscribe(Req r, JsonObject u, boolean on) {
        long id = r.num("id", -1);
        JsonObject p = cat.playlists.get(id);
        if (p == null) {
            return J.notFound("playlist");
        }
        if (n(p, "creatorId") == n(u, "userId")) {
            return J.err(501, "a playlist of your own is not collected");
        }
        Set<Long> lists = server.sessions.playlists(n(u, "userId"), u);
        if (on) {
            lists.add(id);
        } else {
            lists.remove(id);
        }
        return J.ok();
    }

    /** The phone's sound effect ids and the TV's: the catalogue's effects are the same on both. */
    private Object soundMapping(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.home.getAsJsonArray("soundEffects")) {
            long id = n(e.getAsJsonObject(), "id");
            out.add(J.o("mobileId", id, "iotId", id));
        }
        return J.ok(out);
    }

    /** A member's sound effect right goes back once the membership has ended. */
    private Object recycleQuery(Req r, JsonObject u) {
        JsonElement info = r.json("queryInfo");
        List<JsonObject> out = new ArrayList<>();
        if (info != null && info.isJsonObject() && info.getAsJsonObject().has(SOUND_EFFECT_RIGHTS)) {
            for (long id : numbers(info.getAsJsonObject().get(SOUND_EFFECT_RIGHTS).toString())) {
                out.add(J.o("interestsId", id, "canRecycle", !Catalogue.isVip(u)));
            }
        }
        return J.ok(Map.of(SOUND_EFFECT_RIGHTS, out));
    }

    /** For each device type asked, the badge of the listener's member tier (svip or VIP; a guest's is VIP), in its states. */
    private Object vipLogo(Req r) {
        JsonObject u = r.user();
        boolean svip = false;
        for (JsonElement v : u == null ? List.<JsonElement>of() : u.getAsJsonArray("vip")) {
            svip |= n(v.getAsJsonObject(), "type") == SVIP_TYPE;
        }
        List<JsonObject> out = new ArrayList<>();
        for (long type : numbers(r.str("osTypeList", ""))) {
            JsonObject icon = new JsonObject();
            String[] states = {"normal", "expired", "limitFree"};
            for (int i = 0; i < states.length; i++) {
                long id = type * 100 + (svip ? 10 : 0) + i;
                icon.add(states[i], J.o("url", r.base() + "/stub/img/vip/" + id + ".png", "width", 160.0, "height", 160.0));
            }
            out.add(J.o("type", type, svip ? "svipIcon" : "vipIcon", icon));
        }
        return J.ok(out);
    }

    /** The home data's banner block, each item with its name and cover from the catalogue. */
    private Object banners(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement b : cat.home.getAsJsonArray("discovery")) {
            if (!s(b.getAsJsonObject(), "blockCode").equals("HOMEPAGE_BLOCK_TV_BANNER")) {
                continue;
            }
            for (JsonElement e : b.getAsJsonObject().getAsJsonArray("items")) {
                String type = s(e.getAsJsonObject(), "type");
                long id = n(e.getAsJsonObject(), "id");
                JsonObject item = switch (type) {
                    case "playlist" -> cat.playlists.get(id);
                    case "song" -> cat.songs.get(id);
                    case "mv" -> cat.mvs.get(id);
                    case "album" -> cat.albums.get(id);
                    default -> cat.artists.get(id);
                };
                String pic = type.equals("song") ? Catalogue.img(r.base(), "album", n(item, "albumId")) : Catalogue.img(r.base(), type, id);
                out.add(J.o("bannerId", type + id, "resourceType", type.toUpperCase(), "resourceId", String.valueOf(id), "position", out.size(),
                        "title", s(item, "name"), "subtitle", s(item, "description"), "picUrl", pic, "jumpPicUrl", pic, "targetUrl", ""));
            }
        }
        return J.ok(J.o("banners", out));
    }

    /** The artist's encyclopedia tags (area, kind, fans), as the text of a block of resources. */
    private Object artistTags(Req r) {
        JsonObject a = cat.artists.get(r.num("artistId", -1));
        if (a == null) {
            return J.notFound("artist");
        }
        List<JsonObject> resources = new ArrayList<>();
        for (String[] tag : new String[][] {{"Area", s(a, "area")}, {"Kind", s(a, "kind")}, {"Fans", s(a, "fans")}}) {
            resources.add(J.o("uiElement", J.o("mainTitle", J.o("title", tag[0]), "subTitles", List.of(J.o("title", tag[1])))));
        }
        return J.ok(J.o("resources", resources).toString());
    }
}
