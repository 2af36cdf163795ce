/*
 * Base type for the stack's interceptors. Each subclass supplies a priority, which HttpStackImpl
 * uses to sort them. Static helpers check dotted IPv4 text and swap the host part of a URL.
 */
package com.ju.lib.datacommunication.network.http.impl;

import com.ju.lib.datacommunication.annotation.JuMethodAnnotation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;

public abstract class AbsInterceptor implements Interceptor {


    @JuMethodAnnotation
    protected abstract InterceptorPriority getPriority();

    protected static boolean isIpAddress(String ip){
        String regex="^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
        Pattern pattern= Pattern.compile(regex);
        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    protected static String replaceUrlHost(String urlPath, String newHost){
        if (urlPath.equals(newHost)) {
            return urlPath;
        }
        if (urlPath.indexOf("://") != -1){
            String[] s = urlPath.split("://", 2);
            String returnUrl = "";
            // When newHost contains "http" anywhere, it is used as-is and the original scheme is
            // dropped.
            if (!newHost.contains("http") && !newHost.contains("https")) {
                returnUrl = s[0] + "://" + newHost;
            } else {
                returnUrl = newHost;
            }
            if(s.length > 1 && s[1].indexOf("/") != -1){
                // The -1 limit keeps trailing empty segments, so a trailing slash in the input
                // survives in the result.
                String t[] = s[1].split("/", -1);
                if (t.length > 1) {
                    for (int i = 1; i < t.length ; i++) {
                        returnUrl += "/" + t[i];
                    }
                }
            }
            return returnUrl;
        } else {
            return urlPath;
        }
    }
}
