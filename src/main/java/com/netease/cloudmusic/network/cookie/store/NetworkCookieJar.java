/*
 * Backs OkHttp cookie handling with the shared store from NetworkManager and mirrors each response
 * cookie onto a second domain. saveFromResponse stores cookies as received, then stores copies
 * rewritten to the look default domain. loadForRequest returns the request host's cookies plus,
 * for the app's own hosts, the app domain's cookies, and loadCookies merges look and app domain
 * cookies. Both load paths return deduplicated, read-only lists. Both fields are read from
 * NetworkManager when the jar is constructed, so NetworkManager must be set up first.
 */
package com.netease.cloudmusic.network.cookie.store;

import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.domain.DomainConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class NetworkCookieJar implements CookieJar {
    private final AbsCookieStore cookieStore = NetworkManager.getInstance().getCookieStore();
    private final DomainConfig domainConfig = NetworkManager.getInstance().getApiSettings();

    /**
     * Keeps the first of each group of equal elements, in order, so [a, b, a] gives [a, b]; a null
     * list returns null. The nested scan is quadratic in list size.
     */
    public static <T> List<T> removeDuplicates(List<T> cookieList) {
        if (cookieList == null) {
            return null;
        }
        List<T> data = new ArrayList<>();
        for (int i = 0; i < cookieList.size(); i++) {
            boolean isHas = false;
            for (int j = 0; j < data.size(); j++) {
                if (cookieList.get(i).equals(data.get(j))) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                data.add(cookieList.get(i));
            }
        }
        return data;
    }

    /**
     * 将 cookie 拷贝一份到 look 域名下
     */
    private void rewriteDomains(List<Cookie> cookies) {
        List<Cookie> writtenCookies = new ArrayList<>();
        for (Cookie c : cookies) {
            Cookie.Builder newCookieBuilder = new Cookie.Builder()
                    .name(c.name())
                    .value(c.value())
                    .path(c.path());
            // Only persistent cookies get an expiry, so the copy of a session cookie stays a
            // session cookie.
            if (c.persistent()) newCookieBuilder.expiresAt(c.expiresAt());

            // A host-only original stays host-only, so its copy does not start matching
            // subdomains.
            if (c.hostOnly()) {
                newCookieBuilder.hostOnlyDomain(domainConfig.getLookDomainDefault());
            } else {
                newCookieBuilder.domain(domainConfig.getLookDomainDefault());
            }

            if (c.secure()) newCookieBuilder.secure();
            if (c.httpOnly()) newCookieBuilder.httpOnly();
            writtenCookies.add(newCookieBuilder.build());
        }
        cookieStore.saveCookies(writtenCookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Request-host cookies come first, then app-domain cookies, so deduplication keeps the
        // request-host copy and app-domain cookies go only with requests to the app's own hosts.
        List<Cookie> cookies = cookieStore.loadCookie(url);
        // Only the host is swapped, so the request's scheme and path still decide which app-domain
        // cookies match.
        List<Cookie> mainCookies = cookieStore.loadCookie(url.newBuilder().host(domainConfig.getAppDomain()).build());
        ArrayList<Cookie> encoded = new ArrayList<>(cookies);
        String host = url.host();
        if (domainConfig.isMatchedHost(host) || matchesDomain(host, domainConfig.getAppDomain()) || matchesDomain(host, domainConfig.getApiDomain())
                || matchesDomain(host, domainConfig.getLookDomain()) || matchesDomain(host, domainConfig.getLookApiDomain())) {
            encoded.addAll(mainCookies);
        }

        return Collections.unmodifiableList(removeDuplicates(encoded));
    }

    /**
     * Matches the exact host or any subdomain, ignoring case: for example.com, api.example.com
     * matches but badexample.com does not, because a leading dot is required. A null from hostOf
     * gives false.
     */
    private static boolean matchesDomain(String host, String domain) {
        domain = DomainConfig.hostOf(domain);
        return domain != null && (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase()));
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookies(cookies);
        // The url is not consulted; the originals are saved before their look-domain copies.
        rewriteDomains(cookies);
    }

    public List<Cookie> loadCookies(String domain) {
        HttpUrl.Builder builder = new HttpUrl.Builder();

        List<Cookie> lookCookies = cookieStore.loadCookie(builder.host(domainConfig.getLookDomain()).scheme("http").build());
        // The builder is reused, so this build keeps the http scheme and only replaces the host;
        // look-domain cookies come before app-domain ones in the result.
        List<Cookie> mainCookies = cookieStore.loadCookie(builder.host(domainConfig.getAppDomain()).scheme("http").build());

        ArrayList<Cookie> allCookies = new ArrayList<>(lookCookies);
        allCookies.addAll(mainCookies);
        return Collections.unmodifiableList(removeDuplicates(allCookies));
    }
}
