// Part of the stand-in for the app's API server: a hotel guest's checkout, which signs the guest's account out of the room's TV.
package apiserver;

import static apiserver.Catalogue.n;

final class HotelApi {
    private HotelApi() {
    }

    static void register(ApiServer server) {
        // stands for the hotel's checkout: every login session of the user ends, so the TV's cookie is answered 301
        server.on(r -> {
            long user = r.num("userId", n(server.cat.loginUser(), "userId"));
            server.sessions.tokens.values().removeIf(id -> id == user);
            return J.ok();
        }, "stub/hotel/checkout");
    }
}
