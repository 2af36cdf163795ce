/*
 * Decides for each transaction whether its record may be dropped, and sets count fields before
 * doing so. process rejects states with an empty URL, sets the count fields, runs the check, and
 * then remembers whether this request failed so the next call can see it. The check can only clear
 * the allow-lose flag; when no rule applies, the flag keeps whatever value the state already had.
 */
package com.netease.mam.agent.collector.processor;

import android.text.TextUtils;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.config.user.UserConfig;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.Logger;

/**
 * 是否允许丢失该resource
 */
public class AllowLoseProcessor implements TransactionProcessor {

    private static final String TAG = "c";

    /**
     * Error result of the previous process call on this instance. Calls therefore depend on their
     * order, and a shared instance carries this value from one request to the next.
     */
    private boolean lastRequestError = false;

    /**
     * Rules are tried in order, and the first that fits clears the flag: a white-listed user, the
     * config's white user list, recovery after a failed request, or a failed current request.
     */
    private void checkAllowLose(TransactionState ts) {

        AgentConfig config = MamAgent.get().getConfig();
        UserConfig userConfig = config.getUserConfig();
        boolean whiteUser = userConfig != null ? userConfig.isWhiteListUser() : false;

        if (whiteUser) {
            Logger.debug("[" + TAG + "] checkAllowLose isWhiteListUser: setAllowLose is false");
            ts.setAllowLose(false);
            return;
        }

        boolean whiteUserList = config.getWhiteUserList();

        if (whiteUserList) {
            Logger.debug("[" + TAG + "] checkAllowLose in WhiteUserList: setAllowLose is false");
            ts.setAllowLose(false);
            return;
        }

        boolean error = ts.isError();

        // Example: the previous call failed and this one succeeded, so the first success after a
        // failure is kept.
        if (lastRequestError && !error) {
            Logger.debug("[" + TAG + "] checkAllowLose isLastRequestError && !isCurrentRequestError: " +
                 "setAllowLose is false");
            ts.setAllowLose(false);
            return;
        }

        if (error) {
            Logger.debug("[" + TAG + "] checkAllowLose isCurrentRequestError: setAllowLose is false");
            ts.setAllowLose(false);
        }

    }

    @Override
    public TransactionState process(TransactionState transactionState) {

        String reportUrl = transactionState.getUrl();
        // An empty or null URL returns null without touching the counters or lastRequestError.
        if (TextUtils.isEmpty(reportUrl)) {
            return null;
        }
        transactionState.setTotalOfAllCount(1);
        if (transactionState.getTotalDnsTime() > 0) {
            transactionState.setTotalDnsOfExclusiveZero(1);
        }
        // A failing check is only logged; the counters are already set, and lastRequestError is
        // still updated below.
        try {
            checkAllowLose(transactionState);
        } catch (Exception e) {
            Logger.debug("[" + TAG + "]process error: " + e.getMessage());
        }
        lastRequestError = transactionState.isError();

        return transactionState;

    }

}
