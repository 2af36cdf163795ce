/*
 * Records one traced network request and turns it into a report record. Builder collects data
 * while the request runs: timing points go into a TracerTimeRecord, byte counts add up, and an
 * exception becomes an error message and error code. build() then copies that data into a
 * TransactionState, whose constructor derives round-trip time, DNS time and traffic totals.
 * accumulate merges states of the same group, toJSONObject writes the fields under keys shortened
 * by KeyAliases, and toCompleteJSONObject adds a Base64 Java-serialized copy that
 * parseFromSerializableString turns back into an object. The report URL and its query-free cache
 * key come from two Lazy2 suppliers.
 */
package com.netease.mam.agent.tracer;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mam.agent.util.function.SerializableSupplier;
import com.netease.mam.agent.util.lazy.Lazy2;
import com.netease.mam.agent.util.DnsUtils;
import com.netease.mam.agent.util.KeyAliases;
import com.netease.mam.agent.util.Logger;
import com.netease.mam.agent.util.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so the whole state travels through getSerializableString, including the two Lazy2
 * suppliers, the time record, the stored exception and any redirection state. Every object
 * reachable from these fields must be serializable, or that method logs the failure and returns
 * null.
 */
public class TransactionState implements JSONSerializable, Serializable {
    /**
     * JSON key under which toCompleteJSONObject stores the Base64 blob. It is used as written and
     * is not passed through getJsonKey, unlike the keys in toJSONObject.
     */
    public static final String KEY_SERIALIZABLE = "serializable";
    /**
     * Kept fixed so that blobs written by getSerializableString can still be read by
     * parseFromSerializableString after compatible field changes.
     */
    private static final long serialVersionUID = -4702721460141676172L;
    /**
     * Looked up with this exact case in the request-header map. That map is a HashMap, so the
     * lookup is case-sensitive and a header stored as host is not found.
     */
    private static final String HOST_HEADER = "Host";
    private static final String TAG = TransactionState.class.getSimpleName();

    /**
     * Produces the URL written to reports by calling createReportUrl. The anonymous supplier
     * refers to the enclosing instance, so it is serialized together with it.
     */
    private final Lazy2<String> reportUrlLazy = new Lazy2<>(new SerializableSupplier<String>() {
        private static final long serialVersionUID = -8948615360480821247L;

        @Override
        public String call() {
            return TransactionState.this.createReportUrl();
        }
    });

    /**
     * Builds on reportUrlLazy and gives the report URL without its query, which is the base of
     * getCacheKeyMatchPolymerize. A null report URL yields a null key without calling
     * calcReportUrlKey.
     */
    private final Lazy2<String> reportCacheKeyLazy = new Lazy2<>(new SerializableSupplier<String>() {
        private static final long serialVersionUID = -5799641936704086847L;

        @Override
        public String call() {
            String url = TransactionState.this.reportUrlLazy.get();
            if (url == null) {
                return null;
            }

            return TransactionState.this.calcReportUrlKey(url);
        }
    });

    /**
     * Candidate IPs in the order Builder.ip added them, duplicates included. toJSONObject joins
     * them with commas. The constructor takes the builder's list object itself, so the state and
     * the builder share it.
     */
    private List<String> ips = new ArrayList<String>();
    private List<String> dnsServerIps = new ArrayList<String>();
    private List<String> redirectUrls = new ArrayList<String>();
    /**
     * Unlike the lists, the constructor copies the builder's headers into these maps. Later
     * Builder.requestHeader calls therefore do not reach an already built state. createReportUrl
     * reads the Host header from here.
     */
    private Map<String, String> requestHeaders = new HashMap<String, String>();
    private Map<String, String> responseHeaders = new HashMap<String, String>();

    /**
     * samplingPeriod is written out as it is. samplingCount rises by one on each accumulate call.
     * polymerizeKey is only stored and returned in this class.
     */
    private String samplingPeriod;
    private int samplingCount;
    private String polymerizeKey;

    private String url;
    private String vendor;
    private String serverIP;
    private String clientIp;
    private String dnsServer;
    private boolean wifiProxy;
    private boolean filter;
    private int statusCode;
    private int errorCode;
    private String errorMsg;
    private long errorTime;
    /**
     * Network type code. toJSONObject maps it through NetworkUtils.getNetworkName, except for code
     * 1, where the raw unknownNetwork text is written instead.
     */
    private int network;
    private long startClockTime;
    /**
     * Holds every timing point by key. getTimeRecord replaces a null record with an empty one
     * before any read.
     */
    private TracerTimeRecord timeRecord = new TracerTimeRecord();

    private int dnsNumber;
    private int dnsFailNumber;
    /**
     * calculateTraffic seeds max and min with this request's bytes, and accumulate widens them.
     * totalTraffic is the running sum of the same values.
     */
    private long maxTraffic;
    private long minTraffic;
    private long sendBytes;
    private long receivedBytes;
    private boolean httpDns;

    private Exception exception;
    /**
     * Set only through the package-private setter. toJSONObject nests the JSON of this state under
     * the redirection key, and that call recurses through any further hops.
     */
    private TransactionState redirectionState;
    private String unknownNetwork;
    private String operator;

    private int httpdnsType;
    private int httpdnsClientCline;
    private String httpdnsClientIp;

    private String protocolVersion;
    private String cname;
    /**
     * Aggregates that accumulate merges. The constructor sets totalRrtTime and totalDnsTime from
     * the time record. The two counts start at 0 and change only through their setters.
     */
    private int totalOfAllCount;
    private int totalDnsOfExclusiveZero;
    private long totalRrtTime;
    private long totalDnsTime;
    private long totalTraffic;
    private int libraryProxy;

    private String ssid;
    private String bssid;
    private String errorCallStack;

    /**
     * Set as a side effect of createReportUrl when an IP host was swapped for the Host header
     * value. It is reported as replaceIp2Domain.
     */
    private boolean isReplaceIp2Domain = false;

    private String networkStatus;
    private String networkStatusDetectionPath;
    private int samplePercent;

    private boolean useVPN;
    private String httpLibrary;
    private boolean connected;
    private boolean serverIpDnsType;

    private boolean isConnectionReuse = false;
    private boolean allowLose = true;
    private String tlsVersion; //tls协议版本
    private String diagnoseTarget;

