// Part of the stand-in for the app's API server: which result tab a search keyword opens on.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonObject;

import static apiserver.Catalogue.has;
import static apiserver.Catalogue.s;

final class SearchApi {
    private SearchApi() {
    }

    static void register(ApiServer server) {
        Catalogue cat = server.cat;
        server.on(r -> J.ok(tabHint(cat, r.str("keyword", ""))), "search/multi/terminal/tab/hint");
    }

    /** The podcast tab when only podcasts (radios or their programs) hold the keyword, else the song tab. */
    static String tabHint(Catalogue cat, String kw) {
        boolean songs = !kw.isEmpty() && cat.songs.values().stream().anyMatch(x -> cat.songMatches(x, kw));
        boolean podcasts = !kw.isEmpty() && (cat.radios.values().stream().anyMatch(x -> has(s(x, "name"), kw) || has(s(x, "desc"), kw))
                || cat.programs.values().stream().anyMatch((JsonObject x) -> has(s(x, "name"), kw)));
        return podcasts && !songs ? "PODCAST_TAB" : "SONG_TAB";
    }
}
