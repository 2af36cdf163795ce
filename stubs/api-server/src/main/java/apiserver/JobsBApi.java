// Part of the stand-in for the app's API server: app releases (the upgrade check), with a call that stands for publishing a build.
package apiserver;

import apiserver.ApiServer.Req;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class JobsBApi {
    /** The newest published build of each product (productName). */
    private final Map<String, JsonObject> releases = new ConcurrentHashMap<>();

    static void register(ApiServer server) {
        JobsBApi a = new JobsBApi();
        server.on(a::publish, "stub/release/publish");
        server.on(a::upgrade, "android/upgrade/get");
        server.on(r -> new ApiServer.Raw("application/vnd.android.package-archive", apk(r.path.substring(r.path.lastIndexOf('/') + 1))),
                "stub/media/apk/*");
    }

    /** The publisher uploads a build: product, version code, and the texts the upgrade dialog shows; a lower code than the newest is kept out. */
    private Object publish(Req r) {
        long code = r.num("code", 0);
        JsonObject newest = releases.get(r.str("productName", "andrtv"));
        if (newest != null && newest.get("code").getAsLong() >= code) {
            return J.err(400, "a build with this or a higher code is out");
        }
        releases.put(r.str("productName", "andrtv"), J.o("code", code, "title", r.str("title", ""), "content", r.str("content", "")));
        return J.ok(true);
    }

    /** The newest build of the product asked for, with where to download it and its md5; code 0 when none is published. */
    private Object upgrade(Req r) {
        JsonObject release = releases.get(r.str("productName", "andrtv"));
        if (release == null) {
            return J.ok(J.o("hasNewVersion", false, "androidPackage", J.o("code", 0)));
        }
        String file = r.str("productName", "andrtv") + "-" + release.get("code").getAsLong() + ".apk";
        return J.ok(J.o("androidPackage", J.o("code", release.get("code"), "downloadUrl", r.base() + "/stub/media/apk/" + file,
                        "md5", md5(apk(file))),
                "upgradeTitle", release.get("title"), "upgradeContent", release.get("content")));
    }

    /** The build file: a placeholder that names the build. */
    private static byte[] apk(String file) {
        return ("placeholder build " + file).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
