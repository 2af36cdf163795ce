// Part of the stand-in for the app's API server: continue play across devices (relay). Each logged-in user's devices
// submit their play list and play state; a device pulls another's to play on, and the home page offers the latest one.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static apiserver.Catalogue.n;

final class RelayApi {
    /** The app's code for "unknown play session": it then submits its whole list again. */
    static final int UNKNOWN_SESSION = 10001;

    /** What one device last submitted: its list (source or snapshot of resources) and its play state. */
    static final class Device {
        String name = "";
        String osType = "";
        String sessionId;
        JsonObject list;
        JsonObject state;
        long time;
    }

    private final Catalogue cat;
    /** user id → device id → what that device submitted. */
    private final Map<Long, Map<String, Device>> devices = new ConcurrentHashMap<>();

    private RelayApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        RelayApi a = new RelayApi(server.cat);
        server.on(r -> a.submit(r, r.user()), "relay/songlist/submit", "relay/play/state/submit");
        server.on(a::pull, "relay/play/pull");
        server.on(a::offer, "link/position/show/resource");
        // stands for the user's other device (the phone app): the same submits, made as the catalogue's login user
        server.on(r -> a.submit(r, r.server.cat.user(r.num("userId", n(r.server.cat.loginUser(), "userId")))), "stub/relay/submit");
        server.on(r -> J.ok(a.userDevices(r.server.cat.user(r.num("userId", n(r.server.cat.loginUser(), "userId"))))), "stub/relay/devices");
    }

    /** The device a call comes from: its deviceId cookie, else its login session (each device signs in on its own). */
    private static String device(Req r) {
        String id = r.cookie("deviceId");
        return id != null ? id : "session-" + r.cookie("MUSIC_U");
    }

    private Map<String, Device> of(JsonObject user) {
        return devices.computeIfAbsent(n(user, "userId"), k -> new ConcurrentHashMap<>());
    }

    private synchronized Object submit(Req r, JsonObject user) {
        if (user == null) {
            // a guest's device (anonymous session) reports its play too: taken, and kept for no one, as only a
            // signed-in user's devices are offered and pulled; "not logged in" would make the app log the guest out
            return r.cookie("MUSIC_A") != null ? J.ok() : J.needLogin();
        }
        String deviceId = r.str("deviceId", device(r));
        Device d = of(user).computeIfAbsent(deviceId, k -> new Device());
        d.name = r.str("deviceName", d.name.isEmpty() ? "TV" : d.name);
        d.osType = r.str("osType", d.osType.isEmpty() ? "tv" : d.osType);
        JsonElement list = r.json("songListSubmitReq");
        if (list != null && list.isJsonObject()) {
            Object answer = list(d, list.getAsJsonObject());
            if (answer != null) {
                return answer;
            }
        }
        JsonElement state = r.json("playStateSubmitReq");
        if (state != null && state.isJsonObject()) {
            JsonObject st = state.getAsJsonObject();
            if (d.sessionId == null || !d.sessionId.equals(str(st, "sessionId"))) {
                return J.err(UNKNOWN_SESSION, "unknown play session");
            }
            d.state = st;
            d.time = System.currentTimeMillis();
        }
        return J.ok(d.sessionId);
    }

    /**
     * A list with resources or a source starts the device's session; commands (insert after preId, delete, clear)
     * change the resources of the session they name. Answers an error, or null when taken.
     */
    private Object list(Device d, JsonObject req) {
        String session = str(req, "sessionId");
        JsonArray commands = req.has("commands") && req.get("commands").isJsonArray() ? req.getAsJsonArray("commands") : new JsonArray();
        boolean fresh = req.has("resources") && req.get("resources").isJsonArray() || !str(req, "sourceId").isEmpty();
        if (fresh) {
            d.sessionId = session;
            d.list = req;
            d.state = null;
            d.time = System.currentTimeMillis();
        } else if (d.sessionId == null || !d.sessionId.equals(session)) {
            return J.err(UNKNOWN_SESSION, "unknown play session");
        }
        JsonArray resources = d.list.has("resources") && d.list.get("resources").isJsonArray() ? d.list.getAsJsonArray("resources") : null;
        for (JsonElement e : commands) {
            JsonObject c = e.getAsJsonObject();
            JsonArray items = c.has("resources") && c.get("resources").isJsonArray() ? c.getAsJsonArray("resources") : new JsonArray();
            switch (str(c, "command")) {
                case "clear":
                    d.list = null;
                    d.state = null;
                    d.sessionId = null;
                    return null;
                case "delete":
                    if (resources != null) {
                        items.forEach(it -> resources.asList().removeIf(x -> str(x.getAsJsonObject(), "id").equals(str(it.getAsJsonObject(), "id"))));
                    }
                    break;
                case "insert":
                    if (resources != null) {
                        String pre = str(c, "preId");
                        int at = 0;
                        for (int i = 0; i < resources.size(); i++) {
                            if (str(resources.get(i).getAsJsonObject(), "id").equals(pre)) {
                                at = i + 1;
                            }
                        }
                        List<JsonElement> all = resources.asList();
                        all.addAll(at, items.asList());
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /** The target device's list and where it is in it, as the app's RelayInfoVO reads them; null when it has none. */
    private Object pull(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return J.needLogin();
        }
        Device d = of(u).get(r.str("targetDeviceId", ""));
        return J.ok(d == null || d.list == null ? null : info(r.str("targetDeviceId", ""), d));
    }

    private static JsonObject info(String deviceId, Device d) {
        JsonObject list = d.list;
        JsonObject resource = d.state != null && d.state.has("resource") ? d.state.getAsJsonObject("resource") : null;
        JsonElement resources = list.get("resources");
        String type = resource != null ? str(resource, "type")
                : resources != null && resources.isJsonArray() && !resources.getAsJsonArray().isEmpty()
                ? str(resources.getAsJsonArray().get(0).getAsJsonObject(), "type") : "song";
        JsonObject current = J.o("resourceId", resource != null ? str(resource, "id") : str(list, "initResId"), "resourceType", type,
                "progress", d.state != null && d.state.has("progress") ? num(d.state, "progress") : 0);
        String source = str(list, "sourceId");
        return J.o("deviceId", deviceId, "sessionId", d.sessionId, "relayMode", source.isEmpty() ? "snapshot" : "source",
                "sourceId", source.isEmpty() ? null : source, "sourceType", source.isEmpty() ? null : str(list, "sourceType"),
                "resources", resources, "currentPlayState", current,
                "playMode", d.state != null && d.state.has("playMode") ? str(d.state, "playMode") : str(list, "playMode"));
    }

    /**
     * The continue-play offer (position multi_terminal_reconnect_info): the user's other device that played last,
     * with what it plays; no offer when none of the user's other devices plays anything.
     */
    private Object offer(Req r) {
        JsonObject u = r.user();
        Device last = null;
        String lastId = null;
        if (u != null && "multi_terminal_reconnect_info".equals(r.str("positionCode", ""))) {
            for (Map.Entry<String, Device> e : of(u).entrySet()) {
                Device d = e.getValue();
                if (!e.getKey().equals(device(r)) && d.list != null && (last == null || d.time > last.time)
                        && str(info(e.getKey(), d).getAsJsonObject("currentPlayState"), "resourceId").matches("\\d+")) {
                    last = d;
                    lastId = e.getKey();
                }
            }
        }
        if (last == null) {
            return J.ok(J.o("commonResourceList", List.of()));
        }
        JsonObject current = info(lastId, last).getAsJsonObject("currentPlayState");
        long id = Long.parseLong(str(current, "resourceId"));
        boolean voice = "voice".equals(str(current, "resourceType"));
        JsonObject item = voice ? cat.programs.get(id) : cat.songs.get(id);
        JsonObject offer = J.o("deviceId", lastId, "deviceName", last.name, "osType", last.osType, "sessionId", last.sessionId,
                "resourceId", String.valueOf(id), "resourceType", str(current, "resourceType"), "progress", num(current, "progress"),
                "resourceName", item == null ? "" : str(item, "name"), "timestamp", last.time,
                "reconnectTitle", "Continue what played on " + last.name);
        return J.ok(J.o("commonResourceList", List.of(J.o("generalizedObject", offer))));
    }

    /** What each of the user's devices submitted last. */
    private JsonObject userDevices(JsonObject user) {
        JsonObject out = new JsonObject();
        of(user).forEach((id, d) -> out.add(id, J.o("list", d.list, "state", d.state)));
        return out;
    }

    /** A field as text; "" when absent or null. */
    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static long num(JsonObject o, String key) {
        String v = str(o, key);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }
}
