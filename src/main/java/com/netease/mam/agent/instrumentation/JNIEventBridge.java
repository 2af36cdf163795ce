/*
 * Receives numeric events with semicolon-separated string bodies from native code and turns them
 * into Tracer calls for connect start and end, DNS results, SSL handshake steps, first packet
 * arrival and request completion. Two static structures link events that arrive separately.
 * ipByConnectId maps a connection id seen at connect start to its server IP, so later events that
 * carry only that id can bind the IP. dnsCache keeps recent DNS answers so that, once a server IP
 * is known, the other addresses of its domain can be reported too. Every handler except the SSL
 * handshake one returns early when Tracer.checkNullState() is true.
 */
package com.netease.mam.agent.instrumentation;

import android.text.TextUtils;

import com.netease.mam.agent.tracer.Tracer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class JNIEventBridge {

    /**
     * 正则匹配ip:
     * ipv4: ^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})(\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$
     * ipv6: ^([\da-fA-F]{1,4}:){7}[\da-fA-F]{1,4}$
     * ipv4_mapped_ipv6: ^::ffff:(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})(\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$
     * domain: ^(?=^.{3,255}$)[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$
     */
    static String REGEX_IPV4 = "^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$";
    static String REGEX_IPV6 = "^([\\da-fA-F]{1,4}:){7}[\\da-fA-F]{1,4}$";
    static String REGEX_IPV4_MAPPED = "^::ffff:(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$";
    static String REGEX_DOMAIN = "^(?=^.{3,255}$)[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$";

    /**
     * Keyed by the connection id parsed at connect start; read by bindTcpServerIp when a later
     * event body carries only that id.
     */
    private static ConcurrentHashMap<Integer, String> ipByConnectId = new ConcurrentHashMap<>();
    /**
     * Shared by all requests: onDnsResolved fills it and mayAddIp queries it.
     */
    private static DnsResultCache dnsCache = new DnsResultCache();

    /**
     * Codes not listed fall into the empty default branch and are ignored.
     */
    public static void onJNIEvent(int code, String body) {
        switch (code) {
            case JniEventCodes.TCP_CONNECT_START:
                onTcpConnectStart(body);
                break;
            case JniEventCodes.REQUEST_DONE:
                onRequestDone(body);
                break;
            case JniEventCodes.DNS_RESULT:
                onDnsResolved(body);
                break;
            case JniEventCodes.SSL_HANDSHAKE_BEGIN:
                onSslHandShake(true);
                break;
            case JniEventCodes.SSL_HANDSHAKE_END:
                onSslHandShake(false);
                break;
            case JniEventCodes.TCP_CONNECT_END:
                onTcpConnectEnd(body);
                break;
            case JniEventCodes.PACKAGE_ARRIVED:
                onPackageArrived(body);
                break;
            case JniEventCodes.PACKAGE_ARRIVED_SSL:
                onPackageArrivedSsl(body);
                break;
            case JniEventCodes.REQUEST_DONE_ALT:
                onRequestDoneAlt(body);
                break;
            default:
        }
    }

    private static void onTcpConnectStart(String body) {
        if (Tracer.checkNullState()) {
            return;
        }
        if (!TextUtils.isEmpty(body)) {
            String[] splited = body.split(";");
            if (splited.length == 2) {
                Integer connectId = Integer.parseInt(splited[0]);
                String hostIp = splited[1];
                // The connect start is reported before the address is validated, so it is recorded
                // even when the IP is rejected below.
                Tracer.tcpConnectStart(connectId);
                if (hostIp.matches(REGEX_IPV4_MAPPED)) {
                    hostIp = hostIp.substring(7);
                }
                // Only dotted IPv4 or full eight-group IPv6 addresses are kept. A compressed form
                // such as fe80::1 fails REGEX_IPV6, so it is neither reported nor mapped.
                if (hostIp.matches(REGEX_IPV4) || hostIp.matches(REGEX_IPV6)) {
                    Tracer.tcpServerIp(hostIp);
                    ipByConnectId.put(connectId, hostIp);
                }
            }
        }
    }

    private static void onTcpConnectEnd(String body) {
        if (Tracer.checkNullState()) {
            return;
        }
        if (!TextUtils.isEmpty(body)) {
            // Here the body is only the connection id.
            Tracer.mayTcpConnectEnd(Integer.parseInt(body));
        }
    }

    private static void onRequestDone(String body) {
        if (Tracer.checkNullState()) {
            return;
        }
        // The body is the connection id, and the server IP is bound from it before the request
        // start and end are reported back to back.
        bindTcpServerIp(body);
        Tracer.requestStart();
        Tracer.requestEnd();
    }

    private static void onRequestDoneAlt(String body) {
        if (Tracer.checkNullState()) {
            return;
        }
        bindTcpServerIp(body);
        Tracer.requestStart();
        Tracer.requestEnd();
    }

    private static void onPackageArrived(String body) {
        if (Tracer.checkNullState()) {
            return;
        }
        // Only the first arrival is reported; later packets still try to bind the server IP.
        if (!Tracer.hasPackageArrived()) {
            Tracer.packageArrived();
        }
        bindTcpServerIp(body);
    }

    private static void onPackageArrivedSsl(String body) {
        if (Tracer.checkNullState()) {
            return;
        }
        if (!Tracer.hasPackageArrived()) {
            // For SSL traffic, an arrival counts as the first packet only when the handshake has
            // both begun and ended, or neither. A packet seen between handshake begin and end is
            // not recorded.
            if (Tracer.hasSSLHandShakeBegin() && Tracer.hasSSLHandShakeEnd()) {
                Tracer.packageArrived();
            } else if (!Tracer.hasSSLHandShakeBegin() && !Tracer.hasSSLHandShakeEnd()) {
                Tracer.packageArrived();
            }
        }
        bindTcpServerIp(body);
    }

    private static void onDnsResolved(String body) {
        if (Tracer.checkNullState()) {
            return;
        }
        // DNS results that arrive after the connection has ended are dropped.
        if (Tracer.connectEnded()) {
            return;
        }
        // Bodies with fewer than two fields are dropped, as are names that fail REGEX_DOMAIN or
        // are a bare IPv4 address. For example, "a.example;35" reports 35 as the DNS time but
        // caches nothing.
        String[] results = body.split(";");
        // 格式：域名;dns耗时;ip1;ip2...
        if (results.length < 2 || !results[0].matches(REGEX_DOMAIN) || results[0].matches(REGEX_IPV4)) {
            return;
        }
        Tracer.dnsTime(Long.parseLong(results[1]));
        if (results.length > 2) { // dns解析成功了
            // Each returned address is reported through tcpIp and stored in a new record. Adding
            // that record replaces any cached record for the same domain.
            DnsRecord record = new DnsRecord(results[0]);
            List<String> ips = new ArrayList<>();
            for (int i = 2; i < results.length; i++) {
                Tracer.tcpIp(results[i]);
                ips.add(results[i]);
            }
            record.setIps(ips);
            dnsCache.add(record);
        }
    }

    /**
     * Acts only while the current request has no server IP, and the body must be a numeric
     * connection id. When no mapping exists the request stays unbound; otherwise mayAddIp also
     * reports the domain's other addresses.
     */
    private static void bindTcpServerIp(String body) {
        // 如果请求返回时，还没绑定到serverIp，则尝试通过tcp建立连接时的对应链路id直接绑定已有的serverIp
        if (!Tracer.hasTcpServerIp()) {
            Integer connectId = Integer.parseInt(body);
            String tcpServerIp = ipByConnectId.get(connectId);
            if (!TextUtils.isEmpty(tcpServerIp)) {
                Tracer.tcpServerIp(tcpServerIp);
                mayAddIp(tcpServerIp);
            }
        }
    }

    private static void onSslHandShake(boolean begin) {
        if (begin) {
            Tracer.sslHandShakeBegin();
        } else {
            Tracer.sslHandShakeEnd();
        }

    }

    /**
     * When the Tracer asks for addresses, finds the cached DNS record that contains this IP and
     * reports every address of that domain, this one included. Does nothing when no cached record
     * matches.
     */
    public static void mayAddIp(String ip) {
        if (Tracer.needAddIp()) {
            DnsRecord record = dnsCache.findByIp(ip);
            if (record != null) {
                for (String dnsIp : record.getIps()) {
                    Tracer.tcpIp(dnsIp);
                }
            }
        }
    }

    /**
     * Event codes that onJNIEvent dispatches; each code maps to exactly one handler.
     */
    private interface JniEventCodes {
        int DNS_RESULT = 10001;
        int TCP_CONNECT_START = 20001;
        int REQUEST_DONE = 20002;
        int REQUEST_DONE_ALT = 20003;
        int TCP_CONNECT_END = 20004;
        int PACKAGE_ARRIVED = 20005;
        int PACKAGE_ARRIVED_SSL = 20006;
        int SSL_HANDSHAKE_BEGIN = 21001;
        int SSL_HANDSHAKE_END = 21002;
    }
}
