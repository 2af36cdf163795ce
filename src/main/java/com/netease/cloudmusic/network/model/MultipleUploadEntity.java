/*
 * Describes a multipart upload: a target URL, form parameters and an ordered list of files. The
 * Builder collects parameters in a HashMap, where a repeated key keeps the last value, and appends
 * files in call order. build passes the builder's own map and list into the entity without
 * copying, so calls on the same builder after build also change that entity's contents.
 */
package com.netease.cloudmusic.network.model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleUploadEntity {
    public final String url;
    public final Map<String, Object> params;
    public final List<UploadFile> uploadFiles;

    /**
     * The final fields fix the references only; the map and list stay mutable and are shared with
     * the builder.
     */
    private MultipleUploadEntity(Builder builder) {
        url = builder.url;
        params = builder.params;
        uploadFiles = builder.uploadFiles;
    }

    public static class Builder {
        private String url;
        private Map<String, Object> params = new HashMap<>();
        private List<UploadFile> uploadFiles = new ArrayList<>();

        public Builder(String url) {
            this.url = url;
        }

        public Builder addFile(UploadFile file) {
            uploadFiles.add(file);
            return this;
        }

        public Builder addFile(File file, String contentType) {
            uploadFiles.add(UploadFile.create(file, contentType));
            return this;
        }

        /**
         * Putting an existing key overwrites its earlier value; addParams behaves the same for
         * each entry.
         */
        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder addParams(Map<String, Object> params) {
            this.params.putAll(params);
            return this;
        }

        public MultipleUploadEntity build() {
            return new MultipleUploadEntity(this);
        }

    }

    public static class UploadFile {
        public File file;
        public String type;
        public String name;
        public String contentType;

        public static UploadFile create(File file, String contentType) {
            UploadFile uploadFile = new UploadFile();
            uploadFile.file = file;
            uploadFile.contentType = contentType;
            uploadFile.type = "file";
            // The part name is taken from the file name and type is always "file"; a null file
            // throws NullPointerException here.
            uploadFile.name = file.getName();
            return uploadFile;
        }

    }
}
