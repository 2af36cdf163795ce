// Part of the stand-in for the app's API server: a song's rights for the listener (privileges, audition window, chorus,
// the messages of what is kept from them), matching songs by name/artist/duration, songs by tempo, substitutes, the
// listener's dislikes and play history, program likes and counters, VIP tasks. stub/dislike stands for the blacklist page.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static apiserver.Catalogue.ids;
import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

final class SongApi {
    /** Beats a minute of every song's audio: Media.wav beats once a second. */
    private static final int BPM = 60;
    /** A member song's audition for a listener without VIP: this long, from its chorus (or its start). */
    private static final long AUDITION_MS = 30000;
    private static final Pattern LRC = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)](.*)");

    /** One change of a listener's blacklist, at a time (its check point). */
    private record Dislike(long time, boolean artist, long id, boolean added) {}

    private final Catalogue cat;
    /** Per listener (see {@link #listener}): the blacklist's changes, the played sources (newest first), the finished VIP tasks. */
    private final Map<String, List<Dislike>> dislikes = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> history = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> vipTasks = new ConcurrentHashMap<>();
    /** Per program: the listeners who like it. */
    private final Map<Long, Set<String>> programLikes = new ConcurrentHashMap<>();
    private long clock;

    private SongApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        SongApi a = new SongApi(server.cat);
        server.on(a::privileges, "song/privilege");
        server.on(a::audition, "song/audition");
        server.on(a::chorus, "song/chorus");
        server.on(a::byTempo, "song/bpm");
        server.on(a::substitute, "song/nocopyright/rcmd");
        server.on(r -> a.known(r.num("id", -1), id -> J.ok(J.o("toast", a.kept(r, id, 1)))), "song/privilege/toast");
        server.on(r -> a.known(r.num("id", -1), id -> J.ok(J.o("id", id, "op", r.num("op", 1), "message", a.kept(r, id, (int) r.num("op", 1))))),
                "privilege/song/message/get");
        server.on(a::wearsMessages, "privilege/song/wears/message/get");
        // a TV that reaches the server at a loopback or private address is on the server's own network, in its region
        server.on(r -> J.top("domestic", a.homeNetwork(r)), "song/enhance/location/info");
        server.on(a::matchList, "search/match");
        server.on(r -> J.top("song", a.match(r, r.str("name", ""), r.str("artist", ""), r.num("duration", 0))), "song/match/fingerprint");
        server.on(r -> J.ok(J.o("song", a.match(r, r.str("songName", ""), r.str("artist", ""), 0))), "music/file/match");
        server.on(a::resourceInfo, "resource/info");
        server.on(a::resourceLike, "resource/like");
        server.on(r -> a.knownProgram(r.num("id", -1), id -> J.ok(J.o("artistId", 0, "rewardType", 1, "canReward", false, "rewardCount", 0))),
                "reward/info");
        server.on(a::dislikeList, "music/dislike/get");
        server.on(a::dislikeChanges, "music/dislike/change");
        server.on(a::dislikeEdit, "stub/dislike");
        server.on(r -> a.played(r, true), "play/history/add");
        server.on(r -> a.played(r, false), "play/history/remove", "play/history/delete");
        server.on(a::vipTask, "vip/task/finish");
    }

    /** Whose state a call reads: the signed-in user, else the guest's anonymous session, else null. */
    private static String listener(Req r) {
        JsonObject u = r.user();
        if (u != null) {
            return "u" + n(u, "userId");
        }
        String anon = r.cookie("MUSIC_A");
        return anon == null ? null : "a" + anon;
    }

    private Object known(long id, Function<Long, Object> answer) {
        return cat.songs.containsKey(id) ? answer.apply(id) : J.notFound("song");
    }

    private Object knownProgram(long id, Function<Long, Object> answer) {
        return cat.programs.containsKey(id) ? answer.apply(id) : J.notFound("program");
    }

    /** The catalogue's songs among the ids asked (a JSON array of ids, "id_user" or {id}), in the order asked. */
    private List<Long> asked(Req r, String key) {
        List<Long> out = new ArrayList<>();
        JsonElement e = r.json(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                long id = x.isJsonObject() ? n(x.getAsJsonObject(), "id") : Long.parseLong(x.getAsString().split("_")[0]);
                if (cat.songs.containsKey(id)) {
                    out.add(id);
                }
            }
        }
        return out;
    }

    private Object privileges(Req r) {
        List<Long> ids = asked(r, "ids");
        boolean vip = Catalogue.isVip(r.user());
        return J.ok(ids.stream().map(id -> cat.privilege(id, vip)).toList());
    }

    /** Lines of the song's lyric: [time ms, text]. */
    private static List<Object[]> lyric(JsonObject song) {
        List<Object[]> lines = new ArrayList<>();
        for (String line : s(song, "lyric").split("\n")) {
            Matcher m = LRC.matcher(line.trim());
            if (m.matches()) {
                long ms = Long.parseLong(m.group(1)) * 60000 + Math.round(Double.parseDouble(m.group(2)) * 1000);
                lines.add(new Object[] {ms, m.group(3).trim().toLowerCase(Locale.ROOT)});
            }
        }
        return lines;
    }

    /**
     * The chorus, [start, end] in ms: from the first lyric line that is sung again later to the next line that is sung
     * once (or the song's end); null when no line comes back.
     */
    private long[] chorusOf(long id) {
        JsonObject song = cat.songs.get(id);
        List<Object[]> lines = lyric(song);
        Map<Object, Integer> count = new LinkedHashMap<>();
        for (Object[] l : lines) {
            count.merge(l[1], 1, Integer::sum);
        }
        for (int i = 0; i < lines.size(); i++) {
            if (count.get(lines.get(i)[1]) > 1) {
                int j = i + 1;
                while (j < lines.size() && count.get(lines.get(j)[1]) > 1) {
                    j++;
                }
                return new long[] {(long) lines.get(i)[0], j < lines.size() ? (long) lines.get(j)[0] : n(song, "duration")};
            }
        }
        return null;
    }

    /** ids=[...]: the chorus of each asked song that has one. */
    private Object chorus(Req r) {
        List<Long> ids = asked(r, "ids");
        if (ids.isEmpty()) {
            return J.notFound("song");
        }
        List<JsonObject> out = new ArrayList<>();
        for (long id : ids) {
            long[] c = chorusOf(id);
            if (c != null) {
                out.add(J.o("id", id, "startTime", c[0], "endTime", c[1], "ugcLocked", 1));
            }
        }
        return J.top("chorus", out);
    }

    /** What of each song the listener may hear: all of it, or for a member song without VIP a window from its chorus. */
    private Object audition(Req r) {
        List<Long> ids = asked(r, "ids");
        if (ids.isEmpty()) {
            return J.notFound("song");
        }
        boolean vip = Catalogue.isVip(r.user());
        List<JsonObject> out = new ArrayList<>();
        for (long id : ids) {
            long duration = n(cat.songs.get(id), "duration");
            long[] c = chorusOf(id);
            long start = n(cat.songs.get(id), "fee") != 1 || vip ? 0 : c == null ? 0 : c[0];
            long end = n(cat.songs.get(id), "fee") != 1 || vip ? duration : Math.min(duration, start + AUDITION_MS);
            out.add(J.o("id", id, "start", start, "end", end));
        }
        return J.ok(out);
    }

    /**
     * What keeps the listener from the action (1 or 6 play, 2 download, 7 another quality) on the song, "" when nothing
     * does: member songs play, download and change quality for VIP listeners only.
     */
    private String kept(Req r, long id, int op) {
        if (n(cat.songs.get(id), "fee") != 1 || Catalogue.isVip(r.user()) || (op != 1 && op != 2 && op != 6 && op != 7)) {
            return "";
        }
        String what = op == 2 ? "下载" : op == 7 ? "切换音质" : "播放";
        return r.user() == null ? "会员专享歌曲，登录并开通会员后即可" + what : "会员专享歌曲，开通会员后即可" + what;
    }

    /** songMessageReq=[{songId, operate, ...}]: the message for each known song. */
    private Object wearsMessages(Req r) {
        JsonElement e = r.json("songMessageReq");
        List<JsonObject> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                long id = n(x.getAsJsonObject(), "songId");
                if (cat.songs.containsKey(id)) {
                    out.add(J.o("songId", id, "message", kept(r, id, (int) n(x.getAsJsonObject(), "operate"))));
                }
            }
        }
        return out.isEmpty() ? J.notFound("song") : J.ok(out);
    }

    /** Whether the caller addressed the server at a loopback or private address, so is on the server's own network. */
    private boolean homeNetwork(Req r) {
        String host = r.host.replaceFirst(":\\d+$", "");
        return host.equals("localhost") || host.startsWith("127.") || host.startsWith("10.") || host.startsWith("192.168.");
    }

    private Set<Long> disliked(String who, boolean artist) {
        Set<Long> out = new LinkedHashSet<>();
        for (Dislike d : dislikes.getOrDefault(who, List.of())) {
            if (d.artist() == artist) {
                if (d.added()) {
                    out.add(d.id());
                } else {
                    out.remove(d.id());
                }
            }
        }
        return out;
    }

    /** bpm: the songs whose tempo goes with it (as the app groups tempos: up to 110, from 180, else the same ten), less the listener's dislikes. */
    private Object byTempo(Req r) {
        long bpm = r.num("bpm", -1);
        if (bpm <= 0) {
            return J.err(400, "bpm");
        }
        boolean fits = bpm <= 110 && BPM <= 110 || bpm >= 180 && BPM >= 180 || bpm / 10 == BPM / 10;
        String who = listener(r);
        Set<Long> artists = who == null ? Set.of() : disliked(who, true);
        Set<Long> songs = who == null ? Set.of() : disliked(who, false);
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> privileges = new ArrayList<>();
        for (long id : fits ? cat.songs.keySet() : Set.<Long>of()) {
            if (!songs.contains(id) && ids(cat.songs.get(id), "artistIds").stream().noneMatch(artists::contains)) {
                out.add(cat.song(id, r.base()));
                privileges.add(cat.privilege(id, Catalogue.isVip(r.user())));
            }
        }
        return J.ok(J.o("songs", out, "privileges", privileges));
    }

    /** A song to play instead: the same song under another id (type 4), else one by the same artist (type 64), else none (-1). */
    private Object substitute(Req r) {
        return known(r.num("songId", -1), id -> {
            JsonObject s = cat.songs.get(id);
            Long same = null;
            Long similar = null;
            for (JsonObject o : cat.songs.values()) {
                long oid = n(o, "id");
                if (oid == id) {
                    continue;
                }
                if (same == null && norm(s(o, "name")).equals(norm(s(s, "name"))) && cat.artistNames(o).equals(cat.artistNames(s))) {
                    same = oid;
                }
                if (similar == null && ids(o, "artistIds").stream().anyMatch(ids(s, "artistIds")::contains)) {
                    similar = oid;
                }
            }
            return J.ok(J.o("type", same != null ? 4 : similar != null ? 64 : -1, "originSong", cat.song(id, r.base()),
                    "matchSong", same == null ? null : cat.song(same, r.base()), "simSong", similar == null ? null : cat.song(similar, r.base())));
        });
    }

    private static String norm(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", "");
    }

    /**
     * The catalogue song of this title (case and punctuation aside) by this artist (one of the song's artists named in it,
     * when given) and of this length in seconds (within 5, when given): the closest in length; null when none.
     */
    private JsonObject match(Req r, String title, String artist, long seconds) {
        JsonObject best = null;
        long bestGap = Long.MAX_VALUE;
        for (JsonObject s : cat.songs.values()) {
            long gap = seconds > 0 ? Math.abs(n(s, "duration") / 1000 - seconds) : 0;
            boolean byArtist = norm(artist).isEmpty()
                    || ids(s, "artistIds").stream().anyMatch(a -> norm(artist).contains(norm(s(cat.artists.get(a), "name"))));
            if (!norm(title).isEmpty() && norm(s(s, "name")).equals(norm(title)) && byArtist && gap <= 5 && gap < bestGap) {
                best = s;
                bestGap = gap;
            }
        }
        return best == null ? null : cat.song(n(best, "id"), r.base());
    }

    /** songs=[{title, artist, duration (s), persistId}]: each matched song with the index of its entry (privilege=true: with its privilege). */
    private Object matchList(Req r) {
        JsonElement e = r.json("songs");
        if (e == null || !e.isJsonArray()) {
            return J.err(400, "songs");
        }
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < e.getAsJsonArray().size(); i++) {
            JsonObject q = e.getAsJsonArray().get(i).getAsJsonObject();
            JsonObject song = match(r, s(q, "title"), s(q, "artist"), n(q, "duration"));
            if (song != null) {
                if (r.str("privilege", "false").equals("true")) {
                    song.add("privilege", cat.privilege(n(song, "id"), Catalogue.isVip(r.user())));
                }
                out.add(J.o("index", i, "persistId", q.get("persistId"), "song", song));
            }
        }
        return J.top("result", out);
    }

    /** Counters of a program (type 1): likes and the listener's like, listeners, the podcast's subscribers. */
    private Object resourceInfo(Req r) {
        if (r.num("type", -1) != 1) {
            return J.notFound("resource");
        }
        return knownProgram(r.num("id", -1), id -> {
            Set<String> likes = programLikes.getOrDefault(id, Set.of());
            long radioId = cat.programRadio.get(id);
            long subs = cat.users.values().stream().filter(u -> ids(u, "subRadios").contains(radioId)).count();
            return J.ok(J.o("commentCount", 0, "likedCount", likes.size(), "liked", listener(r) != null && likes.contains(listener(r)),
                    "listenerCount", n(cat.program(id, r.base()), "listenerCount"), "subCount", subs, "reward", false, "rewardEnabled", false));
        });
    }

    /** threadId A_DJ_1_ID: type 100 takes the listener's like of the program back, any other type likes it. */
    private Object resourceLike(Req r) {
        if (r.user() == null) {
            return J.needLogin();
        }
        String thread = r.str("threadId", "");
        long id = thread.startsWith("A_DJ_1_") ? Long.parseLong(thread.substring(7)) : -1;
        return knownProgram(id, p -> {
            Set<String> likes = programLikes.computeIfAbsent(p, k -> ConcurrentHashMap.newKeySet());
            if (r.num("type", 30) == 100) {
                likes.remove(listener(r));
            } else {
                likes.add(listener(r));
            }
            return J.ok();
        });
    }

    private Object dislikeList(Req r) {
        String who = listener(r);
        if (who == null) {
            return J.needLogin();
        }
        return J.ok(J.o("checkPoint", checkPoint(who), "songIdList", disliked(who, false), "artistIdList", disliked(who, true)));
    }

    private synchronized long checkPoint(String who) {
        List<Dislike> log = dislikes.getOrDefault(who, List.of());
        return log.isEmpty() ? 1 : log.get(log.size() - 1).time();
    }

    /** What changed on the listener's blacklist since checkPoint; a check point of 0 or less reloads the lists. */
    private synchronized Object dislikeChanges(Req r) {
        String who = listener(r);
        if (who == null) {
            return J.needLogin();
        }
        long since = r.num("checkPoint", 0);
        Map<String, Boolean> last = new LinkedHashMap<>();
        for (Dislike d : dislikes.getOrDefault(who, List.of())) {
            if (d.time() > since) {
                last.remove((d.artist() ? "a" : "s") + d.id());
                last.put((d.artist() ? "a" : "s") + d.id(), d.added());
            }
        }
        Map<String, List<String>> lists = new LinkedHashMap<>();
        for (String k : List.of("s+", "s-", "a+", "a-")) {
            lists.put(k, new ArrayList<>());
        }
        last.forEach((k, added) -> lists.get(k.charAt(0) + (added ? "+" : "-")).add(k.substring(1)));
        return J.ok(J.o("checkPoint", checkPoint(who), "reloadDisliked", since <= 0,
                "dislikeSongAdded", lists.get("s+"), "dislikeSongCanceled", lists.get("s-"),
                "dislikeArtistAdded", lists.get("a+"), "dislikeArtistCanceled", lists.get("a-")));
    }

    /** Stands for the blacklist page: uid blocks (or with cancel=true unblocks) the song or artist (type=song|artist) id. */
    private synchronized Object dislikeEdit(Req r) {
        if (cat.user(r.num("uid", -1)) == null) {
            return J.notFound("user");
        }
        boolean artist = r.str("type", "song").equals("artist");
        long id = r.num("id", -1);
        if (!(artist ? cat.artists : cat.songs).containsKey(id)) {
            return J.notFound(artist ? "artist" : "song");
        }
        clock = Math.max(clock + 1, System.currentTimeMillis());
        dislikes.computeIfAbsent("u" + r.num("uid", -1), k -> new ArrayList<>())
                .add(new Dislike(clock, artist, id, !r.str("cancel", "false").equals("true")));
        return J.ok(clock);
    }

    /** id: a played playlist goes first in the listener's played sources; remove/delete takes a playlist or album out. */
    private Object played(Req r, boolean add) {
        String who = listener(r);
        if (who == null) {
            return J.needLogin();
        }
        long id = r.num("id", -1);
        if (!cat.playlists.containsKey(id) && !cat.albums.containsKey(id)) {
            return J.notFound("playlist or album");
        }
        Set<Long> played = history.computeIfAbsent(who, k -> new LinkedHashSet<>());
        synchronized (played) {
            List<Long> rest = new ArrayList<>(played);
            rest.remove(id);
            played.clear();
            if (add) {
                played.add(id);
            }
            played.addAll(rest);
        }
        return J.ok();
    }

    /** taskId: the signed-in listener has done the VIP task; answers whether it counts (for VIP listeners, once). */
    private Object vipTask(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return J.needLogin();
        }
        long task = r.num("taskId", -1);
        if (task <= 0) {
            return J.err(400, "taskId");
        }
        return J.ok(Catalogue.isVip(u) && vipTasks.computeIfAbsent(listener(r), k -> ConcurrentHashMap.newKeySet()).add(task));
    }
}
