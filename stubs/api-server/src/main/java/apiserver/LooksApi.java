// Part of the stand-in for the app's API server: the player's looks (mode groups and their material
// packages) and the karaoke tracks of songs.
package apiserver;

import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

import apiserver.ApiServer.Raw;
import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class LooksApi {
    /** The VIP type of the top tier (the app's CLOUD_MUSIC_RED_PLUS), which "svip" modes need. */
    private static final int SVIP_TYPE = 15;

    private final Catalogue cat;
    private final JsonObject looks;
    private final Map<Long, JsonObject> modes = new LinkedHashMap<>();
    private final Set<Long> singSongs;

    private LooksApi(Catalogue cat) {
        this.cat = cat;
        try (InputStreamReader in = new InputStreamReader(LooksApi.class.getResourceAsStream("/catalogue/looks.json"), StandardCharsets.UTF_8)) {
            looks = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement g : looks.getAsJsonArray("playerModeGroups")) {
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("modes")) {
                modes.put(n(m.getAsJsonObject(), "id"), m.getAsJsonObject());
            }
        }
        singSongs = Catalogue.ids(looks, "singSongIds").stream().collect(Collectors.toSet());
    }

    static void register(ApiServer server) {
        LooksApi a = new LooksApi(server.cat);
        server.on(a::modeGroups, "playermode/group/list");
        server.on(a::modePackage, "stub/material/mode/*");
        server.on(r -> a.modes.containsKey(fileId(r)) ? new Raw("image/png", Media.png("mode", fileId(r))) : J.notFound("mode"),
                "stub/img/mode/*");
        server.on(a::singFlags, "music/multi/terminal/song/freely/sing/get");
        server.on(a::singDetail, "music/multi/terminal/song/freely/sing/detail");
        server.on(a::singMedia, "stub/media/sing/*");
        server.on(r -> J.ok(J.o("detail", J.o("subscribeList", a.atmosphereCards(r, 0, Integer.MAX_VALUE)))),
                "music/multi/terminal/tv/atmosphere/detail/tab/get");
        server.on(r -> J.ok(J.o("atmosphere", J.o("subscribeList", a.atmosphereCards(r, (int) r.num("offset", 0), (int) r.num("limit", 20))))),
                "music/multi/terminal/tv/atmosphere/detail/list");
        server.on(a::atmosphereRandom, "music/multi/terminal/tv/atmosphere/detail/random/get");
        server.on(a::atmosphereCategories, "music/multi/terminal/tv/atmosphere/category/detail/tab/get");
        server.on(a::atmosphereVideoUrls, "immersive/video/url/get");
        server.on(r -> a.atmospheres().containsKey(fileId(r)) ? new Raw("image/png", Media.png("atmosphere", fileId(r))) : J.notFound("atmosphere"),
                "stub/img/atmosphere/*");
        server.on(r -> a.atmospheres().containsKey(fileId(r))
                ? new Raw("video/x-msvideo", Media.avi("atmosphere", fileId(r), 160, 90, VideoApi.LOOP_MS)) : J.notFound("atmosphere"),
                "stub/media/atmosphere/*");
    }

    static long fileId(Req r) {
        try {
            return Long.parseLong(r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\..*$", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- player modes ----

    /** Whether the listener may use a mode of this tier: free for all, "vip" for any member, "svip" for the top tier. */
    private static boolean canUse(String tier, JsonObject user) {
        if (tier.isEmpty()) {
            return true;
        }
        if (!tier.equals("svip")) {
            return Catalogue.isVip(user);
        }
        if (user != null) {
            for (JsonElement v : user.getAsJsonArray("vip")) {
                JsonObject vip = v.getAsJsonObject();
                if (n(vip, "type") == SVIP_TYPE && n(vip, "expireTime") > System.currentTimeMillis()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The mode groups, each mode with the listener's right to it and, where refused, the membership tab that sells it. */
    private Object modeGroups(Req r) {
        JsonObject user = r.user();
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement g : looks.getAsJsonArray("playerModeGroups")) {
            JsonObject group = g.getAsJsonObject();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : group.getAsJsonArray("modes")) {
                JsonObject m = e.getAsJsonObject();
                long id = n(m, "id");
                String tier = s(m, "tier");
                boolean use = canUse(tier, user);
                JsonObject auth = J.o("canShow", true, "canUse", use, "canUseType", use ? 1 : 0,
                        "canNotUseGuideContent", use ? null
                                : J.o("jumpUrl", "nmcloudmusictv://ng/membership/MemberRightActivity?tab=" + (tier.equals("svip") ? SVIP_TYPE : 6)));
                list.add(J.o("id", id, "title", s(m, "title"), "subTitle", "", "coverUrl", Catalogue.img(r.base(), "mode", id),
                        "videoCoverUrl", Catalogue.img(r.base(), "mode", id), "tagCode", tier, "specialType", "", "limitFree", false,
                        "packageId", r.base() + "/stub/material/mode/" + id + ".zip", "packageVersion", md5(modeZip(m)),
                        "colorJson", "", "extraBusinessInfo", "", "groupKey", s(group, "groupKey"), "animType", 0,
                        "vipAuthRespItem", J.o("authResult", auth, "interestsVipType", -1)));
            }
            groups.add(J.o("groupName", s(group, "groupName"), "groupKey", s(group, "groupKey"), "list", list));
        }
        return J.ok(groups);
    }

    /** A mode's material package: a zip holding its template description, the same bytes on every call. */
    private static byte[] modeZip(JsonObject mode) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry("template.json");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(J.o("id", n(mode, "id"), "title", s(mode, "title")).toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object modePackage(Req r) {
        JsonObject m = modes.get(fileId(r));
        return m == null ? J.notFound("mode package") : new Raw("application/zip", modeZip(m));
    }

    private static String md5(byte[] b) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- atmospheres ----

    private Map<Long, JsonObject> atmospheres() {
        Map<Long, JsonObject> out = new LinkedHashMap<>();
        for (JsonElement e : looks.getAsJsonArray("atmospheres")) {
            out.put(n(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        return out;
    }

    /** An atmosphere as a content card: its cover, and the scene radio it plays as the card's target. */
    private static JsonObject atmosphereCard(Req r, JsonObject a) {
        long id = n(a, "id");
        return J.o("resourceId", String.valueOf(id), "resourceType", "atmosphere", "title", s(a, "title"), "subTitle", s(a, "subTitle"),
                "imageInfo", J.o("url", Catalogue.img(r.base(), "atmosphere", id), "onImageText", s(a, "title")),
                "interactive", J.o("target", "nmcloudmusictv://ng/play/scenefm?scene=" + s(a, "scene") + "&code=" + id));
    }

    /** A page of the atmospheres under the asked deliveryCode: a category's own, else all. */
    private List<JsonObject> atmosphereCards(Req r, int offset, int limit) {
        String code = r.str("deliveryCode", "");
        boolean category = atmospheres().values().stream().anyMatch(a -> s(a, "category").equals(code));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : atmospheres().values()) {
            if ((!category || s(a, "category").equals(code)) && offset-- <= 0 && out.size() < limit) {
                out.add(atmosphereCard(r, a));
            }
        }
        return out;
    }

    /** Atmospheres other than those on screen (currentIds), up to the limit. */
    private Object atmosphereRandom(Req r) {
        Set<String> current = Set.of(r.str("currentIds", "").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : atmospheres().values()) {
            if (!current.contains(String.valueOf(n(a, "id"))) && out.size() < r.num("limit", 20)) {
                out.add(atmosphereCard(r, a));
            }
        }
        return J.ok(J.o("atmosphere", J.o("subscribeList", out)));
    }

    /** The categories as blocks (code, title), each with its atmospheres' cards. */
    private Object atmosphereCategories(Req r) {
        List<JsonObject> blocks = new ArrayList<>();
        for (JsonElement e : looks.getAsJsonArray("atmosphereCategories")) {
            String code = s(e.getAsJsonObject(), "code");
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject a : atmospheres().values()) {
                if (s(a, "category").equals(code)) {
                    cards.add(atmosphereCard(r, a));
                }
            }
            blocks.add(J.o("block", code, "title", s(e.getAsJsonObject(), "title"), "subscribeList", cards));
        }
        return J.ok(J.o("detail", J.o("subscribeList", blocks)));
    }

    /** Per asked atmosphere: the URL of its video. */
    private Object atmosphereVideoUrls(Req r) {
        Map<String, String> out = new LinkedHashMap<>();
        for (long id : RadioApi.idList(r.str("resourceIds", ""))) {
            if (atmospheres().containsKey(id)) {
                out.put(String.valueOf(id), r.base() + "/stub/media/atmosphere/" + id + ".avi");
            }
        }
        return J.ok(J.o("videoInfoMap", out));
    }

    // ---- karaoke tracks ----

    private static List<Long> songIds(Req r) {
        List<Long> out = new ArrayList<>();
        JsonElement ids = r.json("songIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                out.add(e.getAsLong());
            }
        }
        return out;
    }

    /** Which of the asked songs have a sing (accompaniment) track. */
    private Object singFlags(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (long id : songIds(r)) {
            if (cat.songs.containsKey(id)) {
                out.add(J.o("songId", String.valueOf(id), "hasMultiTrack", singSongs.contains(id)));
            }
        }
        return J.ok(J.o("vocalList", out));
    }

    /** The sing track's URL, under the song's own privilege: a member song gives it only to a VIP listener. */
    private Object singDetail(Req r) {
        boolean vip = Catalogue.isVip(r.user());
        List<JsonObject> out = new ArrayList<>();
        for (long id : songIds(r)) {
            JsonObject song = cat.songs.get(id);
            if (song == null) {
                continue;
            }
            boolean playable = singSongs.contains(id) && (n(song, "fee") == 0 || vip);
            JsonElement track = JsonNull.INSTANCE;
            if (playable) {
                byte[] wav = singWav(id);
                track = J.o("type", "wav", "url", r.base() + "/stub/media/sing/" + id + ".wav", "time", n(song, "duration"),
                        "size", wav.length, "md5", md5(wav), "level", "exhigh", "br", 128000);
            }
            out.add(J.o("songId", String.valueOf(id), "multiTrack", track));
        }
        return J.ok(J.o("audioDetailList", out));
    }

    /** The accompaniment: the song's tone a fifth lower, as long as the song. */
    private byte[] singWav(long id) {
        return Media.wav(id + 5, n(cat.songs.get(id), "duration"));
    }

    private Object singMedia(Req r) {
        long id = fileId(r);
        return singSongs.contains(id) && cat.songs.containsKey(id) ? new Raw("audio/wav", singWav(id)) : J.notFound("sing track");
    }
}
