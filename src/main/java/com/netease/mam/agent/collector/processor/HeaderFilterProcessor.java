/*
 * Strips headers from the recorded request and response header maps of a request and of every
 * state in its redirection chain. Headers named in the configured block list are removed from both
 * maps. For states that pass the condition below, each remaining header is also checked against
 * the config's per-URL filter, except for a fixed set of exempt names. The maps are changed in
 * place.
 */
package com.netease.mam.agent.collector.processor;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.tracer.TransactionState;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HeaderFilterProcessor implements TransactionProcessor{

    /**
     * Matched exactly and case-sensitively by isExemptHeader. These names survive the per-URL
     * filter but not the block list.
     */
    private static final String[] EXEMPT_HEADERS = {
            "cdn-user-ip",
            "cdn-ip",
            "cdn-source",
            "X-From-Src",
            "X-NAPM-RETRY",
            "host"
    };
    private AgentConfig config;

    public HeaderFilterProcessor(){
        // The config is read once here, so MamAgent must already hold a config when this processor
        // is built.
        this.config = MamAgent.get().getConfig();
    }

    private void filterBlockedHeaders(Map<String, String> headers){
        List<String> shouldFilterHeaderList = config.getShouldFilterHeaderList();
        if(shouldFilterHeaderList == null || shouldFilterHeaderList.isEmpty()
                || headers == null || headers.isEmpty()){
            return;
        }
        for(Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator(); iterator.hasNext(); ){
            Map.Entry<String, String> header = iterator.next();
            // Uses List.contains, so a header key must equal a listed name exactly, including
            // case.
            if(shouldFilterHeaderList.contains(header.getKey())){
                // Removing through the iterator is what allows deletion while walking the entry
                // set without a ConcurrentModificationException.
                iterator.remove();
            }
        }

    }

    private void filterStateHeaders(TransactionState transactionState){
        filterBlockedHeaders(transactionState.getRequestHeaders());
        filterBlockedHeaders(transactionState.getResponseHeaders());

        // The URL filter runs when there is no error code, or when the status is below 300 even if
        // there is an error code.
        if (transactionState.getErrorCode() == 0 || transactionState.getStatusCode() < 300) {
            filterUrlHeaders(transactionState.getUrl(), transactionState.getRequestHeaders());
            filterUrlHeaders(transactionState.getUrl(), transactionState.getResponseHeaders());
        }

        if(transactionState.getRedirectionState() != null){
            // Recursion lets each redirect hop be filtered against its own URL.
            filterStateHeaders(transactionState.getRedirectionState());
        }
    }

    @Override
    public TransactionState process(TransactionState transactionState) {
        filterStateHeaders(transactionState);
        return transactionState;
    }

    private void filterUrlHeaders(String actualUrl, Map<String, String> headers){
        for(Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator(); iterator.hasNext(); ){
            Map.Entry<String, String> header = iterator.next();
            if(isExemptHeader(header.getKey())){
                continue;
            }
            // A header that fails the check for this URL is removed.
            if(!config.passFilter(actualUrl, header.getKey())){
                iterator.remove();
            }
        }
    }

    private boolean isExemptHeader(String header) {
        for (String exemptHeader: EXEMPT_HEADERS) {
            if (header != null && header.equals(exemptHeader)) {
                return true;
            }
        }
        return false;
    }

}
