/*
 * Works out whether a request was served through HTTP DNS and records the details on its state.
 * process first resets the type to none and, when the URL host is an IP, swaps that IP for the
 * Host header. If the agent config carries an HttpDns object, that object alone decides and
 * processing stops there. Otherwise the DnsUtils dispatch type is mapped onto this class's type
 * codes, and then a reverse lookup of the server IP against the host is tried. Resolved IPs, DNS
 * server IPs and client details are loaded only for states marked as HTTP DNS.
 */
package com.netease.mam.agent.collector.processor;

import android.text.TextUtils;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.httpdns.HttpDns;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.DnsUtils;

import java.util.Iterator;
import java.util.List;

public class HttpDnsProcessor implements TransactionProcessor {
    private static final String HOST_HEADER = "Host";
    private static final int TYPE_DIRECT = 0;
    private static final int TYPE_CNAME = 1;
    private static final int TYPE_VENDOR = 2;
    private static final int TYPE_CNAME_AND_VENDOR = 3;
    /**
     * Written before any check, so a state reports -1 unless a later step sets a type.
     */
    public static final int TYPE_NONE = -1;

    /**
     * Marks HTTP DNS when any host that DnsUtils maps the server IP back to equals the Host
     * header, or the URL host if there is no header. An empty IP, host or host list leaves the
     * state unchanged.
     */
    private void checkHostIpMatch(TransactionState transactionState) {

        String serverIp = transactionState.getServerIP();
        if(TextUtils.isEmpty(serverIp)) {
            return;
        }

        String hostHeader = (String)transactionState.getRequestHeaders().get("Host");
        if(hostHeader == null) {
            hostHeader = DnsUtils.getHost(transactionState.getUrl());
        }

        if(TextUtils.isEmpty(hostHeader)) {
            return;
        }

        List hostList = DnsUtils.getHostByIp(serverIp);
        if(hostList == null || hostList.size() <= 0) {
            return;
        }

        Iterator iterator = hostList.iterator();

        String host;

        // Each pass takes the next host and loops while it differs from the header. Running out of
        // hosts returns without marking, and a match exits the loop.
        do {
            if(!iterator.hasNext()) {
                return;
            }

            host = (String)iterator.next();
        } while(host == null || !host.equals(hostHeader));

        transactionState.setHttpDns(true);

    }