    /**
     * Copies the builder data field by field. The ips, redirectUrls and dnsServerIps lists and the
     * timeRecord are the builder's own objects, while the header maps are copied. Fields the
     * builder does not carry, such as isReplaceIp2Domain, sampling data and network status, keep
     * their defaults until their setters run.
     */
    public TransactionState(Builder builder) {
        this.url = builder.url;
        this.ips = builder.ips;
        this.serverIP = builder.serverIP;
        this.dnsServer = builder.dnsServer;
        this.wifiProxy = builder.wifiProxy;
        this.libraryProxy = builder.libraryProxy;
        this.statusCode = builder.statusCode;
        this.errorCode = builder.errorCode;
        this.errorMsg = builder.errorMsg;
        this.errorTime = builder.errorTime;
        this.network = builder.network;
        this.startClockTime = builder.startClockTime;
        this.dnsNumber = builder.dnsNumber;
        this.dnsFailNumber = builder.dnsFailNumber;
        this.sendBytes = builder.sendBytes;
        this.receivedBytes = builder.receivedBytes;
        this.httpDns = builder.httpDns;
        this.exception = builder.exception;
        this.redirectUrls = builder.redirectUrls;
        // These maps were created empty at declaration, so clear has nothing to drop here. putAll
        // gives the state its own copy of the builder's headers.
        this.requestHeaders.clear();
        this.requestHeaders.putAll(builder.requestHeaders);
        this.responseHeaders.clear();
        this.responseHeaders.putAll(builder.responseHeaders);
        this.unknownNetwork = builder.unknownNetwork;
        this.operator = builder.operator;
        this.dnsServerIps = builder.dnsServerIps;
        this.protocolVersion = builder.protocolVersion;

        this.ssid = builder.ssid;
        this.bssid = builder.bssid;
        this.useVPN = builder.useVPN;

        this.httpLibrary = builder.httpLibrary;
        this.errorCallStack = builder.errorCallStack;

        this.connected = builder.connected;
        this.isConnectionReuse = builder.isConnectionReuse;
        this.serverIpDnsType = builder.serverIpDnsType;

        this.timeRecord = builder.timeRecord;
        this.tlsVersion = builder.tlsVersion;
        this.diagnoseTarget = builder.diagnoseTarget;

        // Both derived values read fields assigned above, so these calls must stay last.
        // calculateTotal needs timeRecord, and calculateTraffic needs sendBytes and receivedBytes.
        calculateTotal();
        calculateTraffic();
    }

    private String calcReportUrlKey(String reportUrl) {
        String reportUrlKey = null;
        try {
            Uri uri = Uri.parse(reportUrl);
            Uri newUri = uri.buildUpon().encodedQuery(null).build();
            reportUrlKey = newUri.toString();
        } catch (Exception e) {
            Logger.warn("calcReportUrlKey error: ", e.getMessage());
        }

        return reportUrlKey;
    }

    /**
     * The traffic of one request is sent plus received bytes, e.g. 200 + 1300 = 1500. The same
     * value seeds both max and min, so accumulate compares later states against this request.
     */
    private void calculateTraffic() {
        long traffic = getTotalRequestSendBytes() + getTotalResponseReceivedBytes();
        totalTraffic = traffic;
        maxTraffic = traffic;
        minTraffic = traffic;
    }

    /**
     * Maps a long field name to its short alias from KeyAliases.SHORT_KEYS. Names without an alias
     * pass through unchanged, so adding an alias changes the key that readers of the JSON see.
     */
    public static String getJsonKey(final String key) {
        String shortKey = KeyAliases.SHORT_KEYS.get(key);
        return shortKey != null ? shortKey : key;
    }

    private String getOperator() {
        return operator;
    }

