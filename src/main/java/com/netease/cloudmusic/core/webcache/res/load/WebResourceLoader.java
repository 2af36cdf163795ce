/*
 * Declares load, taking a WebResInfo and a Marker, plus reset and remove by request id; only reset
 * can be overridden.
 */
package com.netease.cloudmusic.core.webcache.res.load;

import com.netease.cloudmusic.core.config.Marker;
import com.netease.cloudmusic.core.webcache.vo.WebResInfo;

public class WebResourceLoader {
    public final void load(WebResInfo config, Marker marker) {
        throw null;
    }

    public void reset() {
        throw null;
    }

    public final void remove(String requestId) {
        throw null;
    }
}
