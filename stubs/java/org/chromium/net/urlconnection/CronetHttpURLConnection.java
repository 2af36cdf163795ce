// Stand-in for the custom Cronet build's CronetHttpURLConnection (its native engine can't be had;
// the app's OkHttp path carries the requests).
package org.chromium.net.urlconnection;

import java.net.URL;

public abstract class CronetHttpURLConnection extends org.chromium.net.q.d_2 {

    protected CronetHttpURLConnection(URL url) {
        super(url);
    }
}
