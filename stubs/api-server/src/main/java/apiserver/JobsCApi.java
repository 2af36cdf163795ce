// Part of the stand-in for the app's API server: the sound effects the TV offers.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class JobsCApi {
    private final Catalogue cat;

    private JobsCApi(Catalogue cat) {
        this.cat = cat;
    }

    static void register(ApiServer server) {
        JobsCApi a = new JobsCApi(server.cat);
        server.on(r -> J.ok(J.a(a.effects(true))), "usertool/sound/iot/promote");
        server.on(r -> J.ok(J.a(a.effects(false))), "usertool/sound/iot/all");
    }

    /** The promoted effects, or all the others, in catalogue order. */
    private List<JsonObject> effects(boolean promoted) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.home.getAsJsonArray("soundEffects")) {
            JsonObject effect = e.getAsJsonObject().deepCopy();
            if (effect.remove("promoted").getAsBoolean() == promoted) {
                out.add(effect);
            }
        }
        return out;
    }
}
