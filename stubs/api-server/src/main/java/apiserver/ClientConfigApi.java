// Part of the stand-in for the app's API server: the client configs, the catalogue's and those operators set.
// stub/config/set?key=&value= stands for the operators' console setting one config key of the app (value: the key's
// JSON; empty takes the key out); the client-config delivery answers the catalogue's configs
// (catalogue/clientconfig.json: those a screen needs to show anything, such as the heart-beat tab's splash; a value
// "stub/..." is an address on this server) and every key set, which overrides the catalogue's, beside the cashier's
// channel list (CashierApi).
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ClientConfigApi {
    /** The configs the server delivers unless operators set them otherwise. */
    private final JsonObject catalogue;
    /** The keys operators have set, with their values. */
    private final Map<String, JsonElement> set = new ConcurrentHashMap<>();

    private ClientConfigApi() {
        try (InputStreamReader in = new InputStreamReader(ClientConfigApi.class.getResourceAsStream("/catalogue/clientconfig.json"), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
     * with the catalogue's configs and every key the operators set beside it.
     */
    private Object delivery(Req r) {
        JsonObject out = (JsonObject) CashierApi.clientConfig(r);
        JsonObject data = out.getAsJsonObject("data");
        JsonObject app = r.path.contains("/v2/") ? data.entrySet().iterator().next().getValue().getAsJsonObject() : data;
        catalogue.entrySet().forEach(e -> app.add(e.getKey(), addressed(e.getValue().deepCopy(), r.base())));
        set.forEach((k, v) -> app.add(k, v.deepCopy()));
        return out;
    }

    /** The config with each "stub/..." value made an address on this server, as the client reaches it. */
    private static JsonElement addressed(JsonElement v, String base) {
        if (v.isJsonObject()) {
            v.getAsJsonObject().entrySet().forEach(e -> e.setValue(addressed(e.getValue(), base)));
        } else if (v.isJsonPrimitive() && v.getAsString().startsWith("stub/")) {
            return new JsonPrimitive(base + "/" + v.getAsString());
        }
        return v;
    }
}
