/*
 * Callback with two methods: one receives a resolved Uri, the other a resolved object.
 */
package com.netease.cloudmusic.router;

import android.net.Uri;

public interface RouterCallback {
    void onUriResolved(Uri uri);

    void onObjectResolved(Object obj);
}
