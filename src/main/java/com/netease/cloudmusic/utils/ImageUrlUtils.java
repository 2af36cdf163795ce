/*
 * Builds and parses image URLs for the music CDN and the server. It makes CDN URLs from a document
 * id and reads the id back. It strips CDN hosts to form cache file names and appends resize,
 * format and quality query parameters. Parameters are added only when the host ends in a default
 * host or a host from the optional extra provider; other URLs pass through unchanged. A marker in
 * the original URL chooses between webp and jpeg, and several public methods simply forward into
 * buildImageUrl.
 */
package com.netease.cloudmusic.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.common.StringRes2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ImageUrlUtils {

    /**
     * When this is null, isImageHost accepts only the defaultHosts suffixes.
     */
    private static StringListProvider extraHostProvider;

    /**
     * Filled once at class load with the four hosts p1 to p4. createImageUrl and stripCdnHost both
     * read it.
     */
    public static List<String> cdnHosts = new ArrayList<>(4);

    static {
        for (int i = 1; i <= 4; i++) {
            cdnHosts.add("p" + i + ".music.126.net");
        }
    }

    /**
     * Host suffixes that isImageHost always accepts. A subdomain such as p1.music.126.net matches
     * through its ending.
     */
    public static String[] defaultHosts = new String[]{
            "music.126.net",
            "music.163.com",
    };

    public static String createImageUrl(long docId) {
        // These checks only log, and only in debuggable builds. A zero or negative id still
        // produces a URL.
        if (AppUtils.isDebuggable()) {
            if (docId <= 0) {
                if (docId < 0) {
                    new IllegalArgumentException("docId can't be < 0: " + docId).printStackTrace();
                } else {
                    Log.e("createImageUrl", "docId can't be = 0");
                }
            }
        }
        String encryptedId = NeteaseMusicUtils.encryptId(String.valueOf(docId));
        int cdnHostIndex = Math.abs((int) (docId % 2));
        return String.format("http://%s/", cdnHosts.get(cdnHostIndex)) + encryptedId + "/" + docId + ".jpg";
    }

    public static String getHashedImagePath(String imageUrl) {
        // Stripping the CDN host first makes the same image served from p1 and from p2 hash to one
        // cache file name.
        return AppPaths.hashedImageDir + File.separator + NeteaseMusicUtils.md5(stripCdnHost(imageUrl));
    }

    public static String getIdImagePath(long id) {
        return AppPaths.idImageDir + File.separator + id;
    }

    /** Where a downloaded song's cover is kept: the hashed image path of its URL. */
    public static String getLocalCoverPath(String imageUrl) {
        return getHashedImagePath(imageUrl);
    }

    /** The album image file of the URL in the album image cache folder. */
    public static String getDownloadImagePathForAlbum(String imageUrl) {
        return AppPaths.ALBUM_IMAGE_DIR + File.separator + NeteaseMusicUtils.md5(stripCdnHost(imageUrl));
    }

    public static String getSizedUrl(String originalUrl, int resizeWidth, int resizeHeight, int quality, String cutType) {
        return buildImageUrl(originalUrl, resizeWidth, resizeHeight, quality, cutType);
    }

    public static String getArtistCoverUrl(long artistId) {
        return createArtistPicUrl(artistId);
    }

    public static String getArtistCoverPath(long artistId) {
        return getIdImagePath(artistId);
    }

    public static String resize(String originalUrl, int resizeWidth, int resizeHeight) {
        return getImageUrl(originalUrl, resizeWidth, resizeHeight);
    }

    public static String createArtistPicUrl(long artistId) {
        int size = ApplicationWrapper.getInstance().getResources().getDimensionPixelSize(StringRes2.stringOne);
        // The artist picture is requested as a square of the dimension's pixel size, in jpeg with
        // cut type z and the default quality.
        return buildJpegUrl(ServerUrls2.apiBaseUrl + "artist/getpic/" + artistId, size, size, 0, "z");
    }

    public static long parseDocId(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        // Takes the text between the last slash before the first ".jpg" and that ".jpg"; for
        // ".../abc/7.jpg" the result is 7. Empty input, a missing ".jpg" or slash, or a
        // non-numeric segment all return 0.
        int lastIndex = url.indexOf(".jpg");
        if (lastIndex == -1) {
            return 0;
        }

        lastIndex = url.lastIndexOf("/", lastIndex);
        if (lastIndex == -1) {
            return 0;
        }
        ++lastIndex;
        try {
            return Long.parseLong(url.substring(lastIndex, url.indexOf(".jpg")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String stripCdnHost(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        Uri uri = Uri.parse(imageUrl);
        String host = null;
        if (uri.getHost() != null && cdnHosts.contains(uri.getHost())) {
            int offset = imageUrl.indexOf(uri.getHost());
            host = imageUrl.substring(offset + uri.getHost().length());
        } else {
            host = imageUrl;
        }
        return host;
    }

    public static String createAlbumPicUrl(long albumId, int width, int height) {
        return ServerUrls2.apiBaseUrl + "album/getpic/" + albumId + "?param=" + width + "x" + height;
    }

    public static Uri appendImageParams(Uri uri, int rWidth, int rHeight, int quality, String type) {
        if (!isImageHost(uri)) {
            return uri;
        }
        // Each parameter is appended only if the URI lacks it, so existing values win. For 200 by
        // 200 with an empty type, the thumbnail is "200z200", and a quality of 0 becomes 80.
        Set<String> params = uri.getQueryParameterNames();
        Uri.Builder b = uri.buildUpon();
        if (params == null || !params.contains("imageView")) {
            b.appendQueryParameter("imageView", "1");
        }
        if (rWidth > 0 && rHeight > 0) {
            String thum = rWidth + (TextUtils.isEmpty(type) ? "z" : type) + rHeight;
            if (params == null || !params.contains("thumbnail")) {
                b.appendQueryParameter("thumbnail", thum);
            }
        }
        if (params == null || !params.contains("type")) {
            b.appendQueryParameter("type", "webp");
        }
        if (params == null || !params.contains("quality")) {
            b.appendQueryParameter("quality", (quality == 0 ? 80 : quality) + "");
        }
        return b.build();
    }

    public static String buildImageUrl(String originalUrl, int resizeWidth, int resizeHeight, int quality, String cutType) {
        // The marker "?webpunableparams=true" in the original URL selects jpeg. Every other URL,
        // including null or empty ones, goes to webp, and empty input there yields null.
        if (!TextUtils.isEmpty(originalUrl) && originalUrl.contains("?webpunableparams=true")) {
            return buildJpegUrl(originalUrl, resizeWidth, resizeHeight, quality, cutType);
        } else {
            return buildWebpUrl(originalUrl, resizeWidth, resizeHeight, quality, cutType);
        }
    }

    private static String buildImageUrlWithFormat(String originalUrl, int resizeWidth, int resizeHeight, int quality, String cutType, String type) {
        if (TextUtils.isEmpty(originalUrl)) {
            return null;
        }

        if (!isImageHost(Uri.parse(originalUrl))) {
            return originalUrl;
        }
        StringBuilder sb = new StringBuilder(originalUrl);
        boolean hasParams = originalUrl.indexOf("?") != -1;
        sb.append(hasParams ? "&" : "?");
        sb.append("imageView=1");
        if (resizeWidth > 0 && resizeHeight > 0) {
            sb.append("&thumbnail=")
                    .append(resizeWidth)
                    .append(TextUtils.isEmpty(cutType) ? "z" : cutType)
                    .append(resizeHeight);
        }
        sb.append("&type=")
                .append(type)
                .append("&quality=")
                .append((quality == 0 ? 80 : quality) + "");

        return sb.toString();
    }

    public static String buildJpegUrl(String originalUrl, int resizeWidth, int resizeHeight, int quality, String cutType) {
        return buildImageUrlWithFormat(originalUrl, resizeWidth, resizeHeight, quality, cutType, "jpeg");
    }

    @Nullable
    public static String getImageUrl(String originalUrl, int resizeWidth, int resizeHeight) {
        return getImageUrlWithSize(originalUrl, resizeWidth, resizeHeight, 0);
    }

    @Nullable
    public static String getImageUrlWithSize(String originalUrl, int resizeWidth, int resizeHeight, int quality) {
        return buildImageUrl(originalUrl, resizeWidth, resizeHeight, quality, "z");
    }

    @Nullable
    public static String getImageUrlWithHq(String originalUrl, int resizeWidth, int resizeHeight, int quality, int imageHq) {
        String url = buildImageUrl(originalUrl, resizeWidth, resizeHeight, quality, "z");

        // biz_hq is appended only for a nonzero level and a non-empty URL. If parsing throws, the
        // URL is returned without it.
        if (0 != imageHq && !TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Uri.Builder b = uri.buildUpon();
                b.appendQueryParameter("biz_hq", String.valueOf(imageHq));
                url = b.build().toString();
            } catch (Exception e) {
                Log.w("ImageUrlUtils", "Failed to parse URI", e);
            }
        }

        return url;
    }

    private static String buildWebpUrl(String originalUrl, int resizeWidth, int resizeHeight, int quality, String cutType) {
        return buildImageUrlWithFormat(originalUrl, resizeWidth, resizeHeight, quality, cutType, "webp");
    }

    public static boolean isImageHost(Uri uri) {
        boolean valid = false;
        if (uri == null) {
            return false;
        }
        String host = null;
        try {
            host = uri.getHost();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // The list is rebuilt on every call, so the provider's items are read fresh each time.
        // Matching is by suffix, so any host that ends in an allowed entry passes.
        List<String> validHosts = new ArrayList<>(Arrays.asList(defaultHosts));
        if (extraHostProvider != null) {
            validHosts.addAll(extraHostProvider.getItems());
        }
        for (String validHost : validHosts) {
            if (host.endsWith(validHost)) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    /**
     * Tests the lowest bit, and hasFlagBit1 tests the next one. For example, flag 3 sets both bits
     * and flag 2 sets only bit 1.
     */
    public static boolean hasFlagBit0(int flag) {
        return (flag & 1) != 0;
    }

    public static boolean hasFlagBit1(int flag) {
        return (flag & 2) != 0;
    }

}
