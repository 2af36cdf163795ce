// Part of the stand-in for the app's API server: the client configs that operators set. stub/config/set?key=&value=
// stands for the operators' console setting one config key of the app (value: the key's JSON; empty takes the key
// out); the client-config delivery answers every key set beside the cashier's channel list (CashierApi).
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ClientConfigApi {
    /** The keys operators have set, with their values. */
    private final Map<String, JsonElement> set = new ConcurrentHashMap<>();

    private ClientConfigApi() {
    }

    static ClientConfigApi register(ApiServer server) {
        ClientConfigApi a = new ClientConfigApi();
        server.on(a::set, "stub/config/set");
        server.on(a::delivery, "middle/clientcfg/config/full/delivery", "middle/clientcfg/config/v2/full/delivery");
        return a;
    }

    /** The value operators set for the key, or null. */
    JsonElement get(String key) {
        return set.get(key);
    }

    private Object set(Req r) {
        String key = r.str("key", "");
        if (key.isEmpty()) {
            return J.err(400, "key missing");
        }
        String value = r.str("value", "");
        if (value.isEmpty()) {
            set.remove(key);
            return J.ok(false);
        }
        JsonElement v;
        try {
            v = JsonParser.parseString(value);
        } catch (RuntimeException e) {
            v = new JsonPrimitive(value);
        }
        set.put(key, v);
        return J.ok(true);
    }

    /**
     * The app's client config: the cashier's answer (under the app key on the v2 path, bare on the first one)
     * with every key the operators set beside it.
     */
    private Object delivery(Req r) {
        JsonObject out = (JsonObject) CashierApi.clientConfig(r);
        JsonObject data = out.getAsJsonObject("data");
        JsonObject app = r.path.contains("/v2/") ? data.entrySet().iterator().next().getValue().getAsJsonObject() : data;
        set.forEach((k, v) -> app.add(k, v.deepCopy()));
        return out;
    }
}
