/*
 * Static entry point that builds a Uri from a list of strings by delegating to
 * RouterUris.uriHelper.
 */
package com.netease.cloudmusic.router;

import android.net.Uri;

import java.util.List;

import kotlin.jvm.JvmStatic;

public final class RouterUriKt {
    @JvmStatic
    public static Uri buildUri(List<String> path){
        return RouterUris.uriHelper.build(path);
    }
}
