// Part of the stand-in for the app's API server: the song player's video looks: a song's singer portrait video, its
// dynamic cover (its album picture in motion) and its music video.
package apiserver;

import static apiserver.Catalogue.n;

import apiserver.ApiServer.Raw;
import apiserver.ApiServer.Req;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VideoApi {
    /** Length of a looping video (dynamic cover, atmosphere). */
    static final long LOOP_MS = 8000;
    private static final int COVER_SIZE = 160;

    private final Catalogue cat;

    private VideoApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        VideoApi a = new VideoApi(server.cat);
        server.on(a::portraits, "multi/terminal/singer/portrait/info");
        server.on(a::dynamicCover, "songplay/dynamic-cover");
        server.on(a::musicVideos, "tv/content/mlog/get");
        server.on(a::coverMedia, "stub/media/cover/*");
    }

    /** The first MV of the song's first singer, or null. */
    private JsonObject singerMv(JsonObject song) {
        List<Long> artists = Catalogue.ids(song, "artistIds");
        return cat.mvs.values().stream().filter(m -> !artists.isEmpty() && n(m, "artistId") == artists.get(0)).findFirst().orElse(null);
    }

    private static String mvUrl(Req r, JsonObject mv) {
        return r.base() + "/stub/media/mv/" + n(mv, "id") + ".avi";
    }

    /** Per asked song whose singer has an MV: that video, with the singer's picture as its cover. */
    private Object portraits(Req r) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (long id : RadioApi.idList(r.str("songIds", ""))) {
            JsonObject song = cat.songs.get(id);
            JsonObject mv = song == null ? null : singerMv(song);
            if (mv != null) {
                out.put(String.valueOf(id), J.o("videoUrl", mvUrl(r, mv), "coverUrl", Catalogue.img(r.base(), "artist", n(mv, "artistId"))));
            }
        }
        return J.ok(J.o("singerPortraitVideoVOMap", out));
    }

    /** The song's album picture in motion, a square loop. */
    private Object dynamicCover(Req r) {
        long id = r.num("songId", -1);
        if (!cat.songs.containsKey(id)) {
            return J.notFound("song");
        }
        return J.ok(J.o("videoPlayUrl", r.base() + "/stub/media/cover/" + n(cat.songs.get(id), "albumId") + ".avi",
                "weight", COVER_SIZE, "height", COVER_SIZE, "needTransition", false));
    }

    private Object coverMedia(Req r) {
        long album = LooksApi.fileId(r);
        return cat.albums.containsKey(album) ? new Raw("video/x-msvideo", Media.avi("album", album, COVER_SIZE, COVER_SIZE, LOOP_MS))
                : J.notFound("album");
    }

    /** Per asked song that has an MV: the MV as the player's video of the song. */
    private Object musicVideos(Req r) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (long id : RadioApi.idList(r.str("resourceIds", ""))) {
            JsonObject song = cat.songs.get(id);
            JsonObject mv = song == null ? null : cat.mvs.get(n(song, "mvId"));
            if (mv != null) {
                JsonObject cover = J.o("url", Catalogue.img(r.base(), "mv", n(mv, "id")), "width", 160, "height", 90);
                out.put(String.valueOf(id), J.o("videoKey", String.valueOf(n(mv, "id")), "url", mvUrl(r, mv), "r", 240,
                        "urls", J.o("240", mvUrl(r, mv)), "duration", n(mv, "duration"), "horizontalCoverImage", cover));
            }
        }
        return J.ok(J.o("videoInfoMap", out));
    }
}
