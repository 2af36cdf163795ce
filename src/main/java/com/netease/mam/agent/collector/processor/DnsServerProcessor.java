/*
 * Attaches the device's DNS server list, read at processing time, to the final state of a
 * request's redirection chain.
 */
package com.netease.mam.agent.collector.processor;

import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.DnsServerUtils;

public class DnsServerProcessor implements TransactionProcessor{

    // sets the dns server on the last state of the redirection chain
    private void setDnsServerFromNetwork(TransactionState transactionState){
        while (transactionState.getRedirectionState() != null){
            transactionState = transactionState.getRedirectionState();
        }
        // A network value of 0 leaves the DNS server unset.
        if(transactionState.getNetwork() == 0){
            return;
        }

        transactionState.setDnsServer(DnsServerUtils.getDnsServers());

    }

    @Override
    public TransactionState process(TransactionState transactionState) {

        setDnsServerFromNetwork(transactionState);

        return transactionState;
    }
}
