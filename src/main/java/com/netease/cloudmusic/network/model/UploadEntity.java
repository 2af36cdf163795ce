package com.netease.cloudmusic.network.model;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds the url and the one file of a single-file upload: the form field (type), the part's file
 * name (name) and its content type.
 */
public class UploadEntity {
    public final String url;
    public final String type;
    public final String name;
    public final File file;
    public final String contentType;

    private UploadEntity(Builder builder) {
        url = builder.url;
        type = builder.type;
        name = builder.name;
        file = builder.file;
        contentType = builder.contentType;
    }

    /**
     * The file's bytes, or an empty body when the upload carries no file.
     */
    public RequestBody generateRequestBody() {
        MediaType mediaType = contentType != null ? MediaType.parse(contentType) : null;
        if (file == null) {
            return RequestBody.create(mediaType, new byte[0]);
        }
        return RequestBody.create(mediaType, file);
    }

    public static class Builder {
        private String url;
        private String type = "file";
        private String name;
        private File file;
        private String contentType;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder file(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
            if (name == null && file != null) {
                name = file.getName();
            }
            return this;
        }

        public UploadEntity build() {
            return new UploadEntity(this);
        }
    }
}
