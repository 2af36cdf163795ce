// Part of the stand-in for the app's API server: JSON building helpers and the answer envelope.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collection;

final class J {
    private static final Gson GSON = new Gson();

    private J() {
    }

    /** An object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], el(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(el(item));
        }
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement e) {
            return e;
        }
        if (v instanceof Collection<?> c) {
            return a(c);
        }
        return GSON.toJsonTree(v);
    }

    /** The app's envelope: code 200 with the payload under "data". */
    static JsonObject ok(Object data) {
        JsonObject o = o("code", 200, "message", "");
        o.add("data", el(data));
        return o;
    }

    /** Code 200 and the given top-level fields (for callers that read them beside "code"). */
    static JsonObject ok() {
        return o("code", 200, "message", "");
    }

    static JsonObject top(Object... kv) {
        JsonObject o = o(kv);
        o.addProperty("code", 200);
        return o;
    }

    /** Codes the app distinguishes: 301 not logged in, 404 not found, 400 bad request. */
    static JsonObject err(int code, String message) {
        return o("code", code, "message", message, "msg", message);
    }

    static JsonObject notFound(String what) {
        return err(404, what + " not found");
    }

    static JsonObject needLogin() {
        return err(301, "not logged in");
    }
}
