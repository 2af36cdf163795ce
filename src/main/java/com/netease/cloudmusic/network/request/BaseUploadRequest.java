/*
 * Builds a multipart/form-data POST body that keeps every parameter the parent PostRequest would
 * have sent and then appends one file part taken from an UploadEntity. wrapBody wraps the finished
 * body so upload progress reaches a ProgressResultCallback, with each update posted through the
 * network manager's execute rather than run on the writing thread.
 */
package com.netease.cloudmusic.network.request;

import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.callback.ProgressResultCallback;
import com.netease.cloudmusic.network.model.UploadEntity;
import com.netease.cloudmusic.network.body.ProgressRequestBody;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 文件上传请求
 */
public class BaseUploadRequest extends PostRequest<BaseUploadRequest> {

    /**
     * Supplies the file part's field name, file name and body at the end of buildBody; the
     * url-only constructor leaves it unset.
     */
    protected UploadEntity uploadEntity;

    public BaseUploadRequest(String url) {
        super(url);
    }

    public BaseUploadRequest(UploadEntity entity) {
        super(entity.url);
        uploadEntity = entity;
    }

    @Override
    public RequestBody buildBody() {
        // A body that was already set is returned unchanged, so none of the multipart assembly
        // below runs.
        if (requestBody != null) return requestBody;

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //Hold the origin params
        RequestBody superRequestBody = super.buildBody();
        // Each form field becomes its own form-data part, so a form with two fields gives two
        // parts ahead of the file.
        if (superRequestBody instanceof FormBody) {
            FormBody formBody = (FormBody) superRequestBody;
            int formSize = formBody.size();
            for (int i = 0; i < formSize; i++)
                multipartBuilder.addPart(MultipartBody.Part.createFormData(formBody.name(i), formBody.value(i)));
        } else if (superRequestBody instanceof MultipartBody) {
            MultipartBody multipartBody = (MultipartBody) superRequestBody;
            List<MultipartBody.Part> parts = multipartBody.parts();
            if (parts != null && !parts.isEmpty()) {
                for (MultipartBody.Part part : parts) {
                    if (part != null) {
                        multipartBuilder.addPart(part);
                    }
                }
            }
        } else {
            // Any other body type is added as a single part with no part headers.
            multipartBuilder.addPart(superRequestBody);
        }
        // The file part always goes last, after the parameters, using the entity's type as the
        // form field name.
        return multipartBuilder.addFormDataPart(uploadEntity.type, uploadEntity.name, uploadEntity.generateRequestBody()).build();
    }

    @Override
    public RequestBody wrapBody(RequestBody body) {
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(body);
        // Listeners of any other type still get the progress-wrapped body but receive no progress
        // calls.
        if (listener != null && listener instanceof ProgressResultCallback) {
            progressRequestBody.setProgressListener(new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(final long bytesWrite, final long contentLength, final long skipSize) {
                    // The fraction passed on is bytesWrite divided by contentLength as a float, so
                    // 512 of 2048 bytes gives 0.25.
                    RequestFactory.getNetworkManager().execute(new Runnable() {
                        @Override
                        public void run() {
                            ((ProgressResultCallback) listener).onProgress(bytesWrite, contentLength, bytesWrite * 1.0f / contentLength, skipSize);
                        }
                    });
                }
            });
        }
        return progressRequestBody;
    }
}
