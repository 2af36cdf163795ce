/*
 * Builds a multipart/form-data POST that carries the parent's parameters followed by any number of
 * files from a MultipleUploadEntity. Parameters are copied from whatever body PostRequest
 * produces, then each listed file is added as a form-data part with its own content type.
 */
package com.netease.cloudmusic.network.request;

import com.netease.cloudmusic.network.model.MultipleUploadEntity;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 多文件上传，继承自PostRequest，支持了表单键值对。
 * 建议用于服务器接口多文件上传时使用。
 */
public class MultipleUploadRequest extends PostRequest<MultipleUploadRequest> {
    /**
     * Holds the parameters checked before building and the list of files to attach.
     */
    private MultipleUploadEntity uploadEntity;

    public MultipleUploadRequest(MultipleUploadEntity entity) {
        super(entity.url);
        this.uploadEntity = entity;
    }

    @Override
    public RequestBody buildBody() {
        // An already set body skips parameter checks and file assembly entirely.
        if (requestBody != null) return requestBody;

        // Validates the entity's params before anything is built, so a problem surfaces before the
        // body exists.
        RequestUtils.checkParams(uploadEntity.params);

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //Hold the origin params
        RequestBody superRequestBody = super.buildBody();
        if (superRequestBody instanceof FormBody) {
            FormBody formBody = (FormBody) superRequestBody;
            int formSize = formBody.size();
            for (int i = 0; i < formSize; i++) {
                multipartBuilder.addPart(MultipartBody.Part.createFormData(formBody.name(i), formBody.value(i)));
            }
        } else if (superRequestBody instanceof MultipartBody) {
            MultipartBody multipartBody = (MultipartBody) superRequestBody;
            List<MultipartBody.Part> parts = multipartBody.parts();
            if (!parts.isEmpty()) {
                for (MultipartBody.Part part : parts) {
                    if (part != null) {
                        multipartBuilder.addPart(part);
                    }
                }
            }
        } else {
            // Any body that is neither form nor multipart becomes one header-less part.
            multipartBuilder.addPart(superRequestBody);
        }

        //拼接Files
        List<MultipleUploadEntity.UploadFile> uploadFiles = uploadEntity.uploadFiles;
        // A null or empty file list still produces a multipart body holding only the parameters.
        if (uploadFiles != null && !uploadFiles.isEmpty()) {
            for (MultipleUploadEntity.UploadFile uploadFile : uploadFiles) {
                // Files are added in list order; OkHttp's MediaType.parse returns null for an
                // unrecognised content type, leaving that part untyped.
                multipartBuilder.addFormDataPart(uploadFile.type, uploadFile.name, RequestBody
                        .create(MediaType.parse(uploadFile.contentType), uploadFile.file));
            }
        }

        return multipartBuilder.build();
    }
}
