/*
 * Wraps three blocking Retrofit calls to the WhaleApi endpoints: looking up a resource URL by key,
 * allocating an upload token for a file, and refreshing a token for an existing object. Each call
 * runs on the calling thread through execute. A null body or a non-success result becomes
 * HttpCodeException with code 1, and an IOException becomes code 2. getWhaleUrlOrNull is the
 * variant that catches those errors and returns null.
 */
package com.netease.cloudmusic.core.logsalvage.upload;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.upload.UploadObject;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class HomeUploadApi {

    public static String getWhaleUrl(String key) {
        // A new WhaleApi proxy is created from the shared API Retrofit instance on every call.
        Call<ApiResult<ResourceUrlResponse>> call = ServiceFacade.get(INetworkService.class).getApiRetrofit().create(WhaleApi.class).getResourceUrl(key);
        try {
            // execute blocks until the response arrives, so callers should be on a background
            // thread.
            ApiResult<ResourceUrlResponse> body = call.execute().body();
            if (body != null) {
                if (body.isSuccess()) {
                    ResourceUrlResponse data = body.getData();
                    // A successful response that lacks data or whaleInfo gives null, not an
                    // exception.
                    if (data == null) {
                        return null;
                    }
                    WhaleInfo whaleInfo = data.getWhaleInfo();
                    if (whaleInfo == null) {
                        return null;
                    }
                    return whaleInfo.url;
                }
                // A non-success status is reported as code 1, with the server's code in the
                // message.
                throw new HttpCodeException(1, "Error From Server Code = " + body.getCode());
            }
            throw new HttpCodeException(1, "Empty Data From Body");
        } catch (IOException e) {
            // Network I/O failures become code 2 and wrap the original exception.
            throw new HttpCodeException(2, e);
        }
    }

    @Nullable
    public static String getWhaleUrlOrNull(String key) {
        try {
            return getWhaleUrl(key);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the file's metadata as form fields. The boolean encrypt is sent as encryptFlag, so
     * true gives encryptFlag=1 and false gives 0.
     */
    static UploadObject allocateToken(String fileName, String mime, String domain, String bizKey, boolean encrypt, String md5, long fileLength) {
        WhaleApi api = ServiceFacade.get(INetworkService.class).getApiRetrofit().create(WhaleApi.class);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("filename", fileName);
        body.put("type", mime);
        body.put("bucket", domain);
        body.put("bizKey", bizKey);
        body.put("md5", md5);
        body.put("fileLength", fileLength);
        body.put("encryptFlag", encrypt ? 1 : 0);
        Call<ApiResult<Map<String, Object>>> call = api.allocateWhaleToken(body);

        try {
            ApiResult<Map<String, Object>> serverBody = call.execute().body();
            if (serverBody != null) {
                if (serverBody.isSuccess()) {
                    // The data map is wrapped in a JSONObject and parsed by UploadObject.fromJson.
                    // A JSONException from that parsing is also reported as code 1.
                    return UploadObject.fromJson(new JSONObject((Map) serverBody.getData()));
                }
                throw new HttpCodeException(1, "Error From Server Code = " + serverBody.getCode());
            }
            throw new HttpCodeException(1, "Empty Data From Body");
        } catch (IOException e) {
            throw new HttpCodeException(2, e);
        } catch (JSONException e2) {
            throw new HttpCodeException(1, e2);
        }

    }

    public static class ResourceUrlResponse implements INoProguard {
        private WhaleInfo whaleInfo;

        public WhaleInfo getWhaleInfo() {
            return whaleInfo;
        }

        public void setWhaleInfo(WhaleInfo whaleInfo) {
            this.whaleInfo = whaleInfo;
        }
    }

    public static class WhaleInfo implements INoProguard {
        private String nosKey;
        private String url;

        public String getNosKey() {
            return nosKey;
        }

        public String getUrl() {
            return url;
        }

        public void setNosKey(String nosKey) {
            this.nosKey = nosKey;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Sends bucket, object_key and resourceId. Unlike the other two calls, its response is parsed
     * straight into RefreshToken rather than into an ApiResult wrapper.
     */
    static String refreshToken(String domain, String objectKey, long resourceId) {
        WhaleApi whaleApi = ServiceFacade.get(INetworkService.class).getApiRetrofit().create(WhaleApi.class);
        Map<String, Object> body = new HashMap<>();
        body.put("bucket", domain);
        body.put("object_key", objectKey);
        body.put("resourceId", resourceId);
        Call<RefreshToken> call = whaleApi.refreshWhaleToken(body);
        try {
            RefreshToken serverBody = call.execute().body();
            if (serverBody != null) {
                if (serverBody.isSuccess()) {
                    // isSuccess has already passed at this point, so getToken returns the result's
                    // token when a result is present and an empty string otherwise.
                    return serverBody.getToken();
                }
                throw new HttpCodeException(1, "Error From Server Code = " + serverBody.getCode());
            }
            throw new HttpCodeException(1, "Empty Data From Body");
        } catch (IOException e) {
            throw new HttpCodeException(2, e);
        }
    }

    /**
     * Every endpoint is a form-encoded POST. The allocate and refresh calls send their whole map
     * as fields through FieldMap.
     */
    public interface WhaleApi {

        @POST("moyi/whale/resource/get")
        @FormUrlEncoded
        Call<ApiResult<ResourceUrlResponse>> getResourceUrl(@Field("nosKey") String nosKey);

        @POST("nos/token/whalealloc")
        @FormUrlEncoded
        Call<ApiResult<Map<String, Object>>> allocateWhaleToken(@FieldMap Map<String, Object> param);

        @POST("nos/token/refresh")
        @FormUrlEncoded
        Call<RefreshToken> refreshWhaleToken(@FieldMap Map<String, Object> param);
    }

    public static class RefreshToken implements INoProguard {
        private int code;
        private TokenResult result;

        public int getCode() {
            return code;
        }

        /**
         * Returns the token only when the code is a success and a result is present, and otherwise
         * returns an empty string, never null from this branch.
         */
        public String getToken() {
            if (isSuccess() && result != null) {
                return result.token;
            }
            return "";
        }

        public boolean isSuccess() {
            // Success is any code from 200 through 299. For example, 200 and 299 pass, while 300
            // and 0 fail.
            return this.code >= 200 && this.code < 300;
        }

        public static class TokenResult {
            private String token;
        }
    }
}
