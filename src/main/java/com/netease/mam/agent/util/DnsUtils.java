/*
 * Wraps an optional HTTP DNS library, reached only by reflection, and adds plain URL and IPv4
 * string helpers. A static initializer looks up the HTHttpDNS and DNSEntity classes and their
 * methods once. Each library query then checks that its Method was found, lazily obtains the
 * singleton through getInstance into the shared httpdnsObject, invokes the method and turns most
 * failures into null, 0 or an empty list. getHost, getHostWithScheme and isIp use only
 * android.net.Uri, TextUtils and a regex and never touch the library.
 */
package com.netease.mam.agent.util;

import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Dns相关工具类
 */

public class DnsUtils {
    private static final String REGEX_IPV4 =
            "^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$";

    private static Class httpdnsClass;
    private static Class dnsEntityClass;
    private static Method instanceMethod;
    private static Method serverListMethod;
    private static Method getHostByIpMethod;
    private static Method getEntityFromCacheMethod;// HTHttpDNS中的成员方法
    private static Method getIpsMethod;// DNSEntity中的成员方法
    private static Method getDnsServerIpMethod;// DNSEntity中的成员方法


    /**
     * 由getInstance()得到的HTHttpDNS实例.
     */
    private static Object httpdnsObject = null;


    private static Method getClientIpMethod;// HTHttpDNS中的成员方法.
    private static Method getClientLineMethod;// HTHttpDNS中的成员方法.

    private static Method getDispatchTypeMethod;// HTHttpDNS中的成员方法.
    private static Method getVendorByHostAndIPMethod;// HTHttpDNS中的成员方法.
    private static Method getCnameByHostAndIPMethod;// HTHttpDNS中的成员方法.

    // HTHttpDNS可能不存在，反射失败时忽略，对应方法保持为null.
    static {
        // The four try blocks fail independently. If the class lookup fails, httpdnsClass stays
        // null and every later getMethod call throws NullPointerException, which is caught, so all
        // Method fields stay null. Within one block, a missing method leaves it and every later
        // method of that block null, while the other blocks still run.
        try {
            httpdnsClass = Class.forName("com.netease.hearttouch.hthttpdns.HTHttpDNS");
            dnsEntityClass = Class.forName("com.netease.hearttouch.hthttpdns.model.DNSEntity");
        } catch (Exception ignored) {
        }

        try {
            // getMethod finds only public methods, inherited ones included, and the parameter
            // types must match exactly.
            instanceMethod = httpdnsClass.getMethod("getInstance");
            serverListMethod = httpdnsClass.getMethod("getServerIps");
            getHostByIpMethod = httpdnsClass.getMethod("getHostsByIp", String.class);
            getEntityFromCacheMethod = httpdnsClass.getMethod("getEntityFromCache", String.class);
            getIpsMethod = dnsEntityClass.getMethod("getIps");
            getDnsServerIpMethod = dnsEntityClass.getMethod("getDnsServerIp");// DNSEntity中的成员方法
        } catch (Exception ignored) {
        }

        try{
            getClientIpMethod = httpdnsClass.getMethod("getClientIP");
            getClientLineMethod = httpdnsClass.getMethod("getClientLine");
        }catch (Exception ignore){}

        try {
            getDispatchTypeMethod = httpdnsClass.getMethod("getDispatchType", String.class, String.class);
            getVendorByHostAndIPMethod = httpdnsClass.getMethod("getVendorByHostAndIP", String.class, String.class);
            getCnameByHostAndIPMethod = httpdnsClass.getMethod("getCnameByHostAndIP", String.class, String.class);
        } catch (Exception ignore) {
        }
    }


