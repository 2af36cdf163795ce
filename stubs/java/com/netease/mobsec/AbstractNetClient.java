// Stand-in for the security SDK's network hook (not served): the app sends the SDK's requests through it.
package com.netease.mobsec;

import android.util.Pair;

public interface AbstractNetClient {
    Pair<Integer, String> sendGet(String url, int timeout);

    Pair<Integer, String> sendPost(String url, String data, int timeout);
}
