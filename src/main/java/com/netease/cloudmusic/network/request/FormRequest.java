/*
 * Builds the HTTP body for requests that carry form parameters, an explicit RequestBody or a raw
 * content string. buildBody checks these in order. An explicit body is used as is. Otherwise
 * content plus its media type is sent, wrapped together with the form parameters into a multipart
 * form when parameters exist. With neither, the parameters are sent as a URL-encoded form.
 */
package com.netease.cloudmusic.network.request;

import androidx.annotation.NonNull;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.netease.cloudmusic.network.params.RequestParams;

public abstract class FormRequest<R extends BaseRequest> extends BaseRequest<R> {

    protected RequestBody requestBody;
    protected MediaType mediaType;
    protected String content;

    public FormRequest(String url, Map<String, ?> params) {
        super(url, params);
    }

    @NonNull
    private FormBody buildFormBody() {
        RequestParams configMap = getRequestConfig();
        return configMap.toFormBody();
    }

    public R setRequestBody(RequestBody body) {
        this.requestBody = body;
        return ((R) this);
    }

    /**
     * Also sets the media type to JSON, so hasContent becomes true once the content is non-null.
     */
    public R setContent(String contentStr) {
        this.content = contentStr;
        this.mediaType = RequestParams.JSON_TYPE;
        return ((R) this);
    }

    @Override
    public RequestBody buildBody() {
        RequestBody body = null;
        if (requestBody != null) {
            return (requestBody);
        }

        if (hasContent()) {

            body = RequestBody.create(mediaType, content);
        }
        // Example: content set plus params a=1 gives a two-part multipart body with the content
        // first; with no params the content body is sent alone.
        if (body != null) {
            if (isMultipart()) {
                FormBody formBody = buildFormBody();
                body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addPart(body)
                        .addPart(formBody)
                        .build();
            }
            return (body);
        }
        return buildFormBody();
    }

    protected boolean hasContent() {
        return (this.content != null && this.mediaType != null);
    }

    protected boolean isMultipart() {
        return (getRequestConfig().hasParams());
    }

    protected RequestParams getRequestConfig() {
        return (params);
    }
}
