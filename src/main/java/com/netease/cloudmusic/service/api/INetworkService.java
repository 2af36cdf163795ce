/*
 * Deprecated contract for uploading images and making plain HTTP calls that return the response
 * body as a string. The two upload methods return nothing. They report results through their
 * nested callbacks, and the batch callback receives a list of image strings.
 */
package com.netease.cloudmusic.service.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;

@Deprecated public interface INetworkService {

    /**
     * 批量上传图片
     */
    void batchUploadImage(Context context, Fragment fragment, ArrayList<String> images, IBatchUploadImageCallback callback);
    void uploadImage(Context context, Fragment fragment, String image, IUploadImageCallback callback);

    String get(String url);

    String post(String url, Map<String, String> headerMap, String postBody);

    String api(String url, Map<String, String> headerMap, Map<String, String> param);

    String batch(Map<String, String> params);
    public interface IBatchUploadImageCallback{
        void onFinish(ArrayList<String> images);
    }
    public interface IUploadImageCallback{
        void onFinish(String image);
    }
}
