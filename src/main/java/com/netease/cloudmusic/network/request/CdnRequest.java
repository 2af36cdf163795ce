/*
 * GET request whose params are appended to the URL query, with a list of CDN tags that callers add
 * and read. The constructor marks it dirty, so each call is made on a client built by buildClient
 * rather than the shared one.
 */
package com.netease.cloudmusic.network.request;

import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.model.CdnTagEntity;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.network.utils.UrlBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

//Cdn的GET请求，参数拼接在url上
public class CdnRequest<R extends CdnRequest> extends BaseRequest<R> {

    //cdn请求上下文
    private List<CdnTagEntity> cdnTags = new ArrayList<>();

    public CdnRequest(String url) {
        super(url);
        markDirty();
    }

    /**
     * Builds the same URL that buildCdnUrl returns, and sends no body.
     */
    @Override
    public Request buildRequest(RequestBody body) {
        Request.Builder builder = newRequestBuilder();
        String url1 = UrlBuilder.appendParams(uri.toString(), this.params.toStringMap());
        request = builder.get().url(url1).tag(tag).build();
        return request;
    }

    public void addCdnTag(CdnTagEntity tag) {
        cdnTags.add(tag);
    }

    /** Sends the request; same as execute3. */
    public ResponseWrapper execute() throws IOException, NetworkException {
        return execute3();
    }

    /** A CDN request's flag for the Cronet engine: it is one. */
    public boolean isCdnRequest() {
        return true;
    }

    /**
     * Returns the list itself, so changes made by the caller show up here.
     */
    public List<CdnTagEntity> getCdnTags() {
        return cdnTags;
    }

    public String buildCdnUrl() {
        return UrlBuilder.appendParams(uri.toString(), this.params.toStringMap());
    }

    @Override
    public RequestBody buildBody() {
        return null;
    }
}
