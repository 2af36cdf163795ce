/*
 * Defines the string keys used for report fields, error events and library identifiers, plus a
 * table that maps field keys to shorter codes. getShortKey looks a key up in SHORT_KEYS and
 * returns the code when present, otherwise the key itself, so any key without an entry passes
 * through unchanged. The table is built once in the static initializer, and nothing else in this
 * class changes it.
 */
package com.netease.mam.agent.util;

import java.util.HashMap;
import java.util.Map;

public class KeyAliases {
    /**
     * Error event names. None of them, nor the two DNS error keys below, has an entry in
     * SHORT_KEYS, so getShortKey returns them as they are.
     */
    public static final String ERROR_REQUEST_END = "error_request_end";
    public static final String ERROR_FIRST_PACKAGE = "error_first_package";
    public static final String ERROR_RESPONSE_START = "error_response_start";
    public static final String ERROR_RESPONSE_END = "error_response_end";
    public static final String ERROR_READ_END = "error_read_end";
    // DNS 解析耗费时异常
    public static final String ERROR_DNS_TIME = "error_dns_time";
    // 获取 dns 服务器异常
    public static final String GET_DNS_SERVER_ERROR = "get_dns_server_error";

    /**
     * Library identifier values; they are also absent from SHORT_KEYS and therefore come back
     * unchanged from getShortKey.
     */
    public static final String APACHE_LIBRARY = "apache";
    public static final String HTTP_URL_CONNECTION_LIBRARY = "httpurlconnection";
    public static final String OKHTTP2_LIBRARY = "okhttp2";
    public static final String OKHTTP3_LIBRARY = "okhttp3";
    public static final String CRONET_LIBRARY = "cronet";//使用cronet框架
    public static final String WEBVIEW_LIBRARY = "webview";
    /**
     * Each key from here to the end of the constants has an entry in SHORT_KEYS, though some
     * entries map a key to itself.
     */
    public static final String URL = "url";
    public static final String IPS = "ips";
    public static final String DNS_SERVER_IP = "dnsServerIp";
    public static final String SERVER_IP = "serverIp";
    public static final String CLIENT_IP = "clientIp";
    public static final String USE_HTTP_DNS = "useHttpDns";
    public static final String REPLACE_IP_TO_DOMAIN = "replaceIp2Domain";
    public static final String HTTP_CODE = "httpCode";
    public static final String ERROR_MSG = "errorMsg";
    public static final String NETWORK = "network";
    public static final String TOTAL_DNS_OF_EXCLUSIVE_ZERO = "totalDnsOfExclusiveZero";
    public static final String TOTAL_TRAFFIC = "totalTraffic";
    public static final String TOTAL_MAX_TRAFFIC = "totalMaxTraffic";
    public static final String TOTAL_MIN_TRAFFIC = "totalMinTraffic";
    public static final String REQUEST_HEADERS = "requestHeaders";
    public static final String RESPONSE_HEADERS = "responseHeaders";
    public static final String SAMPLING_COUNT = "samplingCount";
    public static final String SAMPLING_PERIOD = "samplingPeriod";
    public static final String REDIRECTION = "redirection";
    public static final String PROTOCOL_VERSION = "protocolVersion";
    public static final String NETWORK_STATUS = "networkStatus";
    public static final String USE_WIFI_PROXY = "useWifiProxy";
    public static final String ATTACH_PROPERTIES = "attachProperties";
    public static final String SSID = "ssid";
    public static final String BSSID = "bssid";
    public static final String NETWORK_DETECTION_PATH = "networkDetectionPath";
    public static final String TLS_VERSION = "tlsVersion";
    public static final String USE_VPN = "useVPN";
    public static final String AUTO_PROXY_URL = "autoProxyURL";
    public static final String LIBRARY_PROXY = "libraryProxy";
    // 捕获错误类型
    public static final String ERROR_CALL_STACK = "errorCallStack";
    // 网络框架
    public static final String NETWORK_FRAMEWORK = "networkFramework";
    /**
     * 采集当前运营商
     */
    public static final String OPERATOR = "operator";
    /**
     * In declaration order, the keys from here to RESPONSE_END_TIME take n through z and then aa
     * through ag. The keys after them, up to TOTAL_OF_ALL_COUNT, continue with ah through al.
     */
    public static final String FETCH_START_TIME = "fetchStartTime";
    public static final String DNS_START_TIME = "dnsStartTime";
    public static final String DNS_END_TIME = "dnsEndTime";
    public static final String SSL_HAND_START_TIME = "sslHandStartTime";
    public static final String SSL_HAND_END_TIME = "sslHandEndTime";
    public static final String CONNECT_START_TIME = "connectStartTime";
    public static final String CONNECT_END_TIME = "connectEndTime";
    public static final String CONNECTION_REUSE = "connectionReuse";
    public static final String REQUEST_START_TIME = "requestStartTime";
    public static final String REQUEST_HEADER_START_TIME = "requestHeaderStartTime";
    public static final String REQUEST_HEADER_END_TIME = "requestHeaderEndTime";
    public static final String REQUEST_BODY_START_TIME = "requestBodyStartTime";
    public static final String REQUEST_BODY_END_TIME = "requestBodyEndTime";
    public static final String REQUEST_END_TIME = "requestEndTime";
    public static final String RESPONSE_START_TIME = "responseStartTime";
    public static final String RESPONSE_HEADER_START_TIME = "responseHeaderStartTime";
    public static final String RESPONSE_HEADER_END_TIME = "responseHeaderEndTime";
    public static final String RESPONSE_BODY_START_TIME = "responseBodyStartTime";
    public static final String RESPONSE_BODY_END_TIME = "responseBodyEndTime";
    public static final String RESPONSE_END_TIME = "responseEndTime";
    public static final String FIRST_PACKAGE_TIME = "firstPackageTime";
    public static final String SEND_BYTES = "sendBytes";
    public static final String RECEIVED_BYTES = "receivedBytes";
    public static final String TOTAL_RRT_TIME = "totalRrtTime";
    public static final String TOTAL_OF_ALL_COUNT = "totalOfAllCount";