    /**
     * Java-serializes this state into memory and encodes it with Base64.DEFAULT, which wraps its
     * output into lines. Any failure, such as a reachable field that is not serializable, is
     * logged and gives null. The close in finally covers the path where writeObject throws before
     * the first close.
     */
    private String getSerializableString() {
        ObjectOutputStream oos = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            oos.close();
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("[" + TAG + "] getSerializableString error: " + e.getMessage());
        } finally {
            try {
                if(oos != null) {
                    oos.close();
                }
            } catch (Exception e) {
                Logger.error("[" + TAG + "] getSerializableString error: " + e.getMessage());
            }
        }
        return null;
    }

    private String getUnknownNetwork() {
        return unknownNetwork;
    }

    /**
     * Reverses getSerializableString: it decodes the Base64 text, reads one object and casts it.
     * Bad Base64, null input, a stream from an incompatible class version or an object of another
     * type all end in a logged error and a null result. Callers must therefore check the result.
     */
    public static TransactionState parseFromSerializableString(String base64Data) {
        ObjectInputStream ois = null;

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(base64Data, Base64.DEFAULT));
            ois = new ObjectInputStream(bais);
            TransactionState result = (TransactionState) ois.readObject();
            return result;
        } catch (Exception e) {
            Logger.error("[" + TAG + "] parseFromSerializableString error: " + e.getMessage());
        } finally {
            try {
                if(ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
                Logger.error("[" + TAG + "] parseFromSerializableString error: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Folds another state's totals into this one. samplingCount rises by exactly one per merge,
     * whatever the other state's own count is; sums add, and max and min widen. Example: this
     * state at 1500 bytes (max 1500, min 1500) merged with one at 400 gives total 1900, max 1500
     * and min 400. other must not be null.
     */
    public void accumulate(TransactionState other) {
        setSamplingCount(getSamplingCount() + 1);
        setTotalOfAllCount(getTotalOfAllCount() + other.getTotalOfAllCount());
        setTotalDnsOfExclusiveZero(getTotalDnsOfExclusiveZero() + other.getTotalDnsOfExclusiveZero());
        setTotalRrtTime(getTotalRrtTime() + other.getTotalRrtTime());
        setTotalDnsTime(getTotalDnsTime() + other.getTotalDnsTime());

        setTotalTraffic(getTotalTraffic() + other.getTotalTraffic());
        if (other.getMaxTraffic() > getMaxTraffic()) {
            setMaxTraffic(other.getMaxTraffic());
        }
        if (other.getMinTraffic() < getMinTraffic()) {
            setMinTraffic(other.getMinTraffic());
        }
    }

    /**
     * Round-trip time is response end minus fetch start, so 1000 to 1350 gives 350. A response end
     * earlier than fetch start, such as 900, would give -100 and is clamped to 0. DNS time is
     * taken from the time record as it stands. The method is public, so it can be run again after
     * the timings change.
     */
    public void calculateTotal() {
        long rtt = getResponseEndTime() - getFetchStartTime();
        // 负值纠正为0
        rtt = Math.max(0, rtt);
        totalRrtTime = rtt;
        totalDnsTime = getTimeRecord().getDnsTime();
    }

    /**
     * Returns the URL unchanged unless its host is an IP literal and a non-empty Host request
     * header exists. In that case the first occurrence of the IP text is replaced by the header
     * value, so a request sent to an IP is reported under its domain name. replaceFirst reads the
     * IP as a regular expression, in which each dot matches any character.
     */
    public String createReportUrl() {
        String url = getUrl();
        String urlHost = DnsUtils.getHost(url);

        //域名情况
        if (!DnsUtils.isIp(urlHost)) {
            //域名
            return url;
        }

        // Reached only after isIp accepted the host. This check keeps replaceFirst from receiving
        // a null pattern.
        if (urlHost == null) {
            return url;
        }
        String hostValue = getRequestHeaders().get(HOST_HEADER);
        if (TextUtils.isEmpty(hostValue)) {
            return url;
        }

        // httpDns请求不标记为替换
        if (!url.contains("httpdns.example")) {
            // URLs containing this marker text still get their host swapped, but they leave the
            // flag false and so are not reported as replaced.
            isReplaceIp2Domain = true;
        }
        return url.replaceFirst(urlHost, hostValue);
    }

    /**
     * The key is the query-free report URL plus a suffix that groups client libraries. The five
     * native clients share _normal, webview gets _webview, and any other name gets no suffix. A
     * null cache key is appended as the text null. httpLibrary must be set, because a switch on a
     * null String throws NullPointerException.
     */
    public String getCacheKeyMatchPolymerize() {
        StringBuilder sb = new StringBuilder();
        sb.append(reportCacheKeyLazy.get());

        switch (httpLibrary) {
            case "apache":
            case "httpurlconnection":
            case "okhttp2":
            case "okhttp3":
            case "cronet":
                sb.append("_").append("normal");
                break;
            case "webview":
                sb.append("_").append("webview");
                break;
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * A coarser key that uses only scheme and host from DnsUtils, so every path on one host falls
     * into the same key. It follows the same suffix rules and needs httpLibrary to be non-null in
     * the same way.
     */
    public String getCacheKeyNotMatchPolymerize() {
        StringBuilder sb = new StringBuilder();
        sb.append(DnsUtils.getHostWithScheme(getUrl()));

        switch (httpLibrary) {
            case "apache":
            case "httpurlconnection":
            case "okhttp2":
            case "okhttp3":
            case "cronet":
                sb.append("_").append("normal");
                break;
            case "webview":
                sb.append("_").append("webview");
                break;
            default:
                break;
        }
        return sb.toString();
    }

    public String getDiagnoseTarget() {
        return diagnoseTarget;
    }

    public long getDnsEndTime() {
        return getTimeRecord().getDnsEndTime();
    }

    public List<String> getDnsServerIps() {
        return dnsServerIps;
    }

    public long getDnsStartTime() {
        return getTimeRecord().getDnsStartTime();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getException() {
        return exception;
    }

    public long getFetchStartTime() {
        return getTimeRecord().getFetchStartTime();
    }

    public long getFirstPackageTime() {
        return getTimeRecord().getReceiveFirstPackageTime();
    }

    public String getHttpLibrary() {
        return httpLibrary;
    }

    public List<String> getIps() {
        return ips;
    }

    public int getLibraryProxy() {
        return libraryProxy;
    }

    public long getMaxTraffic() {
        return maxTraffic;
    }

    public long getMinTraffic() {
        return minTraffic;
    }

    public int getNetwork() {
        return network;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public String getNetworkStatusDetectionPath() {
        return networkStatusDetectionPath;
    }

    public String getPolymerizeKey() {
        return polymerizeKey;
    }

    public long getReadEndTime() {
        return getTimeRecord().getResponseReadEndTime();
    }

    public TransactionState getRedirectionState() {
        return redirectionState;
    }

    public String getReportUrl() {
        return reportUrlLazy.get();
    }

    public long getRequestEndTime() {
        return getTimeRecord().getRequestEndTime();
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public long getRequestStartTime() {
        return getTimeRecord().getRequestStartTime();
    }

    public long getResponseEndTime() {
        return getTimeRecord().getResponseEndTime();
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public int getSamplingCount() {
        return samplingCount;
    }

    public String getSamplingPeriod() {
        return samplingPeriod;
    }

    public long getServerHandleEndTime() {
        return getTimeRecord().getServerHandleEndTime();
    }

    public String getServerIP() {
        return serverIP;
    }

    public long getSslHandShakeBegin() {
        return getTimeRecord().getSecureConnectStartTime();
    }

    public long getSslHandShakeEnd() {
        return getTimeRecord().getSecureConnectEndTime();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTcpConnectEndTime() {
        return getTimeRecord().getTcpConnectEndTime();
    }

    public long getTcpConnectStartTime() {
        return getTimeRecord().getTcpConnectStartTime();
    }

    /**
     * Every timing getter goes through here, so a null record is replaced by an empty one instead
     * of throwing. The replacement is logged and kept for later calls.
     */
    public TracerTimeRecord getTimeRecord() {
        if (timeRecord == null) {
            Logger.warn("getTimeRecord null");
            timeRecord = new TracerTimeRecord();
        }
        return timeRecord;
    }

    public String getTlsVersion() {
        return tlsVersion;
    }

    public int getTotalDnsOfExclusiveZero() {
        return totalDnsOfExclusiveZero;
    }

    public long getTotalDnsTime() {
        return totalDnsTime;
    }

    public int getTotalOfAllCount() {
        return totalOfAllCount;
    }

    public long getTotalRequestSendBytes() {
        return sendBytes;
    }

    public long getTotalResponseReceivedBytes() {
        return receivedBytes;
    }

    public long getTotalRrtTime() {
        return totalRrtTime;
    }

    public long getTotalTraffic() {
        return totalTraffic;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAllowLose() {
        return allowLose;
    }

    public boolean isError() {
        // A request counts as an error when it has a non-zero error code, such as -1001 after a
        // DNS failure, or a status of 300 or above, so a 302 redirect is included. Status 0 with
        // error code 0 counts as success. isErrorRequest applies the same test to the fields
        // directly.
        return getErrorCode() != 0 || getStatusCode() >= 300;
    }

    public boolean isErrorRequest() {
        return errorCode != 0 || statusCode >= 300;
    }

    public boolean isFilter() {
        return filter;
    }

    public boolean isHttpDns() {
        return httpDns;
    }

    public boolean isServerIpDnsType() {
        return serverIpDnsType;
    }

    public boolean isWifiProxy() {
        return wifiProxy;
    }

    public Builder newBuilder() {
        // The new Builder shares this state's lists, header maps and time record, so changes made
        // through it also show up in this state.
        return new Builder(this);
    }

    public void setAllowLose(boolean allowLose) {
        this.allowLose = allowLose;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public TransactionState setDiagnoseTarget(String diagnoseTarget) {
        this.diagnoseTarget = diagnoseTarget;
        return this;
    }

    public void setDnsServer(String dnsServer) {
        // The first value wins. Once a DNS server is set, by the builder or by an earlier call,
        // later calls are ignored, including calls that pass null.
        if (this.dnsServer != null) {
            return;
        }
        this.dnsServer = dnsServer;
    }

    public void setErrorCallStack(String errorCallStack) {
        this.errorCallStack = errorCallStack;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public void setHttpDns(boolean httpDns) {
        this.httpDns = httpDns;
    }

    public void setHttpdnsClientCline(int httpdnsClientCline) {
        this.httpdnsClientCline = httpdnsClientCline;
    }

    public void setHttpdnsClientIp(String httpdnsClientIp) {
        this.httpdnsClientIp = httpdnsClientIp;
    }

    public void setHttpdnsType(int httpdnsType) {
        this.httpdnsType = httpdnsType;
    }

    public void setMaxTraffic(long maxTraffic) {
        this.maxTraffic = maxTraffic;
    }

    public void setMinTraffic(long minTraffic) {
        this.minTraffic = minTraffic;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public void setNetworkStatusDetectionPath(String networkStatusDetectionPath) {
        this.networkStatusDetectionPath = networkStatusDetectionPath;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public TransactionState setPolymerizeKey(String polymerizeKey) {
        this.polymerizeKey = polymerizeKey;
        return this;
    }

    void setRedirectionState(TransactionState redirectionState) {
        this.redirectionState = redirectionState;
    }

    public void setSamplingCount(int samplingCount) {
        this.samplingCount = samplingCount;
    }

    public void setSamplingPeriod(String samplingPeriod) {
        this.samplingPeriod = samplingPeriod;
    }

    public void setSamplingRate(int samplingRate) {
        this.samplePercent = samplingRate;
    }

    public void setServerIpDnsType(boolean serverIpDnsType) {
        this.serverIpDnsType = serverIpDnsType;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTlsVersion(String tlsVersion) {
        this.tlsVersion = tlsVersion;
    }

    public TransactionState setTotalDnsOfExclusiveZero(int totalDnsOfExclusiveZero) {
        this.totalDnsOfExclusiveZero = totalDnsOfExclusiveZero;
        return this;
    }

    public void setTotalDnsTime(long totalDnsTime) {
        this.totalDnsTime = totalDnsTime;
    }

    public TransactionState setTotalOfAllCount(int totalOfAllCount) {
        this.totalOfAllCount = totalOfAllCount;
        return this;
    }

    public void setTotalRrtTime(long totalRrtTime) {
        this.totalRrtTime = totalRrtTime;
    }

    public void setTotalTraffic(long totalTraffic) {
        this.totalTraffic = totalTraffic;
    }

    public void setUnknownNetwork(String unknownNetwork) {
        this.unknownNetwork = unknownNetwork;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseVPN(boolean useVPN) {
        this.useVPN = useVPN;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * Adds the serialized blob under the unaliased serializable key. If serialization fails, the
     * value is null, and Android's JSONObject.put then drops the key instead of storing null.
     */
    public JSONObject toCompleteJSONObject() throws JSONException {
        JSONObject json = toJSONObject();
        if (json == null) {
            return null;
        }

        String serializableString = getSerializableString();
        json.put(KEY_SERIALIZABLE, serializableString);

        return json;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Android's JSONObject.put removes a key when the value is null, so unset fields such as
        // dnsServer, clientIp or samplingPeriod are simply absent from the output.
        JSONObject json = new JSONObject();

        // HTTP基本信息
        json.put(getJsonKey("url"), getReportUrl());
        StringBuilder tmpSb = new StringBuilder();
        for (String ip : ips) {
            tmpSb.append(ip).append(",");
        }
        // Trims the trailing comma, so a,b, becomes a,b. The test needs a length above 1: an empty
        // list gives an empty string, and a single empty IP leaves a lone comma.
        if (tmpSb.length() - 1 > 0) {
            tmpSb.deleteCharAt(tmpSb.length() - 1);
        }

        json.put(getJsonKey("ips"), tmpSb.toString());
        json.put(getJsonKey("dnsServerIp"), dnsServer);
        json.put(getJsonKey("serverIp"), serverIP);
        json.put(getJsonKey("clientIp"), clientIp);
        json.put(getJsonKey("useHttpDns"), httpDns);
        // The flag is read after getReportUrl ran for the url key above. Moving that put below
        // this line could write the flag before createReportUrl has set it.
        json.put(getJsonKey("replaceIp2Domain"), isReplaceIp2Domain);
        json.put(getJsonKey("httpCode"), statusCode);
        json.put(getJsonKey("errorMsg"), TextUtils.isEmpty(errorMsg) ? "" : errorMsg);

        // Code 1 takes the free-text unknownNetwork; every other code is turned into a name by
        // NetworkUtils.
        if (network != 1) {
            json.put(getJsonKey("network"), NetworkUtils.getNetworkName(network));
        } else {
            json.put(getJsonKey("network"), unknownNetwork);
        }
        json.put(getJsonKey("operator"), TextUtils.isEmpty(operator) ? "" : operator);

        // Timing values are written exactly as stored. Builder's piling methods store most of them
        // on the wall-clock scale of fetchStartTime.
        json.put(getJsonKey("fetchStartTime"), getTimeRecord().getFetchStartTime());
        json.put(getJsonKey("dnsStartTime"), getTimeRecord().getDnsStartTime());
        json.put(getJsonKey("dnsEndTime"), getTimeRecord().getDnsEndTime());
        json.put(getJsonKey("sslHandStartTime"), getTimeRecord().getSecureConnectStartTime());
        json.put(getJsonKey("sslHandEndTime"), getTimeRecord().getSecureConnectEndTime());
        json.put(getJsonKey("connectStartTime"), getTimeRecord().getTcpConnectStartTime());
        json.put(getJsonKey("connectEndTime"), getTimeRecord().getTcpConnectEndTime());
        json.put(getJsonKey("connectionReuse"), isConnectionReuse);
        json.put(getJsonKey("requestStartTime"), getTimeRecord().getRequestStartTime());
        json.put(getJsonKey("requestHeaderStartTime"), getTimeRecord().getRequestHeaderStartTime());
        json.put(getJsonKey("requestHeaderEndTime"), getTimeRecord().getRequestHeaderEndTime());
        json.put(getJsonKey("requestBodyStartTime"), getTimeRecord().getRequestBodyStartTime());
        json.put(getJsonKey("requestBodyEndTime"), getTimeRecord().getRequestBodyEndTime());
        json.put(getJsonKey("requestEndTime"), getTimeRecord().getRequestEndTime());
        json.put(getJsonKey("responseStartTime"), getTimeRecord().getResponseStartTime());
        json.put(getJsonKey("responseHeaderStartTime"), getTimeRecord().getResponseHeaderStartTime());
        json.put(getJsonKey("responseHeaderEndTime"), getTimeRecord().getResponseHeaderEndTime());
        json.put(getJsonKey("responseBodyStartTime"), getTimeRecord().getResponseBodyStartTime());
        json.put(getJsonKey("responseBodyEndTime"), getTimeRecord().getResponseBodyEndTime());
        json.put(getJsonKey("responseEndTime"), getTimeRecord().getResponseEndTime());
        json.put(getJsonKey("firstPackageTime"), getTimeRecord().getReceiveFirstPackageTime());

        json.put(getJsonKey("sendBytes"), sendBytes);
        json.put(getJsonKey("receivedBytes"), receivedBytes);
        json.put(getJsonKey("totalRrtTime"), totalRrtTime);
        json.put(getJsonKey("totalOfAllCount"), totalOfAllCount);
        json.put(getJsonKey("totalDnsOfExclusiveZero"), totalDnsOfExclusiveZero);

        Logger.debug("TransactionState", "域名 = " + this.url + ",总耗时 = " + this.totalRrtTime);

        //简单的流量
        json.put(getJsonKey("totalTraffic"), totalTraffic);
        json.put(getJsonKey("totalMaxTraffic"), maxTraffic);
        json.put(getJsonKey("totalMinTraffic"), minTraffic);

        // Headers go out as JSON text inside a string field, not as a nested object. An empty map
        // leaves the key out altogether.
        if (requestHeaders.size() > 0) {
            JSONObject mapJSon = new JSONObject();
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                mapJSon.put(entry.getKey(), entry.getValue());
            }
            json.put(getJsonKey("requestHeaders"), mapJSon.toString());
        }

        if (responseHeaders.size() > 0) {
            JSONObject mapJSon = new JSONObject();
            for (Map.Entry<String, String> entry : responseHeaders.entrySet()) {
                mapJSon.put(entry.getKey(), entry.getValue());
            }
            json.put(getJsonKey("responseHeaders"), mapJSon.toString());
        }

        // The samplingCount key carries totalOfAllCount; the samplingCount field that accumulate
        // increments is not written here.
        json.put(getJsonKey("samplingCount"), totalOfAllCount);
        json.put(getJsonKey("samplingPeriod"), samplingPeriod);

        // Each hop's toJSONObject recurses into its own redirection, so a chain of redirects comes
        // out as nested objects.
        if (redirectionState != null) {
            json.put(getJsonKey("redirection"), redirectionState.toJSONObject());
        }

        if (protocolVersion != null) {
            json.put(getJsonKey("protocolVersion"), protocolVersion);
        }
        json.put(getJsonKey("networkStatus"), networkStatus);
        json.put(getJsonKey("useWifiProxy"), wifiProxy);


        // Secondary properties are bundled together and stored as JSON text. errorCallStack is
        // skipped when null, and the other null values drop out through put.
        JSONObject attachProperties = new JSONObject();
        attachProperties.put(getJsonKey("ssid"), ssid);
        attachProperties.put(getJsonKey("bssid"), bssid);
        attachProperties.put(getJsonKey("tlsVersion"), tlsVersion);
        attachProperties.put(getJsonKey("useVPN"), useVPN);
        attachProperties.put(getJsonKey("libraryProxy"), libraryProxy);
        if (errorCallStack != null) {
            attachProperties.put(getJsonKey("errorCallStack"), errorCallStack);
        }
        attachProperties.put(getJsonKey("networkFramework"), httpLibrary);
        json.put(getJsonKey("attachProperties"), attachProperties.toString());
        return json;
    }

    /**
     * Receives the fresh Builder that Builder.setTime creates whenever the time record accepts a
     * value.
     */
    public interface RetryRequestListener {
        void onAfreshRequest(final Builder newBuilder);
    }

    /**
     * A mutable collector that is filled in while a request runs and turned into a
     * TransactionState by build. Byte counts add up across calls, while the other setters
     * overwrite. It has no synchronization, so calls from several threads need outside
     * coordination.
     */
    public static class Builder {
        private RetryRequestListener listener;
        private List<String> ips = new ArrayList<String>();
        private List<String> dnsServerIps = new ArrayList<String>();
        private List<String> redirectUrls = new ArrayList<String>();
        private Map<String, String> requestHeaders = new HashMap<String, String>();
        private Map<String, String> responseHeaders = new HashMap<String, String>();
        private String url;
        private String serverIP;
        private String dnsServer;
        private boolean wifiProxy;
        private int libraryProxy;
        private int statusCode;
        private int errorCode;
        private String errorMsg;
        private long errorTime;
        private int network;
        private long startClockTime;
        private int dnsNumber;
        private int dnsFailNumber;
        private long sendBytes;
        private long receivedBytes;
        private boolean httpDns;
        private Exception exception;
        private TransactionState redirectionState;
        private String unknownNetwork;
        private String operator;
        private String protocolVersion;
        /**
         * The builder starts these as empty strings, whereas fields set only through
         * TransactionState setters start as null.
         */
        private String ssid = "";
        private String bssid = "";
        private boolean useVPN;
        private String httpLibrary;
        private String errorCallStack;
        private boolean connected;
        private int connectFd;
        private int hashCode;
        private boolean isConnectionReuse = false;
        private boolean serverIpDnsType;
        private String tlsVersion;
        private TracerTimeRecord timeRecord = new TracerTimeRecord();
        /**
         * Elapsed-realtime anchor taken by the no-argument pilingFetchStartTime;
         * setElapsedRealTime measures every no-argument piling call from it. It stays 0 if that
         * method never ran, including in a Builder made from a TransactionState.
         */
        private long fetchStartElapsedRealTime = 0l;
        private String diagnoseTarget;

        /**
         * Free-form trace text built by the append methods. build does not copy it into the state.
         */
        private StringBuilder logMsg = new StringBuilder();

        public Builder() {
        }

        /**
         * Wall-clock time, used for errorTime, unlike the elapsed-realtime readings of the piling
         * methods.
         */
        private long getCurrentTime() {
            return System.currentTimeMillis();
        }

        public Builder addRetryRequestListener(final RetryRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder appendLogMsg(String msg) {
            logMsg.append(msg);
            return this;
        }

        public Builder appendLogMsgWithTime(String msg) {
            // Prefixes the message with the milliseconds since the recorded fetch start. A fetch
            // start of 1000 and a current time of 1120 give "[120 ms] - msg". No newline is added;
            // appendN adds one.
            long fetchStartTime = timeRecord.getTimeOrZero("fetchStartTime");
            long time = System.currentTimeMillis() - fetchStartTime;
            logMsg.append("[").append(time).append(" ms]").append(" - ").append(msg);
            return this;
        }

        public Builder appendN() {
            appendLogMsg("\n");
            return this;
        }

        public TransactionState build() {
            // Each call creates a new state from the builder's current data. The lists and the
            // time record stay shared with this builder.
            return new TransactionState(this);
        }

        public Builder clearIp() {
            this.ips.clear();
            return this;
        }

        public Builder connectFd(int socketFd) {
            this.connectFd = socketFd;
            return this;
        }

        public Builder dnsFailNumber(int dnsFailNumber) {
            this.dnsFailNumber = dnsFailNumber;
            return this;
        }

        public Builder dnsServer(String dnsServer) {
            this.dnsServer = dnsServer;
            return this;
        }

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        /**
         * errorTime is stamped even when exception is null, and in that case the earlier errorMsg
         * and errorCode are left as they were. With an empty msg the text is Class|message;
         * otherwise it is msg|Class,message.
         */
        public Builder exception(Exception exception, String msg) {
            this.exception = exception;
            this.errorTime = getCurrentTime();
            if (exception == null) {
                return this;
            }

            if(TextUtils.isEmpty(msg)) {
                errorMsg(exception.getClass().getName() + "|" + exception.getMessage());
            } else {
                errorMsg(msg + "|" + exception.getClass().getName() + "," + exception.getMessage());
            }

            // An unknown host counts as a DNS failure: the failure count rises by one and the code
            // becomes -1001. Every other exception gets -1000.
            if (exception instanceof UnknownHostException) {
                dnsFailNumber(getDnsFailNumber() + 1);
                errorCode(-1001); // DNS解析异常错误码
            } else {
                errorCode(-1000); // 其他异常错误码
            }

            return this;
        }

        int getConnectFd() {
            return connectFd;
        }

        public long getConnectionAcquireTime() {
            return getTimeRecord().getConnectionAcquireTime();
        }

        public long getDnsEndTime() {
            return getTimeRecord().getDnsEndTime();
        }

        int getDnsFailNumber() {
            return dnsFailNumber;
        }

        List<String> getDnsServerIps() {
            return dnsServerIps;
        }

        public long getDnsStartTime() {
            return getTimeRecord().getDnsStartTime();
        }

        public long getDnsTime() {
            return getTimeRecord().getDnsTime();
        }

        public Exception getException() {
            return exception;
        }

        public long getFetchStartTime() {
            return getTimeRecord().getFetchStartTime();
        }

        public long getFinishHeadersTime() {
            return getTimeRecord().getResponseHeaderEndTime();
        }

        long getFirstPackageTime() {
            return getTimeRecord().getReceiveFirstPackageTime();
        }

        public int getHashCode() {
            return hashCode;
        }

        public List<String> getIps() {
            return ips;
        }

        public long getReadEndTime() {
            return getTimeRecord().getResponseReadEndTime();
        }

        public long getReceivedBytes() {
            return receivedBytes;
        }

        List<String> getRedirectUrls() {
            return redirectUrls;
        }

        public long getRequestBodyStart() {
            return getTimeRecord().getRequestBodyStartTime();
        }

        public long getRequestHeaderEndTime() {
            return getTimeRecord().getRequestHeaderEndTime();
        }

        Map<String, String> getRequestHeaders() {
            return this.requestHeaders;
        }

        public long getRequestStartTime() {
            return getTimeRecord().getRequestStartTime();
        }

        public long getResponseBodyStart() {
            return getTimeRecord().getResponseBodyStartTime();
        }

        public long getResponseEndTime() {
            return getTimeRecord().getResponseEndTime();
        }

        public Map<String, String> getResponseHeaders() {
            return this.responseHeaders;
        }

        public long getResponseStartTime() {
            return getTimeRecord().getResponseStartTime();
        }

        public long getSendBytes() {
            return sendBytes;
        }

        public long getServerHandleEndTime() {
            return getTimeRecord().getServerHandleEndTime();
        }

        public String getServerIP() {
            return serverIP;
        }

        long getSslHandShakeBegin() {
            return timeRecord.getSecureConnectStartTime();
        }

        long getSslHandShakeEnd() {
            return timeRecord.getSecureConnectEndTime();
        }

        public int getStatusCode() {
            return statusCode;
        }

        public long getTcpConnectTime() {
            return getTimeRecord().getTcpConnectTime();
        }

        public TracerTimeRecord getTimeRecord() {
            if (timeRecord == null) {
                Logger.warn("getTimeRecord null");
                timeRecord = new TracerTimeRecord();
            }
            return timeRecord;
        }

        public String getTlsVersion() {
            return tlsVersion;
        }

        public String getUrl() {
            return url;
        }

        public Builder hashCode(int hashCode) {
            this.hashCode = hashCode;
            return this;
        }

        public Builder httpDns(boolean httpDns) {
            this.httpDns = httpDns;
            return this;
        }

        public Builder ip(String ip) {
            // Appends without checking for duplicates. The list may be shared with a built state,
            // so later additions show up there too.
            this.ips.add(ip);
            return this;
        }

        public boolean isConnectionReuse() {
            return this.isConnectionReuse;
        }

        public boolean isServerIpDnsType() {
            return serverIpDnsType;
        }

        public boolean isWifiProxy() {
            return wifiProxy;
        }

        public Builder libraryProxy(int libraryProxy) {
            this.libraryProxy = libraryProxy;
            return this;
        }

        public Builder pilingConnectionAcquireTime() {
            // The no-argument piling methods read SystemClock.elapsedRealtime, which is monotonic,
            // and convert it through setElapsedRealTime. They need pilingFetchStartTime to have
            // run first.
            setElapsedRealTime("connectionAcquireTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingDnsEndTime() {
            setElapsedRealTime("dnsEndTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingDnsStartTime() {
            setElapsedRealTime("dnsStartTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingFetchStartTime() {
            // Sets both anchors together: the wall-clock fetch start in the record and the
            // elapsed-realtime reading at the same moment. All later no-argument piling values are
            // offsets from this pair, and the setTime call may fire the retry listener.
            setTime("fetchStartTime", System.currentTimeMillis());
            fetchStartElapsedRealTime = SystemClock.elapsedRealtime();
            return this;
        }

        public Builder pilingRequestBodyEndTime() {
            setElapsedRealTime("requestBodyEndTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingRequestBodyStartTime() {
            setElapsedRealTime("requestBodyStartTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingRequestHeaderEndTime() {
            setElapsedRealTime("requestHeaderEndTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingRequestHeaderStartTime() {
            setElapsedRealTime("requestHeaderStartTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingResponseBodyEndTime() {
            setElapsedRealTime("responseBodyEndTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingResponseBodyStartTime() {
            setElapsedRealTime("responseBodyStartTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingResponseHeaderEndTime() {
            setElapsedRealTime("responseHeaderEndTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingResponseHeaderStartTime() {
            setElapsedRealTime("responseHeaderStartTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingResponseReadEndTime() {
            setElapsedRealTime("responseReadEndTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingSecureConnectEndTime() {
            setElapsedRealTime("secureConnectEnd", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingSecureConnectStartTime() {
            setElapsedRealTime("secureConnectStart", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingServerHandleEndTime(long serverHandleEndTime) {
            // Stores the caller's value through simpleSetTime and bypasses setTime. So no retry
            // Builder is created and no elapsed-time conversion is applied.
            timeRecord.simpleSetTime("serverHandleEndTime", serverHandleEndTime);
            return this;
        }

        public Builder pilingTcpConnectEndTime() {
            setElapsedRealTime("tcpConnectEndTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder pilingTcpConnectStartTime() {
            setElapsedRealTime("tcpConnectStartTime", SystemClock.elapsedRealtime());
            return this;
        }

        public Builder protocolVersion(String protocol) {
            this.protocolVersion = protocol;
            return this;
        }

        public Builder receivedBytes(long receivedBytes) {
            // Adds to the running count instead of replacing it: receivedBytes(1000) followed by
            // setResponseHeaderReceivedBytes(300) leaves 1300. A negative argument lowers the
            // total, and sendBytes works the same way.
            this.receivedBytes += receivedBytes;
            return this;
        }

        public Builder requestHeader(String key, String value) {
            this.requestHeaders.put(key, value);
            return this;
        }

        public Builder responseHeader(String key, String value) {
            this.responseHeaders.put(key, value);
            return this;
        }

        public Builder sendBytes(long sendBytes) {
            this.sendBytes += sendBytes;
            return this;
        }

        public Builder serverIP(String serverIP) {
            this.serverIP = serverIP;
            return this;
        }

        public Builder setConnected(boolean connected) {
            this.connected = connected;
            return this;
        }

        public Builder setConnectionReuse(boolean connectionReuse) {
            this.isConnectionReuse = connectionReuse;
            return this;
        }

        public void setElapsedRealTime(String key, long elapsedRealtime) {
            // Maps an elapsed-realtime reading onto the wall-clock scale of fetch start. A fetch
            // start of 1,000,000 with an anchor of 5,000 and a reading of 5,250 gives 1,000,250.
            // The gaps between piling points therefore follow the monotonic clock even if the wall
            // clock changes mid-request.
            setTime(key, getTimeRecord().getFetchStartTime() + elapsedRealtime - fetchStartElapsedRealTime);
        }

        public Builder setHttpLibrary(String network) {
            this.httpLibrary = network;
            return this;
        }

        public Builder setRequestHeaderBytes(long requestHeaderBytes) {
            sendBytes += requestHeaderBytes;
            return this;
        }

        public Builder setResponseHeaderReceivedBytes(long responseHeaderReceivedBytes) {
            receivedBytes += responseHeaderReceivedBytes;
            return this;
        }

        public Builder setServerIpDnsType(boolean ipDns) {
            this.serverIpDnsType = ipDns;
            return this;
        }

        public boolean setTime(String key, long millis) {
            // Stores the value in the time record. Whenever the record reports true, a fresh
            // Builder is seeded and handed to the retry listener, if one is registered. The
            // boolean from the record is passed back to the caller either way.
            boolean ret = getTimeRecord().setTime(key, millis);
            if (ret) {
                // The new Builder has no listener of its own. It carries only url, hashCode,
                // wifiProxy, the okhttp3 library name, a fetch start equal to millis and the same
                // key set to millis.
                Builder builder = new Builder();
                builder.setTime("fetchStartTime", millis);
                // The anchor is read now, at callback time, not at the moment millis describes.
                builder.fetchStartElapsedRealTime = SystemClock.elapsedRealtime();
                builder.setTime(key, millis);
                builder.hashCode(hashCode);
                builder.setHttpLibrary("okhttp3");
                builder.wifiProxy(wifiProxy);
                builder.url(url);
                if (listener != null) {
                    listener.onAfreshRequest(builder);
                }
            }

            return ret;
        }

        public void setTimeRecord(TracerTimeRecord timeRecord) {
            // A null argument is replaced by an empty record, so the getters never see null from
            // this path.
            if (timeRecord == null) {
                timeRecord = new TracerTimeRecord();
            }
            this.timeRecord = timeRecord;
        }

        public Builder setTlsVersion(String tlsVersion) {
            this.tlsVersion = tlsVersion;
            return this;
        }

        public Builder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder wifiProxy(boolean wifiProxy) {
            this.wifiProxy = wifiProxy;
            return this;
        }

        public Builder pilingConnectionAcquireTime(long timeMillis) {
            // The overloads that take a value store it directly through setTime, with no
            // elapsed-time conversion. The caller must pass wall-clock milliseconds on the same
            // scale as fetchStartTime.
            setTime("connectionAcquireTime", timeMillis);
            return this;
        }

        public Builder pilingDnsEndTime(long timeMillis) {
            setTime("dnsEndTime", timeMillis);
            return this;
        }

        public Builder pilingDnsStartTime(long timeMillis) {
            setTime("dnsStartTime", timeMillis);
            return this;
        }

        public Builder pilingRequestBodyEndTime(long timeMillis) {
            setTime("requestBodyEndTime", timeMillis);
            return this;
        }

        public Builder pilingRequestBodyStartTime(long timeMillis) {
            setTime("requestBodyStartTime", timeMillis);
            return this;
        }

        public Builder pilingRequestHeaderEndTime(long timeMillis) {
            setTime("requestHeaderEndTime", timeMillis);
            return this;
        }

        public Builder pilingRequestHeaderStartTime(long timeMillis) {
            setTime("requestHeaderStartTime", timeMillis);
            return this;
        }

        public Builder pilingResponseBodyEndTime(long timeMillis) {
            setTime("responseBodyEndTime", timeMillis);
            return this;
        }

        public Builder pilingResponseBodyStartTime(long timeMillis) {
            setTime("responseBodyStartTime", timeMillis);
            return this;
        }

        public Builder pilingResponseHeaderEndTime(long timeMillis) {
            setTime("responseHeaderEndTime", timeMillis);
            return this;
        }

        public Builder pilingResponseHeaderStartTime(long timeMillis) {
            setTime("responseHeaderStartTime", timeMillis);
            return this;
        }

        public Builder pilingResponseReadEndTime(long timeMillis) {
            setTime("responseReadEndTime", timeMillis);
            return this;
        }

        public Builder pilingSecureConnectEndTime(long timeMillis) {
            setTime("secureConnectEnd", timeMillis);
            return this;
        }

        public Builder pilingSecureConnectStartTime(long timeMillis) {
            setTime("secureConnectStart", timeMillis);
            return this;
        }

        public Builder pilingTcpConnectEndTime(long timeMillis) {
            setTime("tcpConnectEndTime", timeMillis);
            return this;
        }

        public Builder pilingTcpConnectStartTime(long timeMillis) {
            setTime("tcpConnectStartTime", timeMillis);
            return this;
        }

        public Builder pilingFetchStartTime(long timeMillis) {
            // Unlike the no-argument form, this leaves fetchStartElapsedRealTime untouched. Later
            // no-argument piling calls still measure from the earlier anchor, or from 0 if none
            // was taken.
            setTime("fetchStartTime", timeMillis);
            return this;
        }

        /**
         * Shares the state's lists, header maps and time record instead of copying them, so edits
         * through this builder change the source state as well. The listener, hashCode, connectFd,
         * isConnectionReuse, redirectionState and the elapsed anchor are not taken over and start
         * at their defaults.
         */
        public Builder(TransactionState transaction) {
            this.url = transaction.url;
            this.ips = transaction.ips;
            this.serverIP = transaction.serverIP;
            this.dnsServer = transaction.dnsServer;
            this.wifiProxy = transaction.wifiProxy;
            this.libraryProxy = transaction.libraryProxy;
            this.statusCode = transaction.statusCode;
            this.errorCode = transaction.errorCode;
            this.errorMsg = transaction.errorMsg;
            this.errorTime = transaction.errorTime;
            this.network = transaction.network;
            this.startClockTime = transaction.startClockTime;
            this.dnsNumber = transaction.dnsNumber;
            this.dnsFailNumber = transaction.dnsFailNumber;
            this.sendBytes = transaction.sendBytes;
            this.receivedBytes = transaction.receivedBytes;
            this.httpDns = transaction.httpDns;
            this.exception = transaction.exception;
            this.redirectUrls = transaction.redirectUrls;
            this.requestHeaders = transaction.requestHeaders;
            this.responseHeaders = transaction.responseHeaders;
            this.unknownNetwork = transaction.unknownNetwork;
            this.operator = transaction.operator;
            this.dnsServerIps = transaction.dnsServerIps;
            this.protocolVersion = transaction.protocolVersion;
            this.ssid = transaction.ssid;
            this.bssid = transaction.bssid;
            this.useVPN = transaction.useVPN;
            this.httpLibrary = transaction.httpLibrary;
            this.errorCallStack = transaction.errorCallStack;
            this.connected = transaction.connected;

            this.serverIpDnsType = transaction.serverIpDnsType;
            this.timeRecord = transaction.timeRecord;
            this.tlsVersion = transaction.tlsVersion;
            this.diagnoseTarget = transaction.diagnoseTarget;
        }
    }
}
