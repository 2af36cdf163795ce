/*
 * Implements the deprecated network contract on top of the app's networking helpers. Uploads run
 * inside a LoadingTask: each file is sent through CloudUploader as image/jpeg in the background,
 * and the returned id becomes an image URL for the callback on post-execute. get and post catch
 * IOException and NetworkException and return null. api and batch have no catch, so anything their
 * calls throw reaches the caller.
 */
package com.netease.cloudmusic.service.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.headers.HttpHeaders;
import com.netease.cloudmusic.service.api.INetworkService;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.upload.CloudUploader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class NetworkServiceImpl implements INetworkService {

    @Override
    public void batchUploadImage(final Context context, final Fragment fragment, final ArrayList<String> images, final IBatchUploadImageCallback callback) {
        new LoadingTask<Void, Void, ArrayList<String>>(context, fragment, "") {
            @Override
            protected ArrayList<String> realDoInBackground(Void... params) {
                ArrayList<String> finishImages = new ArrayList<>();
                // Files upload one at a time, and an id of 0 or less drops that image. The result
                // can therefore be shorter than images and lose index alignment; for example, ids
                // 12, -1, 30 yield two URLs.
                for (String path:images){
                    long imageId = CloudUploader.uploadFile(new File(path),
                        "image", "image/jpeg", null, false, null, null);
                    if(imageId > 0){
                        finishImages.add(ImageUrlUtils.createImageUrl(imageId));
                    }
                }

                return finishImages;
            }

            @Override
            protected void realOnPostExecute(ArrayList<String> result) {
                // A null callback is allowed; the uploads still run and the result is discarded.
                if (callback != null) {
                    callback.onFinish(result);
                }
            }
        }.doExecute();
    }

    @Override
    public void uploadImage(Context context, Fragment fragment, String image, final IUploadImageCallback callback) {
        new LoadingTask<Void, Void, Long>(context, fragment, "") {

            @Override
            protected Long realDoInBackground(Void... params) {
                // image is captured by the anonymous class, which Java 8 permits because it is
                // effectively final.
                return CloudUploader.uploadFile(new File(image),
                        "image", "image/jpeg", null, false, null, null);
            }

            @Override
            protected void realOnPostExecute(Long result) {
                if (callback != null) {
                    // Only negative ids map to null; an id of 0 still becomes a URL, whereas the
                    // batch path requires a positive id.
                    if(result < 0){
                        callback.onFinish(null);
                    } else {
                        callback.onFinish(ImageUrlUtils.createImageUrl(result));
                    }
                }
            }
        }.doExecute();
    }

    @Override
    public String get(String url) {
        try {
            return RequestFactory.createTypedRequest(url).executeForString();
        } catch (IOException | NetworkException e){
            e.printStackTrace();
        }

        // Reached only after a caught exception, so null means the request failed.
        return null;
    }

    @Override
    public String post(String url, Map<String, String> headerMap, String postBody) {
        try {
            // The body is sent as the request content, and headerMap is wrapped in HttpHeaders.
            return RequestFactory.createObjectRequest(url).setContent(postBody).addHeaders(new HttpHeaders(headerMap)).executeForString();
        } catch (IOException | NetworkException e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String api(String url, Map<String, String> headerMap, Map<String, String> param) {
        // Params are encoded into the URL by createParamsUrlRequest, and nothing is caught here.
        return RequestFactory.createParamsUrlRequest(url, param).addHeaders(new HttpHeaders(headerMap)).executeForString();
    }

    @Override
    public String batch(Map<String, String> params) {
        // Sends params in a single batch request and returns the raw response text.
        return RequestFactory.createBatchRequest().addParams(params).executeForString();
    }
}
