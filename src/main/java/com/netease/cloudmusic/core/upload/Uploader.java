package com.netease.cloudmusic.core.upload;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.cloudmusic.network.NetworkManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's file uploader: the caller's codec gives the upload task (object store endpoint, bucket,
 * object key, token), the file is PUT there over the app's HTTP client, retried up to the config's
 * count unless cancelled. The answer is (1, task) when stored, (-1, task or null) otherwise.
 */
class Uploader implements FileUploader {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    @Override
    public Pair<Integer, UploadObject> upload(File file, UploadObjectCodec codec, UploadConfig uploadConfig) {
        UploadObject task;
        try {
            task = codec.parse(null);
        } catch (Exception e) {
            return new Pair<>(-1, null);
        }
        if (file == null || !file.isFile() || task == null || TextUtils.isEmpty(task.getEndpoint())
                || TextUtils.isEmpty(task.getPath())) {
            return new Pair<>(-1, task);
        }
        int attempts = Math.max(1, uploadConfig != null ? uploadConfig.maxRetries + 1 : 1);
        for (int i = 0; i < attempts; i++) {
            if (uploadConfig != null && uploadConfig.retryPolicy != null && uploadConfig.retryPolicy.isCancelled()) {
                break;
            }
            Request.Builder request = new Request.Builder()
                    .url(task.getEndpoint().replaceAll("/+$", "") + "/" + task.getPath())
                    .put(RequestBody.create(OCTET, file));
            if (!TextUtils.isEmpty(task.getToken())) {
                request.header("x-nos-token", task.getToken());
            }
            try (Response response = NetworkManager.getInstance().getOkHttpClient().newCall(request.build()).execute()) {
                if (response.isSuccessful()) {
                    if (uploadConfig != null && uploadConfig.transport != null) {
                        uploadConfig.transport.onProgress(file.length(), file.length());
                    }
                    return new Pair<>(1, task);
                }
            } catch (Exception e) {
                // tried again below, up to the config's count
            }
        }
        return new Pair<>(-1, task);
    }
}
