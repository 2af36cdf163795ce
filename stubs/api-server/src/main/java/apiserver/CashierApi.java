// Part of the stand-in for the app's API server: the membership cashier's product lists and the client
// config that opens the cashier desk (catalogue/cashier.json). Orders are made and stay unpaid in AccountApi.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class CashierApi {
    private static final JsonObject data = read();

    private CashierApi() {
    }

    static void register(ApiServer server) {
        server.on(CashierApi::cashier, "music-vip-cashier/tv/cashier/info");
    }

    /** The products on sale by VIP type, for the logged-in listener, priced for the requested cashier desk. */
    private static Object cashier(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return J.needLogin();
        }
        JsonObject desk = data.getAsJsonObject("desk");
        if (r.num("cashierId", -1) != desk.get("cashierId").getAsLong()) {
            return J.notFound("cashier desk " + r.str("cashierId", ""));
        }
        JsonObject map = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            String type = p.get("vipType").getAsString();
            p.addProperty("finalPrice", p.get("price").getAsString());
            if (!map.has(type)) {
                map.add(type, new JsonArray());
            }
            map.getAsJsonArray(type).add(p);
        }
        JsonObject info = J.o("cashierMap", map, "nickName", u.get("nickname").getAsString(),
                "userCoverUrl", r.base() + "/stub/img/user/" + u.get("userId").getAsLong());
        return J.ok(J.o("data", info, "sign", "", "message", ""));
    }

    /**
     * The app's client config: the cashier desk is open for the channels the catalogue lists and the one the
     * request names in its cookie. The v2 path answers it under the app key, the first one bare.
     */
    static Object clientConfig(Req r) {
        JsonArray channels = new JsonArray();
        JsonArray names = data.getAsJsonArray("deskChannels").deepCopy();
        String own = r.cookie("channel");
        if (own != null && !names.contains(new JsonPrimitive(own))) {
            names.add(own);
        }
        for (JsonElement name : names) {
            JsonObject desk = data.getAsJsonObject("desk").deepCopy();
            desk.add("channel", name);
            channels.add(desk);
        }
        JsonObject app = J.o("iot#tv_channel_cashier_black_type", J.o("cashierDeskMapChannel", channels.toString()));
        return J.ok(r.path.contains("/v2/") ? J.o(data.get("configAppKey").getAsString(), app) : app);
    }

    private static JsonObject read() {
        try (InputStream in = CashierApi.class.getResourceAsStream("/catalogue/cashier.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
