/*
 * Holds the DNS configuration, assembled through the nested builder and read through getters and
 * two host-matching helpers. The private constructor copies every builder field and wraps the
 * black-list regex strings in lazily compiled patterns, so a syntax error surfaces only when a
 * pattern is first used. toBuilder feeds the current values back into a builder, passing
 * collections by reference both ways, so a builder and the options built from it share the same
 * lists and regex set. DomainCache.isBlacklisted relies on isDomainFilteredByRegex.
 */
package dns.config;

import android.text.TextUtils;

import app.function.ResultSupplier;
import app.kit.common.core.lazy.LazyValue;
import dns.request.HttpDnsRequestHandler;
import dns.cache.HttpDnsCallbackBase;
import dns.listener.DnsEventListener;
import dns.log.HttpDnsLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 配置类
 */
public class DnsOptions {

    private boolean useLazyLoad;

    /**
     * No builder setter writes this field; only the copy constructor carries it over, so it keeps
     * the builder default false.
     */
    private boolean refreshHotDomainCache;

    private boolean openScope;

    /**
     * Defaults to -2 in the builder, which has no setter for it.
     */
    private long userDefinedTtl;

    /**
     * Same list object as the builder's; getDomainBlackList hands out copies, while
     * getDomainHotList returns domainHotList itself.
     */
    private List<String> domainBlackList;

    private List<String> domainHotList;

    /*
    通信参数
     */
    private int httpTimeOut;

    /*
    过时
     */
    private HttpDnsCallbackBase sp;

    private HttpDnsRequestHandler httpRequest;

    private int requestWaitTime;

    private int requestRetryCount;

    private boolean openMutiRequest;

    private boolean openScore;

    private DnsEventListener customSort;

    private boolean mergeLocalDns;

    private String mergeLocalRegexValue;

    private boolean openIpv6Request;

    private boolean filterBlackListWithRegular;

    /**
     * Raw regex strings. A builder made by toBuilder holds this same set, so adding or clearing
     * there changes it too, while blackListPatterns keeps what was built.
     */
    private Set<String> blackListRegexValueSet;

    /**
     * Stays null when the regex set was null or empty at construction, since
     * buildBlackListPatterns returns before assigning.
     */
    private Set<LazyValue<Pattern>> blackListPatterns;

    /**
     * The only boolean option whose builder default is true.
     */
    private boolean refreshExpiringCache;

    private boolean useHttp;

    private String productKey;

    private String customHttpDnsHost;


    /**
     * Mutable holder of option values, with defaults set at field declaration. Each setter returns
     * the same builder for chaining. build can run more than once, and each call yields a new
     * DnsOptions that shares this builder's collections.
     */
    public static class DnsOptionsBuilder {

        private boolean useLazyLoad = false;
        private boolean refreshHotDomainCache = false;
        private boolean openScope = false;
        private long userDefinedTtl = -2L;

        private List<String> domainBlackList;
        private List<String> domainHotList;

        private int httpTimeOut = 12000;

        private HttpDnsCallbackBase sp;

        private HttpDnsRequestHandler httpRequest;

        private int requestWaitTime = 3000;
        private int requestRetryCount = 5;
        private boolean openMutiRequest = false;
        private boolean openScore = false;

        private DnsEventListener customSort;
        private boolean mergeLocalDns = false;
        private String mergeLocalRegexValue;

        private boolean openIpv6Request = false;

        private boolean filterBlackListWithRegular = false;
        private Set<String> blackListRegexValueSet;

        private boolean refreshExpiringCache = true;

        private boolean useHttp = false;

        private String productKey;

        private String customHttpDnsHost;

        /**
         * Starts with empty collections, so options built from a fresh builder never hold a null
         * black list, hot list or regex set.
         */
        public DnsOptionsBuilder() {
            domainBlackList = new ArrayList<>(8);
            domainHotList = new ArrayList<String>(8);
            blackListRegexValueSet = new HashSet<>(8);
        }

