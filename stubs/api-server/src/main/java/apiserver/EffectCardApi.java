// Part of the stand-in for the app's API server: the player's visual effect cards (the visualizer modes the TV offers).
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

final class EffectCardApi {
    private final Catalogue cat;

    private EffectCardApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        EffectCardApi a = new EffectCardApi(server.cat);
        server.on(r -> J.ok(J.o("jingyunEffectCardTypeList", a.cards(r))), "usertool/jingyun/effect/list/all");
    }

    /** The catalogue's visual effects in order, each with its card picture and its player backgrounds. */
    private List<JsonObject> cards(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.home.getAsJsonArray("visualEffects")) {
            JsonObject effect = e.getAsJsonObject();
            String url = Catalogue.img(r.base(), "effect", n(effect, "id"));
            JsonObject image = J.o("imgUrl", url, "bgImgUrl", url, "immerBgImgUrl", url);
            out.add(J.o("id", n(effect, "id"), "name", s(effect, "name"), "tagCode", s(effect, "tagCode"), "image", image, "image4k", image));
        }
        return out;
    }
}
