/*
 * Builds and sends one agent HTTP request and turns the reply into a NapmResponse. A request
 * carries a type code, headers, body bytes, URL and method, and the static helpers supply the
 * standard header map and JSON envelope that callers put into it. Sending uses the user-supplied
 * OkHttp client when one is configured and HttpURLConnection otherwise. Both paths share
 * readResponse to decode a 200 body. getResponseWithInterceptor runs a request chain before the
 * send and a response chain after it, while getResponse sends the request as it stands.
 */
package com.netease.mam.agent.network;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.network.interceptor.ConfigRequestInterceptor;
import com.netease.mam.agent.network.interceptor.ConfigResponseInterceptor;
import com.netease.mam.agent.network.interceptor.Interceptor;
import com.netease.mam.agent.network.interceptor.RealInterceptorChain;
import com.netease.mam.agent.network.interceptor.UrlRequestInterceptor;
import com.netease.mam.agent.util.AppInfoUtils;
import com.netease.mam.agent.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NapmRequest {
    private static final String TAG = "b";
    public static final String ANR_TYPE = "anr";
    public static final String DATA_TYPE = "data";
    // cdn治理
    public static final String CDN_GOVERN_PATH = "cdn/govern";
    // 诊断
    public static final String DIAGNOSE_PATH = "diagnose";
    // 日志上传
    public static final String LOG_UPLOAD_PATH = "api/v1/log";
    // 获取配置
    public static final String GET_CONFIG_PATH = "api/v1/getconfig";
    public static final String INFO_URL = "http://tool.vendor.example/info.js";

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    public static final String WEBVIEW_TYPE = "webview";
    public static final String ANR_START_USER_PATH = "anr/startUser";
    public static final String USER_INDEX_PATH = "open/api/user/index/value";
    //get
    public static final String GET_METHOD = "GET";
    //post
    public static final String POST_METHOD = "POST";

    /**
     * Values are in milliseconds, as HttpURLConnection expects. Only the HttpURLConnection path
     * applies them; the OkHttp path keeps the client's own timeouts.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * Within this class only REQUEST_TYPE_4 changes behaviour: readResponse decodes its body as
     * GB2312 instead of the platform default charset.
     */
    public static final int REQUEST_TYPE_0 = 0;
    public static final int REQUEST_TYPE_1 = 1;
    public static final int REQUEST_TYPE_2 = 2;
    public static final int REQUEST_TYPE_3 = 3;
    public static final int REQUEST_TYPE_4 = 4;
    public static final int REQUEST_TYPE_5 = 5;
    public static final int REQUEST_TYPE_6 = 6;
    public static final int REQUEST_TYPE_7 = 7;
    public static final int REQUEST_TYPE_8 = 8;
    public static final int REQUEST_TYPE_9 = 9;
    public static final int REQUEST_TYPE_10 = 10;
    public static final String HOST_URL = "https://primary.vendor.example/";
    public static final String BACKUP_HOST_URL = "https://backup.vendor.example/";

    /**
     * url and method are read only when sending, so the caller or a request interceptor must set
     * them before a getResponse call. method is compared with equals, so it must not be null.
     */
    private String url;
    private byte[] content;
    /**
     * Header entries with null values stay in the map but are skipped when sending.
     */
    private Map<String, String> headers = new HashMap<>();
    private String method;
    private int requestType;

    /**
     * These are placed after the built-in interceptors in the chain lists built by
     * getResponseWithInterceptor.
     */
    private final List<Interceptor<NapmRequest>> requestInterceptors = new ArrayList<>();
    private final List<Interceptor<NapmResponse>> responseInterceptors = new ArrayList<>();


    /**
     * Copies the caller's header entries into this request's own map, so later changes to the
     * caller's map do not reach it; a null or empty map leaves it empty. The content array is
     * stored as given.
     */
    public NapmRequest(int requestType, Map<String, String> headers, byte[] content) {
        this.requestType = requestType;
        if (headers != null && headers.size() > 0) {
            this.headers.putAll(headers);
        }
        this.content = content;
    }

    /**
     * Each call builds a fresh map and stamps X-MAM-ClientTime with the current time, so build it
     * just before sending. ProductDeviceId is put only when set. Other values may be null, and the
     * senders drop those entries. Requires MamAgent.get() to be non-null.
     */
    public static Map<String, String> getCommonHeaders() {
        AgentConfig config = MamAgent.get().getConfig();
        Map<String, String> headers = new HashMap<>();
        headers.put("X-MAM-ProductKey", config.getProductKey());
        headers.put("X-MAM-DeviceId", config.getDeviceId());
        headers.put("X-MAM-ChannelInfo", config.getChannel());
        if (config.getProductDeviceId() != null) {
            headers.put("X-MAM-ProductDeviceId", config.getProductDeviceId());
        }
        headers.put("X-MAM-ProductUserId", config.getUserId());

        headers.put("X-NAPM-SDKVersion", AgentConfig.getSdkVersion());
        headers.put("X-NAPM-DeviceVersion", AppInfoUtils.getDeviceVersion());
        headers.put("X-NAPM-AppVersion", AppInfoUtils.getAppVersion(MamAgent.get().getAgentContext()));
        headers.put("X-NAPM-Platform", AppInfoUtils.getPlatform());
        headers.put("X-NAPM-DeviceName", AppInfoUtils.getModel());

        headers.put("X-MAM-ClientTime", String.valueOf(System.currentTimeMillis()));
        Logger.debug("getCommonHeader : " + headers.toString());
        return headers;
    }

    /**
     * Sends the request with HttpURLConnection. Any failure, such as a bad URL, a null method or
     * an I/O error, is logged and rethrown as a plain Exception with the same message. The
     * connection is disconnected in every case.
     */
    private NapmResponse getResponseWithURLConnection() throws Exception{
        NapmResponse napmResponse = null;
        HttpURLConnection connection = null;
        try {
            URL httpURL = new URL(url);
            connection = (HttpURLConnection) httpURL.openConnection();
            connection.setRequestMethod(method);
            if (headers != null && headers.size() > 0) {
                // 添加头信息
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    connection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // The method check is exact and case-sensitive, so only "POST" writes a body. The body
            // must be written before getResponseCode, which completes the exchange.
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                // 设置超时属性
                connection.setConnectTimeout(5 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.addRequestProperty(CONTENT_TYPE, JSON_CONTENT_TYPE);
                // 将输出流写入到链接中
                OutputStream os = connection.getOutputStream();
                os.write(content);
                os.close();
            }
            int code = connection.getResponseCode();
            napmResponse = new NapmResponse();
            napmResponse.setHttpCode(code);
            // Only a 200 reply has its body read. Any other code yields a response that holds just
            // the HTTP code and a null body.
            if (code == HttpURLConnection.HTTP_OK) {
                String res = readResponse(connection.getInputStream());
                napmResponse.setResponseBody(res);
            }
        } catch (final Exception e) {
            Logger.error("getResponseWithURLConnection Exception : " + e.getMessage());
            throw new Exception("ResponseWithURLConnection Exception: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return napmResponse;
    }

    /**
     * The configured client is passed through untyped. OkHttpRequestExecutor rejects it with
     * ClientException unless it is an OkHttpClient.
     */
    private NapmResponse getResponseWithOkHttp() throws ClientException, IOException{
        Object client = MamAgent.get().getConfig().getUserHttpClient().getHttpClient();
        return new OkHttpRequestExecutor(client, this).execute();
    }

    /**
     * Produces {key, dataType, header:{appVersion, dataUploadTime, deviceId, ...}}, with
     * dataUploadTime taken at call time. A JSONException is only logged, so the object comes back
     * holding whatever was put before the failure.
     */
    public static JSONObject buildCommonContent(String dataType) {
        AgentConfig config = MamAgent.get().getConfig();
        JSONObject content = new JSONObject();
        JSONObject header = new JSONObject();
        try {
            header.put("appVersion", AppInfoUtils.getAppVersion(MamAgent.get().getAgentContext()));
            header.put("dataUploadTime", String.valueOf(System.currentTimeMillis()));
            header.put("deviceId", config.getDeviceId());
            // Model and OS version are joined by one space into a single field.
            header.put("deviceNameVersion", AppInfoUtils.getModel() + " " + AppInfoUtils.getDeviceVersion());
            if (config.getProductDeviceId() != null) {
                header.put("productDeviceId", config.getProductDeviceId());
            }

            header.put("sdkVersion", AgentConfig.getSdkVersion());
            header.put("userId", config.getUserId());
            header.put("appUserId", config.getAppUserId());
            content.put("key", config.getProductKey());
            content.put("dataType", dataType);
            content.put("header", header);
        } catch (JSONException e) {
            Logger.errorWithTag(TAG, e.getMessage());
        }
        Logger.debug("getCommonContent : " + content.toString());
        return content;
    }

    /**
     * Reads the whole stream into a string and then closes the stream. OkHttpRequestExecutor uses
     * this method as well.
     */
    String readResponse(InputStream inputStream) throws IOException {
        // Line-based decoding normalises line ends, because each line gets a trailing newline: the
        // bytes a, CR LF, b come back as a, LF, b, LF.
        if(requestType == REQUEST_TYPE_4){
            //该类型的响应按GB2312解码
            StringBuilder sb = new StringBuilder();
            InputStream is = inputStream;
            BufferedReader bw = new BufferedReader(new InputStreamReader(is,"GB2312"));
            String str;
            while ((str = bw.readLine()) != null) {
                sb.append(str).append("\n");
            }
            is.close();
            bw.close();
            return sb.toString();
        }

        // Other types copy raw bytes in 1024-byte chunks and decode once at the end with the
        // platform default charset. Because of that, a multi-byte character split across two
        // chunks still decodes correctly.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] tmpBuffer = new byte[1024];
        int n;
        while ((n = inputStream.read(tmpBuffer)) != -1) {
            outputStream.write(tmpBuffer, 0, n);
        }
        inputStream.close();
        String response = outputStream.toString();
        outputStream.close();
        return response;

    }

    /**
     * The request chain runs on this object before the transport is chosen, so whatever the
     * interceptors change here is what gets sent. The body is then parsed into code, data, pc and
     * uc before the response chain runs, so response interceptors can read those fields.
     */
    public NapmResponse getResponseWithInterceptor() throws Exception{
        List<Interceptor<NapmRequest>> list = new ArrayList<>();
        list.add(new UrlRequestInterceptor());
        list.add(new ConfigRequestInterceptor());
        list.addAll(requestInterceptors);
        new RealInterceptorChain<>(this, list, 0).proceed(this);
        NapmResponse napmResponse = null;
        // A missing agent falls through to HttpURLConnection, as does an agent with no user HTTP
        // client.
        if (MamAgent.get() != null && MamAgent.get().getConfig().getUserHttpClient() != null) {
            napmResponse = getResponseWithOkHttp();
        } else {
            napmResponse = getResponseWithURLConnection();
        }
        if (napmResponse == null) {
            Logger.debug("[" + TAG + "] getResponseWithInterceptor, napmResponse parse is null");
            return null;
        }
        napmResponse.parseResponseBody();

        List<Interceptor<NapmResponse>> list2 = new ArrayList<>();
        list2.add(new ConfigResponseInterceptor());
        list2.addAll(responseInterceptors);
        new RealInterceptorChain<>(napmResponse, list2, 0).proceed(napmResponse);

        return napmResponse;
    }

    /**
     * Chooses the transport the same way as getResponseWithInterceptor, but runs no interceptors
     * and does not parse the body. Only the HTTP code and the raw body are set.
     */
    public NapmResponse getResponse() throws Exception{
        NapmResponse napmResponse;
        if (MamAgent.get() != null && MamAgent.get().getConfig().getUserHttpClient() != null) {
            napmResponse = getResponseWithOkHttp();
        } else {
            napmResponse = getResponseWithURLConnection();
        }
        return napmResponse;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getContent() {
        return content;
    }

    public void addHeader(String key, String value) {
        if (headers != null) {
            headers.put(key, value);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Replaces the map reference itself, so the caller's map is used and changed directly. A null
     * map turns addHeader into a no-op and makes the senders skip headers.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
