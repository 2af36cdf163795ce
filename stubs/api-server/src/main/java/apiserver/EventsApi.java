// Part of the stand-in for the app's API server: refresh tokens. An answer that sets a login
// cookie also hands out a new refresh token in the "x-refresh-token" header; the app keeps the
// newest one and sends it with "login/token/refresh", whose answer sets the cookie again and so
// hands out the next one.
package apiserver;

import apiserver.ApiServer.Req;

import java.security.SecureRandom;
import java.util.HexFormat;

final class EventsApi {
    private static final SecureRandom random = new SecureRandom();

    private EventsApi() {
    }

    static void issueRefreshToken(Req r) {
        for (String c : r.setCookies) {
            if (c.startsWith("MUSIC_U=") && !c.startsWith("MUSIC_U=;")) {
                byte[] b = new byte[16];
                random.nextBytes(b);
                r.headers.put("x-refresh-token", HexFormat.of().formatHex(b));
            }
        }
    }
}