    /**
     * The pattern shared by the library queries: return the default when the Method was not found,
     * try getInstance once more when no instance is cached, then invoke and map any exception to
     * the default.
     */
    public static String getClientIp(){
        if(getClientIpMethod == null){// 未获取到HTHttpDNS中的方法，直接返回null
            return null;
        }
        if (httpdnsObject == null) {    // 未获取到实例，再次尝试获取.
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        try {
            return (String) getClientIpMethod.invoke(httpdnsObject);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getClientLine(){
        if(getClientLineMethod == null){// 未获取到HTHttpDNS中的方法，直接返回0
            return 0;
        }
        if (httpdnsObject == null) {    // 未获取到实例，再次尝试获取.
            getInstance();
            if (httpdnsObject == null) {
                return 0;
            }
        }
        try {
            // A null or non-Integer result fails the cast or the unboxing inside the try, so the
            // method returns 0 in those cases too.
            return (Integer) getClientLineMethod.invoke(httpdnsObject);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCnameByHostAndIP(String host, String ip) {
        if (getCnameByHostAndIPMethod == null || host == null || ip == null) {// 参数或者httpdns中接口为null，直接返回null.
            return null;
        }
        if (httpdnsObject == null) {    // 未获取到实例，再次尝试
            getInstance();
            if (httpdnsObject == null) {// 重新判空
                return null;
            }
        }
        try {
            return (String) getCnameByHostAndIPMethod.invoke(httpdnsObject, host, ip);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getDispatchType(String host, String ip) {
        if (getDispatchTypeMethod == null || host == null || ip == null) {// 参数或者httpdns中接口为null，直接返回0.
            return 0;
        }
        if (httpdnsObject == null) {    // 未获取到实例，再次尝试
            getInstance();
            if (httpdnsObject == null) {// 重新判空
                return 0;
            }
        }
        try {
            return (Integer) getDispatchTypeMethod.invoke(httpdnsObject, host, ip);
        } catch (Exception e) {
            return 0;
        }
    }

    public static DnsLookupResult getDnsEntity(String host) {
        if (getEntityFromCacheMethod == null || host == null) { // 方法或者域名为null.
            return null;
        }
        if (httpdnsObject == null) {    // 未获取到实例，再次尝试一次.
            getInstance();
            if (httpdnsObject == null) {// 重新判空
                return null;
            }
        }
        // Once an entity is found, the result is returned even if reading it fails. The list is
        // set before the server IP, so a failure in getDnsServerIp leaves ipList filled and
        // serverIp null. A failure in getIps, including a null getIpsMethod, leaves both fields
        // null.
        DnsLookupResult result = new DnsLookupResult();
        try {
            Object entity = getEntityFromCacheMethod.invoke(httpdnsObject, host);
            if (entity == null) {
                return null;
            }
            result.setIpList((List<String>) getIpsMethod.invoke(entity));
            result.setServerIp((String) getDnsServerIpMethod.invoke(entity));

        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * 从输入参数提取域名
     *
     * @param url url或者host
     * @return host(域名)
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // A bare host without a scheme, such as api.test, parses as a relative path, so
            // getHost returns null for it; getHostWithScheme handles that case.
            return Uri.parse(url).getHost();
        } catch (Exception ignored) {
        }
        return null;
    }

    public static List<String> getHostByIp(String ip) {
        if (getHostByIpMethod == null || ip == null) {// httpdns中方法或ip参数为null，直接返回null.
            return null;
        }
        if (httpdnsObject == null) {    // 未获取到实例，再次尝试获取.
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        // The empty list is returned only when invoke throws; a null from the library is passed
        // through as null.
        List<String> domainList = new ArrayList<>();
        try {
            domainList = (List<String>) getHostByIpMethod.invoke(httpdnsObject, ip);
        } catch (Exception ignored) {
        }
        return domainList;
    }

    /**
     * 从输入参数提取带scheme的域名部分
     *
     * @param url url或者host
     * @return scheme://host
     */
    public static String getHostWithScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            StringBuilder hostWithScheme = new StringBuilder();
            if (!TextUtils.isEmpty(scheme)) {
                hostWithScheme.append(scheme).append("://");
            }
            String host = uri.getHost();
            if (host == null && TextUtils.isEmpty(scheme)) {// 输入为不带scheme的host
                host = Uri.parse("//" + url).getHost();
            }
            if (host == null) {
                return null;
            }
            hostWithScheme.append(host);
            return hostWithScheme.toString();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 获取httpdns服务的IP列表.
     *
     * @return serverList
     */
    public static List<String> getHttpDnsServerList() {
        if (serverListMethod == null) {
            return null;
        }
        if (httpdnsObject == null) {    // 未获取到实例，再次尝试获取.
            getInstance();
            if (httpdnsObject == null) {
                return null;
            }
        }
        List<String> serverList = new ArrayList<>();
        try {
            // The call passes no receiver; when invoke throws, the empty list created above is
            // returned instead of null.
            serverList = (List<String>) serverListMethod.invoke(null);
        } catch (Exception ignored) {
        }
        return serverList;
    }


    /**
     * Fills the shared httpdnsObject that every query reads. It is synchronized so concurrent
     * queries do not run it at the same moment. Any failure, including a null instanceMethod, is
     * swallowed and leaves httpdnsObject as it was, so each caller re-checks it afterwards.
     */
    synchronized private static void getInstance() {
        if (httpdnsClass != null) {
            try {
                httpdnsObject = instanceMethod.invoke(null);
            } catch (Exception e) {
            }
        }
    }



    public static String getVendorByHosAndIP(String host, String ip) {
        if (getVendorByHostAndIPMethod == null || host == null || ip == null) {
            // 方法或者参数有空值，直接返回null
            return null;
        }
        if (httpdnsObject == null) {    // 未获取到实例，再次尝试一次.
            getInstance();
            if (httpdnsObject == null) {// 重新判空
                return null;
            }
        }
        try {
            return (String) getVendorByHostAndIPMethod.invoke(httpdnsObject, host, ip);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 采用正则表达式确认
     *
     * @param ip 目标
     * @return true: ip, false: 不是ip
     */
    public static boolean isIp(String ip) {
        if (TextUtils.isEmpty(ip) || ip.length() < 7 || ip.length() > 15) {
            return false;
        }
        return ip.matches(REGEX_IPV4);
    }

    /**
     * Filled through package-private setters, as getDnsEntity does; either field may be null when
     * the library call behind it failed.
     */
    public static class DnsLookupResult {
        private String serverIp;
        private List<String> ipList;

        void setServerIp(String serverIp) {
            this.serverIp = serverIp;
        }

        public List<String> getIpList() {
            return ipList;
        }

        void setIpList(List<String> ipList) {
            this.ipList = ipList;
        }

        public String getServerIp() {
            return serverIp;
        }
    }
}