        /**
         * Gives options with every builder default: no black or hot domains, no regexes, and
         * refreshExpiringCache on.
         */
        public static DnsOptions createDefault() {
            return new DnsOptionsBuilder().build();
        }

        public DnsOptionsBuilder setMergeLocalDns(boolean mergeLocalDNS) {
            this.mergeLocalDns = mergeLocalDNS;
            return DnsOptionsBuilder.this;
        }

        public DnsOptionsBuilder setCustomHttpDnsHost(String customHttpDnsHost) {
            this.customHttpDnsHost = customHttpDnsHost;
            return DnsOptionsBuilder.this;
        }

        @Deprecated
        public DnsOptionsBuilder setSp(HttpDnsCallbackBase httpCallback) {
            this.sp = httpCallback;
            return DnsOptionsBuilder.this;
        }

        /**
         * set black list mode
         */
        public DnsOptionsBuilder setFilterBlackListWithRegular(boolean filterBlackListWithRegular) {
            // With this off, isDomainFilteredByRegex returns false before looking at any regex,
            // even if some were added.
            this.filterBlackListWithRegular = filterBlackListWithRegular;
            return DnsOptionsBuilder.this;
        }

        public DnsOptionsBuilder setHttpRequest(HttpDnsRequestHandler httpRequestHandler) {
            this.httpRequest = httpRequestHandler;
            return DnsOptionsBuilder.this;
        }

        /**
         * With mergeLocalDns on, a null or empty value makes every host match in
         * isDomainMatchingMergeRegex.
         */
        public DnsOptionsBuilder setMergeLocalRegexValue(String regexValue) {
            this.mergeLocalRegexValue = regexValue;
            return DnsOptionsBuilder.this;
        }

        public DnsOptionsBuilder setOpenIpv6Request(boolean openIpv6Request) {
            this.openIpv6Request = openIpv6Request;
            return DnsOptionsBuilder.this;
        }

        public DnsOptionsBuilder setProductKey(String key) {
            this.productKey = key;
            return DnsOptionsBuilder.this;
        }

        public DnsOptionsBuilder setRefreshExpiringCache(boolean enable) {
            this.refreshExpiringCache = enable;
            return DnsOptionsBuilder.this;
        }

        public DnsOptionsBuilder setUseHttp(boolean useHttp) {
            this.useHttp = useHttp;
            return DnsOptionsBuilder.this;
        }

        /**
         * Stores the value in useLazyLoad; refreshHotDomainCache is left unchanged.
         */
        @Deprecated
        public DnsOptionsBuilder setRefreshHotDomainCache(boolean enable) {
            this.useLazyLoad = enable;
            return DnsOptionsBuilder.this;
        }

        /**
         * Null or empty input is ignored, and repeated strings collapse because the target is a
         * set. Patterns are made from these only when build runs.
         */
        public DnsOptionsBuilder addBlackListRegexValues(List<String> regexValues) {
            if (regexValues != null && !regexValues.isEmpty()) {
                this.blackListRegexValueSet.addAll(regexValues);
            }
            return DnsOptionsBuilder.this;
        }

        public DnsOptions build() {
            return new DnsOptions(this);
        }

        /**
         * Clears the set in place, so if this builder came from toBuilder, the source options' set
         * is emptied as well.
         */
        public DnsOptionsBuilder clearBlackListRegexValues() {
            this.blackListRegexValueSet.clear();
            return DnsOptionsBuilder.this;
        }

