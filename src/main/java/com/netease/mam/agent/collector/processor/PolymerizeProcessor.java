/*
 * Routes each processed request either straight to the data collector or into a shared aggregation
 * cache. States that may not be dropped are saved directly and returned. The rest get a cache key,
 * which is stored on the state and used to put it into RequestCounter, after which null is
 * returned. The key depends on whether the report URL fully matches one of the product config's
 * aggregation patterns.
 */
package com.netease.mam.agent.collector.processor;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.collector.DataCollector;
import com.netease.mam.agent.config.product.ProductConfig;
import com.netease.mam.agent.tracer.RequestCounter;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.Logger;

import app.kit.common.core.lazy.LazyValue;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 是否需要聚合该resource
 * 如果需要，则保存到聚合的缓存中；若不需要，则直接保存
 */
public class PolymerizeProcessor implements TransactionProcessor {

    private static final String TAG = "i";

    /**
     * Patterns are compiled lazily through LazyValue. Null entries and null patterns are skipped,
     * and the first full match wins. A missing product config or an empty rule set means no match.
     */
    private boolean isMatchPolymerizeRule(String url) {

        ProductConfig productConfig = MamAgent.get().getConfig().getProductConfig();
        if (productConfig == null) {
            Logger.debug("[" + TAG + "] isMatchPolymerizeRule false: productConfig is empty");
            return false;
        }

        Set<LazyValue<Pattern>> polymerizeRuleSet = productConfig.getPolymerizeRulePatternSet();

        if (polymerizeRuleSet == null || polymerizeRuleSet.isEmpty()) {
            Logger.debug("[" + TAG + "] isMatchPolymerizeRule false: polymerizeRuleSet == null || polymerizeRuleSet.isEmpty()");
            return false;
        }

        for (LazyValue<Pattern> pp : polymerizeRuleSet) {
            if (pp == null) {
                Logger.debug("[" + TAG + "] isMatchPolymerizeRule false: rule == null");
                continue;
            }
            Pattern rule = pp.get();
            if (rule == null) {
                continue;
            }
            // matches() needs the whole URL to fit the pattern; a pattern that fits only part of
            // it does not count.
            Matcher matcher = rule.matcher(url);
            if (matcher.matches()) {
                Logger.debug("[" + TAG + "] isMatchPolymerizeRule url: " + url + "; rule: " + rule);
                return true;
            }
        }
        return false;

    }

    //允许聚合时放到聚合队列中，并且返回null
    @Override
    public TransactionState process(TransactionState transactionState) {

        String reportUrl = transactionState.getReportUrl();
        // AllowLoseProcessor clears this flag for white-listed users and for failed or
        // just-recovered requests, so those requests take this path.
        if (!transactionState.isAllowLose()) {
            Logger.debug("[" + TAG + "] process, url = " + reportUrl + " 不允许聚合，直接保存");
            DataCollector.getInstance().addTransaction(transactionState);
            return transactionState;
        }

        // Default key for unmatched URLs; it stays in place if rule matching throws.
        String key = transactionState.getCacheKeyNotMatchPolymerize();
        try {
            if (isMatchPolymerizeRule(reportUrl)) {
                key = transactionState.getCacheKeyMatchPolymerize();
            }
        } catch (Exception e) {
            Logger.debug("[" + TAG + "] process error: " +e.getMessage());
        }

        transactionState.setPolymerizeKey(key);

        Logger.debug("[" + TAG + "] process 聚合, url = " + reportUrl + " ，key = " +
            key);

        RequestCounter.getInstance().put(key, transactionState);

        return null;

    }

}
