// Part of the stand-in for the app's API server: the sign-in page's blocks (the home page path with positionCode
// IOT_TV_HOME_SIGN_IN_PAGE, which SignInActivity shows): the day's sign-in block for the listener who asks.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class SignInPageApi {
    static final String PAGE = "IOT_TV_HOME_SIGN_IN_PAGE";

    private SignInPageApi() {
    }

    static void register(ApiServer server) {
        // stands for a membership running out: the user (the login user unless named) holds no VIP from then on
        server.on(r -> {
            JsonObject u = server.cat.user(r.num("userId", Catalogue.n(server.cat.loginUser(), "userId")));
            if (u == null) {
                return J.notFound("user");
            }
            u.add("vip", new JsonArray());
            return J.ok();
        }, "stub/vip/end");
    }

    /**
     * One SIGN_IN block, laid out by the listener as the app's block reads resourceType: no_login (with the login
     * code), has_vip (a member: the title alone) or default (the reward and this week's calendar, today's day marked
     * once signed in, and the sign-in reminder's button); its subtitle says whether today's sign-in
     * (music/multi/terminal/tv/sign/in/v2) is done.
     */
    static Object page(Req r) {
        JsonObject u = r.user();
        String type = u == null ? "no_login" : Catalogue.isVip(u) ? "has_vip" : "default";
        LocalDate today = LocalDate.now();
        boolean signed = u != null && today.equals(r.server.sessions.signedIn.get(Catalogue.n(u, "userId")));
        List<JsonObject> days = new ArrayList<>();
        for (LocalDate d = today.with(DayOfWeek.MONDAY); d.isBefore(today.with(DayOfWeek.MONDAY).plusDays(7)); d = d.plusDays(1)) {
            boolean done = signed && d.equals(today);
            days.add(J.o("title", String.valueOf(d.getDayOfMonth()),
                    "imageInfo", J.o("onImageText", done ? "Signed" : d.equals(today) ? "Today" : "", "type", done ? "" : "grey")));
        }
        JsonObject reward = J.o("title", "Sign-in reward", "subTitle", "Sign in 7 days in a row for a day of TV VIP",
                "subscribeList", List.of(J.o("title", "7 days", "subTitle", "1 day of TV VIP",
                        "imageInfo", J.o("onImageText", "TV VIP", "type", "grey", "width", 120))));
        JsonObject calendar = J.o("title", "This week", "subscribeList", days);
        JsonObject block = J.o("linkPos", "TV_SIGN_IN", "showType", "SIGN_IN", "resourceType", type, "title", "Daily sign-in",
                "subTitle", signed ? "Signed in today" : "Sign in once a day on this TV",
                "resourceId", "Rules", "resourceDesc", "One sign-in a day per account; rewards go to the signed-in account.",
                "subscribeList", List.of(reward, calendar));
        if (type.equals("default")) {
            // the reminder button; the target's last segment names what it does (subscribe, else cancel)
            boolean reminded = r.server.sessions.signInReminders.contains(Catalogue.n(u, "userId"));
            block.add("interactive", J.o("name", reminded ? "Sign-in reminder on" : "Remind me to sign in",
                    "target", "music/multi/terminal/sign/in/subscribe" + (reminded ? "/cancel" : "")));
        }
        return J.ok(J.o("title", "", "blocks", List.of(block), "next", List.of()));
    }
}