        /**
         * blackListPatterns is not carried over; build recreates it from the shared regex set.
         */
        public DnsOptionsBuilder(DnsOptions options) {

            useLazyLoad = options.useLazyLoad;
            refreshHotDomainCache = options.refreshHotDomainCache;
            openScope = options.openScope;
            userDefinedTtl = options.userDefinedTtl;

            domainBlackList = options.domainBlackList;
            domainHotList = options.domainHotList;

            httpTimeOut = options.httpTimeOut;

            sp = options.sp;

            httpRequest = options.httpRequest;

            requestWaitTime = options.requestWaitTime;
            requestRetryCount = options.requestRetryCount;
            openMutiRequest = options.openMutiRequest;
            openScore = options.openScore;

            customSort = options.customSort;

            mergeLocalDns = options.mergeLocalDns;
            mergeLocalRegexValue = options.mergeLocalRegexValue;

            openIpv6Request = options.openIpv6Request;
            filterBlackListWithRegular = options.filterBlackListWithRegular;
            blackListRegexValueSet = options.blackListRegexValueSet;

            refreshExpiringCache = options.refreshExpiringCache;
            useHttp = options.useHttp;
            productKey = options.productKey;
            customHttpDnsHost = options.customHttpDnsHost;
        }

    }

    public String getCustomHttpDnsHost() {
        return customHttpDnsHost;
    }

    public DnsEventListener getCustomSort() {
        return customSort;
    }

    public List<String> getDomainHotList() {
        return this.domainHotList;
    }

    public HttpDnsRequestHandler getHttpRequest() {
        return httpRequest;
    }

    public int getHttpTimeOut() {
        return httpTimeOut;
    }

    public String getProductKey() {
        return productKey;
    }

    public long getUserDefinedTtl() {
        return userDefinedTtl;
    }

