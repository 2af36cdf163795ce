// Part of the stand-in for the app's API server: the material service's groups (the player's lyric effects
// among them), each material with its package, as the app's material library asks for them.
package apiserver;

import static apiserver.Catalogue.n;
import static apiserver.Catalogue.s;

import apiserver.ApiServer.Raw;
import apiserver.ApiServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Loads the bundled materials.json once into two maps, groups by groupId and materials by
 * resourceId, then serves the group list, each material's zip and its cover PNG, the last two by
 * the number in the path, which fileId gives as -1 when it does not parse. The zip is rebuilt on
 * each request, and its entry time is fixed at 0 so that the md5 in the list matches the bytes
 * served.
 */
final class MaterialApi {
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<Long, JsonObject> materials = new LinkedHashMap<>();

    private MaterialApi() {
        try (InputStreamReader in = new InputStreamReader(MaterialApi.class.getResourceAsStream("/catalogue/materials.json"), StandardCharsets.UTF_8)) {
            for (JsonElement g : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("materialGroups")) {
                groups.put(s(g.getAsJsonObject(), "groupId"), g.getAsJsonObject());
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("materials")) {
                    materials.put(n(m.getAsJsonObject(), "resourceId"), m.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void register(ApiServer server) {
        MaterialApi a = new MaterialApi();
        server.on(a::group, "aio/produce/material/group/get");
        server.on(r -> a.materials.containsKey(fileId(r)) ? new Raw("application/zip", zip(a.materials.get(fileId(r)))) : J.notFound("material"),
                "stub/material/lyric/*");
        server.on(r -> a.materials.containsKey(fileId(r)) ? new Raw("image/png", Media.png("lyric", fileId(r))) : J.notFound("material"),
                "stub/img/lyric/*");
    }

    /** The group the app names (groupId), with its materials; an unknown group answers 404. */
    private Object group(Req r) {
        JsonObject g = groups.get(r.str("groupId", ""));
        if (g == null) {
            return J.notFound("material group");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("materials")) {
            JsonObject m = e.getAsJsonObject();
            long id = n(m, "resourceId");
            list.add(J.o("id", s(m, "id"), "name", s(m, "name"), "desc", "", "coverUrl", Catalogue.img(r.base(), "lyric", id),
                    "resourceUrl", r.base() + "/stub/material/lyric/" + id + ".zip", "md5", md5(zip(m)), "privilege", s(m, "vipFlag"),
                    "materialResourceType", "lyric", "metaType", "FILE", "updateTime", n(g, "timeStamp"),
                    "extInfo", J.o("resourceId", id).toString(), "vipFlag", s(m, "vipFlag")));
        }
        return J.ok(J.o("groupId", s(g, "groupId"), "groupName", s(g, "groupName"), "timeStamp", n(g, "timeStamp"),
                "materialList", list, "subGroups", List.of()));
    }

    private static long fileId(Req r) {
        try {
            return Long.parseLong(r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\..*$", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A material's package: a zip holding its template description, the same bytes on every call. */
    private static byte[] zip(JsonObject material) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry("template.json");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(J.o("id", n(material, "resourceId"), "title", s(material, "name")).toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String md5(byte[] b) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
