// Part of the stand-in for the app's API server: the video square (its channels and each channel's MV feed).
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

final class VideoSquareApi {
    /** The channel of every MV; the other channels are the artists who have MVs, under the artist's id. */
    private static final int ALL = 1;

    private final Catalogue cat;

    private VideoSquareApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        VideoSquareApi a = new VideoSquareApi(server.cat);
        server.on(r -> J.ok(J.o("channels", a.channels())), "socialsquare/channels/get/v2");
        server.on(a::feeds, "socialsquare/v3/get");
    }

    private List<JsonObject> channels() {
        Set<Long> artists = new LinkedHashSet<>();
        for (JsonObject mv : cat.mvs.values()) {
            artists.add(n(mv, "artistId"));
        }
        List<JsonObject> out = new ArrayList<>();
        out.add(J.o("channelId", ALL, "channelName", "All videos", "alg", "", "type", 0, "selectTab", false));
        for (long id : artists) {
            out.add(J.o("channelId", id, "channelName", s(cat.artists.get(id), "name"), "alg", "", "type", 0, "selectTab", false));
        }
        return out;
    }

    /** One page (pagenum from 0, pagesize) of the channel's MVs as feed items around the MV ("resource"). */
    private Object feeds(Req r) {
        long channel = r.num("channelId", ALL);
        List<JsonObject> mvs = Catalogue.filter(cat.mvs.values(), mv -> channel == ALL || n(mv, "artistId") == channel);
        long size = r.num("pagesize", 20);
        long from = r.num("pagenum", 0) * size;
        List<JsonObject> feeds = new ArrayList<>();
        for (JsonObject mv : Catalogue.page(mvs, from, size)) {
            long id = n(mv, "id");
            String artist = s(cat.artists.get(n(mv, "artistId")), "name");
            JsonObject base = J.o("id", String.valueOf(id), "type", 3, "text", s(mv, "name"), "coverUrl", Catalogue.img(r.base(), "mv", id),
                    "coverWidth", 640, "coverHeight", 360, "duration", n(mv, "duration"), "pubTime", 1672531200000L);
            JsonObject resource = J.o("mlogBaseData", base, "userProfile", J.o("userId", n(mv, "artistId"), "nickname", artist),
                    "mlogExtVO", J.o("artistName", artist, "playCount", n(mv, "playCount")));
            feeds.add(J.o("id", String.valueOf(id), "alg", "", "position", feeds.size(), "resource", resource));
        }
        return J.ok(J.o("feeds", feeds, "hasMore", from + size < mvs.size()));
    }
}
