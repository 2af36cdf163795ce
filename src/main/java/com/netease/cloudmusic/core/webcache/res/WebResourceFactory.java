/*
 * Declares two final methods typed to return a WebResourceResponse: one takes a URL and file text,
 * the other a MIME type.
 */
package com.netease.cloudmusic.core.webcache.res;

import android.webkit.WebResourceResponse;

public final class WebResourceFactory {
    public final WebResourceResponse createResponse(String url, String fileContent) {
        throw null;
    }


    public final WebResourceResponse createErrorResponse(String mimeType) {
        throw null;
    }
}
