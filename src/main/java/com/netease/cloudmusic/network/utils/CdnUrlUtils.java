/*
 * Recognises CDN host names and rewrites them to their "c" variant. toCdnVariant works only while
 * host replacement is enabled. isCdnHost prefers a regex from the network manager's config over
 * its built-in pattern, which accepts both the plain and the "c" forms.
 */
package com.netease.cloudmusic.network.utils;

import android.text.TextUtils;

import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.datapackage.ReplaceHostManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CdnUrlUtils {
    /**
     * Groups 2 and 4 capture the number in the two alternatives. The dots are unescaped, so they
     * match any character.
     */
    public static final Pattern cdnUrlPattern = Pattern.compile("^(m|v|sv|s|d|p)(\\d+).(media|static).example$|^vodnode(\\d+).video.example$");

    public static String toCdnVariant(String url) {
        if (!isCdnEnabled()) return null;

        final Matcher matcher = cdnUrlPattern.matcher(url);
        if (matcher.matches()) {
            // Group 2 is null when the vodnode alternative matched, and then group 4 holds the
            // number. Example: for m7.media.example, group 2 is "7" spanning index 1 to 2, giving
            // "m" + "7" + "c" + ".media.example" = m7c.media.example.
            final int index = matcher.group(2) != null ? 2 : 4;
            final String matched = matcher.group(index);
            return url.substring(0, matcher.start(index)) + matched + "c" + url.substring(matcher.end(index));
        }
        return null;
    }

    public static boolean isCdnHost(String url) {
        String domainRegex = null;
        if (NetworkManager.getInstance() != null) {
            domainRegex = NetworkManager.getInstance().getConfig().getCdnHostRegex();
        }
        if (!TextUtils.isEmpty(domainRegex)) {
            return url != null && url.matches(domainRegex);
        } else {
            return url != null && url.matches("^(m|v|sv|s|d|p)(\\d+)c?.(media|static).example$|^vodnode(\\d+)c?.video.example$");
        }
    }

    public static boolean isAllowedHost(String url) {
        // chat-files.example is accepted by exact match in addition to any CDN host.
        return isCdnHost(url) || "chat-files.example".equals(url);
    }

    public static boolean isCdnEnabled() {
        return ReplaceHostManager.getInstance().needsHostReplace();
    }
}
