// Part of the stand-in for the app's API server: operational hints (the home page's popup), the splash ad
// campaign and the ad monitor reports.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class HintsApi {
    private static final String HOME_POPUP = "tv_home_member_popup";

    private final Catalogue cat;
    /** Whether the operators have put the home page's members popup up (stub/hint/publish). */
    private volatile boolean homePopupUp;
    /** The booked splash campaign (playlist id and seconds on screen), or null. */
    private volatile JsonObject campaign;
    /** Monitor reports received, oldest first: {kind, adId, impressid, clickid} or third-party hits {kind, adId}. */
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    private HintsApi(Catalogue cat) {
        this.cat = cat;
    }

    static HintsApi register(ApiServer server) {
        HintsApi a = new HintsApi(server.cat);
        server.on(a::sceneResource, "link/scene/show/resource");
        server.on(r -> {
            a.homePopupUp = true;
            return J.ok(true);
        }, "stub/hint/publish");
        server.on(r -> a.monitor(r, "impress"), "ad/monitor/impress");
        server.on(r -> a.monitor(r, "click"), "ad/monitor/click");
        server.on(r -> a.third(r), "stub/ad/third/*");
        server.on(a::book, "stub/ad/publish");
        server.on(r -> J.ok(J.a(a.reports)), "stub/ad/reports");
        return a;
    }

    // ---- hints ----

    /**
     * The hints of a scene. Once the operators have put it up, a signed-in listener gets one home page popup
     * about the member songs of the catalogue: a member is told what the membership holds and until when,
     * anyone else is offered to join. A popup the app reports as already shown (an exposure in extJson's
     * interactRecords) is not offered again; signed-out listeners get none (the app asks them to sign in).
     */
    private Object sceneResource(Req r) {
        List<JsonObject> hints = new ArrayList<>();
        JsonObject user = r.user();
        JsonElement ext = r.json("extJson");
        if (homePopupUp && "tv_home".equals(r.str("currentScene", "")) && user != null && exposures(ext, HOME_POPUP) == 0) {
            hints.add(homePopup(r, user));
        }
        return J.ok(J.o("hints", hints, "fixedActions", List.of(), "exclusivePositionCodes", List.of()));
    }

    private JsonObject homePopup(Req r, JsonObject user) {
        List<String> memberSongs = new ArrayList<>();
        for (JsonObject s : cat.songs.values()) {
            if (Catalogue.n(s, "fee") == 1) {
                memberSongs.add(Catalogue.s(s, "name"));
            }
        }
        String songs = String.join(", ", memberSongs);
        String title;
        String subTitle;
        String button;
        if (Catalogue.isVip(user)) {
            long expires = 0;
            for (JsonElement v : user.getAsJsonArray("vip")) {
                expires = Math.max(expires, Catalogue.n(v.getAsJsonObject(), "expireTime"));
            }
            title = "Your membership runs until " + Instant.ofEpochMilli(expires).atZone(ZoneOffset.UTC).toLocalDate();
            subTitle = "Member songs for you: " + songs;
            button = "Listen now";
        } else {
            title = "Become a member";
            subTitle = memberSongs.size() + " member songs wait for you: " + songs;
            button = "Join";
        }
        JsonObject popup = J.o("viewType", "tvSingleButtonPopupView", "title", title, "subTitle", subTitle,
                "leftBtn", J.o("text", button, "actionUrl", "nmcloudmusictv://ng/membership/MemberRightActivity"));
        JsonObject data = J.o("code", HOME_POPUP, "positionCode", "tv_homepage_popup", "generalizedObject", popup);
        return J.o("code", HOME_POPUP,
                "position", J.o("code", "tv_homepage_popup", "target", "home"),
                "template", J.o("id", "tv_single_button", "templateType", "popup",
                        "extra", J.o("viewType", "tvSingleButtonPopupView").toString()),
                "data", J.o("summary", title, "extra", data.toString()));
    }

    /** How often the app says it has shown the hint with this code (its interaction records). */
    private static long exposures(JsonElement ext, String code) {
        if (ext == null || !ext.isJsonObject() || !ext.getAsJsonObject().has("interactRecords")) {
            return 0;
        }
        for (JsonElement e : ext.getAsJsonObject().getAsJsonArray("interactRecords")) {
            JsonObject rec = e.getAsJsonObject();
            if (rec.has("code") && code.equals(rec.get("code").getAsString()) && rec.has("exposureNum")) {
                return rec.get("exposureNum").getAsLong();
            }
        }
        return 0;
    }

    // ---- splash ad ----

    /** The advertiser books a splash ad for a catalogue playlist (playlistId, showTime in seconds). */
    private Object book(Req r) {
        long id = r.num("playlistId", -1);
        if (!cat.playlists.containsKey(id)) {
            return J.notFound("playlist");
        }
        campaign = J.o("playlistId", id, "showTime", r.num("showTime", 5));
        return J.ok(true);
    }

    /**
     * The splash answer when a campaign is booked and the ad device info the app sends (adExtJson) holds no
     * vipRight, as members see no ads; null otherwise.
     */
    JsonObject splashAd(Req r) {
        JsonObject c = campaign;
        JsonElement dev = r.json("adExtJson");
        boolean vipRight = dev != null && dev.isJsonObject() && dev.getAsJsonObject().has("vipRight")
                && dev.getAsJsonObject().get("vipRight").getAsBoolean();
        if (c == null || vipRight) {
            return null;
        }
        long id = c.get("playlistId").getAsLong();
        String requestId = "req" + System.nanoTime();
        String third = r.base() + "/stub/ad/third/";
        JsonObject ad = J.o("creativeType", 1, "id", 70000 + id, "requestId", requestId,
                "adMaterial", J.o("picList", List.of(J.o("picUrl", Catalogue.img(r.base(), "playlist", id)))),
                "urlV2", "nmcloudmusictv://ng/playlist/detail?LIST_ID=" + id, "showTime", c.get("showTime").getAsLong(),
                "adSource", "stand-in", "adLocation", "tv_appstart",
                "monitorImpressList", List.of(third + "impress?ad=" + (70000 + id)),
                "monitorClickList", List.of(third + "click?ad=" + (70000 + id)),
                "extJson", J.o("contextInfo", J.o("material_id", "m" + id, "req_id", requestId, "tag_id", "tv_appstart")).toString());
        return J.ok(J.o("splashScreenType", "AD", "splashScreenRes", ad));
    }

    /** A monitor report: ad_data is the ad's monitor data as JSON text. */
    private Object monitor(Req r, String kind) {
        JsonElement data = r.json("ad_data");
        if (data == null || !data.isJsonObject()) {
            return J.err(400, "no ad_data");
        }
        JsonObject d = data.getAsJsonObject();
        reports.add(J.o("kind", kind, "adId", d.has("id") ? d.get("id") : JsonNull.INSTANCE,
                "impressid", d.get("impressid"), "clickid", d.get("clickid")));
        return J.ok();
    }

    /** A third-party monitor URL the ad carried. */
    private Object third(Req r) {
        reports.add(J.o("kind", "third/" + r.path.substring(r.path.lastIndexOf('/') + 1), "adId", r.num("ad", 0)));
        return J.ok();
    }
}
