/*
 * A CDN request that also carries a host, a path2 value and an empty StringBuffer, which callers
 * reach through getBuffer.
 */
package com.netease.cloudmusic.network.buffered;

import com.netease.cloudmusic.network.request.CdnRequest;

@Deprecated
public class BufferedRequest<R extends CdnRequest> extends CdnRequest<R> {

    private String host;
    private String path2;

    private StringBuffer buffer;


    public BufferedRequest(String url, String host, String path2) {
        super(url);
        buffer = new StringBuffer();
        this.host = host;
        this.path2 = path2;
    }

    public StringBuffer getBuffer() {
        return buffer;
    }


}