    /**
     * Returns true whenever an HttpDns config exists, even if the IP or host is missing and the
     * flag was not set, so process skips every later step in that case.
     */
    private boolean applyHttpDnsConfig(TransactionState transactionState) {
        HttpDns httpDns = MamAgent.get().getConfig().getHttpDns();
        if(httpDns != null) {


            String host = (String)transactionState.getRequestHeaders().get("Host");
            if(host == null) {
                host = DnsUtils.getHost(transactionState.getUrl());
            }

            if(!TextUtils.isEmpty(transactionState.getServerIP()) && !TextUtils.isEmpty(host)) {
                transactionState.setHttpDns(httpDns.isHttpDns(transactionState.getUrl(), transactionState.getServerIP()));
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Translates DnsUtils dispatch codes into this class's types: 0 gives -1, 1 gives TYPE_DIRECT,
     * 2 gives TYPE_CNAME with a CNAME, 3 gives TYPE_CNAME_AND_VENDOR with a CNAME and vendor, 4
     * gives TYPE_VENDOR with a vendor, and any other code gives -1. Nothing is written when the
     * server IP is empty.
     */
    private void resolveDispatchType(TransactionState transactionState) {


        String host = (String)transactionState.getRequestHeaders().get("Host");
        if(host == null) {
            host = DnsUtils.getHost(transactionState.getUrl());
        }

        String serverIp = transactionState.getServerIP();
        if(!TextUtils.isEmpty(serverIp)) {


            int type = DnsUtils.getDispatchType(host, serverIp);
            String cname = null;
            String vendor = null;
            byte none;
            if(type != 0) {
                if(type == 1) {
                    type = 0;
                    none = -1;
                } else if(type == 2) {
                    cname = DnsUtils.getCnameByHostAndIP(host, serverIp);
                    type = 1;
                    none = -1;
                } else if(type == 3) {
                    type = 3;
                    none = -1;
                    cname = DnsUtils.getCnameByHostAndIP(host, serverIp);
                    vendor = DnsUtils.getVendorByHosAndIP(host, serverIp);
                } else if(type == 4) {
                    type = 2;
                    none = -1;
                    vendor = DnsUtils.getVendorByHosAndIP(host, serverIp);
                } else {
                    none = -1;
                    type = -1;
                }
            } else {
                none = -1;
                type = -1;
                vendor = null;
            }

            // Any type from 0 upward marks HTTP DNS. Example: dispatch code 2 becomes type 1, and
            // 1 > -1, so the flag is set.
            if(type > none) {
                transactionState.setHttpDns(true);
            }

            // Type, CNAME and vendor are all written, so a state with no match gets a null CNAME
            // and vendor.
            transactionState.setHttpdnsType(type);
            transactionState.setCname(cname);
            transactionState.setVendor(vendor);
        }
    }

    private void loadHttpDnsIps(TransactionState transactionState) {
        String httpLibrary = transactionState.getHttpLibrary();
        String host = (String)transactionState.getRequestHeaders().get("Host");
        if(host == null) {
            host = DnsUtils.getHost(transactionState.getUrl());
        }


        DnsUtils.DnsLookupResult entry = DnsUtils.getDnsEntity(host);
        // Resolved IPs replace the state's list only when a cache entry exists and the library is
        // known and is not okhttp3.
        if(entry != null && httpLibrary != null && !httpLibrary.equals("okhttp3")) {
            List ipList = entry.getIpList();
            if(ipList != null && ipList.size() > 0) {
                transactionState.getIps().clear();
                Iterator ipIterator = ipList.iterator();

                while(ipIterator.hasNext()) {
                    String ip = (String)ipIterator.next();
                    transactionState.getIps().add(ip);
                }
            }
        }

        List serverList = DnsUtils.getHttpDnsServerList();
        if(serverList != null && serverList.size() > 0) {
            transactionState.getDnsServerIps().clear();

            // The update clause runs after each pass of the body, so every server IP read into
            // host is added. The host variable is reused here and no longer holds the request
            // host.
            for(Iterator serverIterator = serverList.iterator(); serverIterator.hasNext(); transactionState.getDnsServerIps().add(host)) {
                host = (String)serverIterator.next();
            }

        }
    }

    private void loadClientInfo(TransactionState transactionState) {
        String clientIp = DnsUtils.getClientIp();
        if(!TextUtils.isEmpty(clientIp)) {
            transactionState.setHttpdnsClientIp(clientIp);
        }

        // The client line is set even when null or empty, unlike the client IP above.
        transactionState.setHttpdnsClientCline(DnsUtils.getClientLine());
    }

    private void rewriteHostHeader(TransactionState transactionState) {
        String url = transactionState.getUrl();
        String host = DnsUtils.getHost(url);
        if(host == null) {
            return;
        }
        String header = transactionState.getRequestHeaders().get(HOST_HEADER);
        if(TextUtils.isEmpty(header)) {
            return;
        }
        if (DnsUtils.isIp(host)) {
            transactionState.setUrl(url.replaceFirst(host, header));
        }
    }

    @Override
    public TransactionState process(TransactionState tx) {
        tx.setHttpdnsType(TYPE_NONE);
        rewriteHostHeader(tx);
        if (applyHttpDnsConfig(tx)) {
            return tx;
        }
        resolveDispatchType(tx);
        if (!tx.isHttpDns()) {
            checkHostIpMatch(tx);
        }
        if (tx.isHttpDns()) {
            loadHttpDnsIps(tx);
            loadClientInfo(tx);
        }
        return tx;
    }
}