    /**
     * Returns false when regex filtering is off. The first full match returns true. A pattern that
     * failed to compile is skipped. A null LazyValue or any exception ends the scan with false, so
     * patterns not yet reached are never tried. HashSet order decides which patterns run before
     * that point.
     */
    public boolean isDomainFilteredByRegex(String domain) {
        if (!filterBlackListWithRegular) {
            return false;
        }

        Set<LazyValue<Pattern>> patterns = getBlackListPatterns();
        if (patterns != null && !patterns.isEmpty()) {
            for (LazyValue<Pattern> tempPattern : patterns) {
                if (tempPattern != null) {
                    try {
                        Pattern pattern = tempPattern.get();
                        if (pattern == null) {
                            continue;
                        }
                        // matches requires the whole domain to match: "ads\..*" matches
                        // "ads.example.com" but not "x.ads.example.com".
                        Matcher matcher = pattern.matcher(domain);
                        if (matcher.matches()) {
                            return true;
                        }
                    } catch (Exception e) {
                        HttpDnsLog.error("[DnsOptions]isDomainNeedFilter error : " + e.toString());
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Merge off gives false, and merge on with no regex matches every host. Otherwise the regex is
     * compiled on each call and must match the whole host: with ".*\.example\.com",
     * "a.example.com" matches but "example.com" does not. A syntax error is logged and counts as
     * no match.
     */
    public boolean isDomainMatchingMergeRegex(String host) {
        if (!mergeLocalDns) {
            return false;
        }

        if (TextUtils.isEmpty(mergeLocalRegexValue)) {
            return true;
        }

        try {
            return Pattern.matches(mergeLocalRegexValue, host);
        } catch (PatternSyntaxException e) {
            HttpDnsLog.error("PatternSyntaxException : " + e.toString());
            return false;
        }
    }

    public boolean isOpenIpv6Request() {
        return openIpv6Request;
    }

    public boolean isOpenScore() {
        return this.openScore;
    }

    public boolean isRefreshExpiringCache() {
        return refreshExpiringCache;
    }

    public boolean isUseHttp() {
        return useHttp;
    }

    public DnsOptionsBuilder toBuilder() {
        return new DnsOptionsBuilder(this);
    }

    @Override
    public String toString() {
        return "DnsOptions{" +
                "isUseLazyLoad=" + useLazyLoad +
                ", isRefreshHotDomainCache=" + refreshHotDomainCache +
                ", isOpenScope=" + openScope +
                ", userDefinedTTL=" + userDefinedTtl +
                ", domainBlackList=" + domainBlackList +
                ", domainHotList=" + domainHotList +
                ", httpTimeOut=" + httpTimeOut +
                ", sp=" + sp +
                ", httpRequest=" + httpRequest +
                ", requestWaitTime=" + requestWaitTime +
                ", requestRetryCount=" + requestRetryCount +
                ", isOpenMutiRequest=" + openMutiRequest +
                ", openScore=" + openScore +
                ", customSort=" + customSort +
                ", isMergeLocalDNS=" + mergeLocalDns +
                ", mergeLocalRegexValue='" + mergeLocalRegexValue + '\'' +
                ", isOpenIpv6Request=" + openIpv6Request +
                ", isFilterBlackListWithRegular=" + filterBlackListWithRegular +
                ", blackListRegexValueSet=" + blackListRegexValueSet +
                ", blackListPatternSet=" + blackListPatterns +
                ", isRefreshExpiringCache=" + refreshExpiringCache +
                ", isUseHttp=" + useHttp +
                ", productKey='" + productKey + '\'' +
                ", customHttpDnsHost='" + customHttpDnsHost + '\'' +
                '}';
    }

    /**
     * Returns a fresh set holding the same LazyValue objects, or null when no patterns were built;
     * callers may change the set without affecting this instance.
     */
    public Set<LazyValue<Pattern>> getBlackListPatterns() {
        return blackListPatterns == null ? null : new HashSet<>(blackListPatterns);
    }

    /**
     * Returns a new list per call, so callers cannot change the configured black list through it.
     */
    public List<String> getDomainBlackList() {
        return domainBlackList == null ? null : new ArrayList<>(domainBlackList);
    }

    /**
     * buildBlackListPatterns must run after blackListRegexValueSet is assigned, since it reads
     * that field.
     */
    private DnsOptions(DnsOptionsBuilder builder) {

        useLazyLoad = builder.useLazyLoad;
        refreshHotDomainCache = builder.refreshHotDomainCache;
        openScope = builder.openScope;
        userDefinedTtl = builder.userDefinedTtl;

        domainBlackList = builder.domainBlackList;
        domainHotList = builder.domainHotList;

        httpTimeOut = builder.httpTimeOut;

        sp = builder.sp;

        httpRequest = builder.httpRequest;

        requestWaitTime = builder.requestWaitTime;
        requestRetryCount = builder.requestRetryCount;
        openMutiRequest = builder.openMutiRequest;
        openScore = builder.openScore;

        customSort = builder.customSort;

        mergeLocalDns = builder.mergeLocalDns;
        mergeLocalRegexValue = builder.mergeLocalRegexValue;

        openIpv6Request = builder.openIpv6Request;

        filterBlackListWithRegular = builder.filterBlackListWithRegular;
        blackListRegexValueSet = builder.blackListRegexValueSet;
        buildBlackListPatterns();

        refreshExpiringCache = builder.refreshExpiringCache;
        useHttp = builder.useHttp;
        productKey = builder.productKey;
        customHttpDnsHost = builder.customHttpDnsHost;
    }

    private void buildBlackListPatterns() {
        // Built in a local set and assigned only at the end, so the field stays null on the early
        // returns.
        final Set<LazyValue<Pattern>> patternSet = new HashSet<>();
        if (blackListRegexValueSet == null) {
            return;
        }
        // Iterates a snapshot of the set, which the builder may still hold.
        final Set<String> regexes = new HashSet<>(blackListRegexValueSet);
        if (regexes.isEmpty()) {
            return;
        }

        for (final String regex : regexes) {
            // lazy to compile the regex string
            patternSet.add(new LazyValue<>(new ResultSupplier<Pattern>() {
                @Override
                public Pattern call() {
                    Pattern pattern = null;
                    try {
                        // Runs on the first get, not during construction. An invalid regex is
                        // logged and yields null, which isDomainFilteredByRegex skips with
                        // continue.
                        pattern = Pattern.compile(regex);
                    } catch (Exception e) {
                        HttpDnsLog.error("[DnsOptions]createBlackListPattern error : " + e.getMessage());
                    }
                    return pattern;
                }
            }));
        }

        this.blackListPatterns = new HashSet<>(patternSet);
    }

}