    /**
     * Every value in this table is distinct, so a short code identifies a single long key.
     */
    public static final Map<String, String> SHORT_KEYS;

    static {
        SHORT_KEYS = new HashMap<>();
        // The first codes are single letters in declaration order; for example, url becomes a and
        // httpCode becomes h. After z, the codes continue as two letters starting at aa.
        SHORT_KEYS.put(URL, "a");
        SHORT_KEYS.put(IPS, "b");
        SHORT_KEYS.put(DNS_SERVER_IP, "c");
        SHORT_KEYS.put(SERVER_IP, "d");
        SHORT_KEYS.put(CLIENT_IP, "e");
        SHORT_KEYS.put(USE_HTTP_DNS, "f");
        SHORT_KEYS.put(REPLACE_IP_TO_DOMAIN, "g");
        SHORT_KEYS.put(HTTP_CODE, "h");
        SHORT_KEYS.put(ERROR_MSG, "i");

        SHORT_KEYS.put(NETWORK, "k");

        // 运营商
        SHORT_KEYS.put(OPERATOR, "m");
        SHORT_KEYS.put(FETCH_START_TIME, "n");
        SHORT_KEYS.put(DNS_START_TIME, "o");
        SHORT_KEYS.put(DNS_END_TIME, "p");
        SHORT_KEYS.put(SSL_HAND_START_TIME, "q");
        SHORT_KEYS.put(SSL_HAND_END_TIME, "r");
        SHORT_KEYS.put(CONNECT_START_TIME, "s");
        SHORT_KEYS.put(CONNECT_END_TIME, "t");
        SHORT_KEYS.put(CONNECTION_REUSE, "u");
        SHORT_KEYS.put(REQUEST_START_TIME, "v");
        SHORT_KEYS.put(REQUEST_HEADER_START_TIME, "w");
        SHORT_KEYS.put(REQUEST_HEADER_END_TIME, "x");
        SHORT_KEYS.put(REQUEST_BODY_START_TIME, "y");
        SHORT_KEYS.put(REQUEST_BODY_END_TIME, "z");
        SHORT_KEYS.put(REQUEST_END_TIME, "aa");
        SHORT_KEYS.put(RESPONSE_START_TIME, "ab");
        SHORT_KEYS.put(RESPONSE_HEADER_START_TIME, "ac");
        SHORT_KEYS.put(RESPONSE_HEADER_END_TIME, "ad");
        SHORT_KEYS.put(RESPONSE_BODY_START_TIME, "ae");
        SHORT_KEYS.put(RESPONSE_BODY_END_TIME, "af");
        SHORT_KEYS.put(RESPONSE_END_TIME, "ag");
        SHORT_KEYS.put(FIRST_PACKAGE_TIME, "ah");
        SHORT_KEYS.put(SEND_BYTES, "ai");
        SHORT_KEYS.put(RECEIVED_BYTES, "aj");
        SHORT_KEYS.put(TOTAL_RRT_TIME, "ak");
        SHORT_KEYS.put(TOTAL_OF_ALL_COUNT, "al");
        // The aggregate keys continue the two-letter sequence from am to ap.
        SHORT_KEYS.put(TOTAL_DNS_OF_EXCLUSIVE_ZERO, "am");
        SHORT_KEYS.put(TOTAL_TRAFFIC, "an");
        SHORT_KEYS.put(TOTAL_MAX_TRAFFIC, "ao");
        SHORT_KEYS.put(TOTAL_MIN_TRAFFIC, "ap");

        // 请求头与响应头.
        SHORT_KEYS.put(REQUEST_HEADERS, "aq");
        SHORT_KEYS.put(RESPONSE_HEADERS, "ar");
        // 采样信息.
        SHORT_KEYS.put(SAMPLING_COUNT, "as");
        SHORT_KEYS.put(SAMPLING_PERIOD, "at");
        //是否存在重定向.
        SHORT_KEYS.put(REDIRECTION, "au");
        // 协议版本.
        SHORT_KEYS.put(PROTOCOL_VERSION, "av");
        // 当前网络状态.
        SHORT_KEYS.put(NETWORK_STATUS, "aw");
        // 是否使用 wifi 代理.
        SHORT_KEYS.put(USE_WIFI_PROXY, "ax");
        // 附加属性.
        SHORT_KEYS.put(ATTACH_PROPERTIES, "ay");
        // From here each entry maps a key to its own value, so getShortKey gives the same result
        // as it would without an entry.
        SHORT_KEYS.put(SSID, "ssid");
        SHORT_KEYS.put(BSSID, "bssid");
        // 捕获错误类型
        SHORT_KEYS.put(ERROR_CALL_STACK, "errorCallStack");
        // 网络框架
        SHORT_KEYS.put(NETWORK_FRAMEWORK, "networkFramework");
        // 网络诊断路径.
        SHORT_KEYS.put(NETWORK_DETECTION_PATH, "networkDetectionPath");
        // tls版本
        SHORT_KEYS.put(TLS_VERSION, "tlsVersion");
        // 是否是 VPN 线路
        SHORT_KEYS.put(USE_VPN, "useVPN");
        // 系统 auto proxy url
        SHORT_KEYS.put(AUTO_PROXY_URL, "autoProxyURL");
        // 框架信息
        SHORT_KEYS.put(LIBRARY_PROXY, "libraryProxy");
    }


    /**
     * Returns the code for a key in SHORT_KEYS and any other key unchanged. For example,
     * dnsStartTime gives o, while error_dns_time stays error_dns_time. A null key finds no entry
     * in the HashMap and comes back as null.
     */
    public static String getShortKey(String key) {
        String shortKey = SHORT_KEYS.get(key);
        if (shortKey != null) {
            return shortKey;
        }
        return key;
    }
}
