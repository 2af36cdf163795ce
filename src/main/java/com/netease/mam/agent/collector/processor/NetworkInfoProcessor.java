/*
 * Copies the device's network type, unknown-network flag and operator onto a request's state and,
 * through recursion, onto each state in its redirection chain. All hops get the same values, read
 * at processing time.
 */
package com.netease.mam.agent.collector.processor;

import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.NetworkUtils;

public class NetworkInfoProcessor implements TransactionProcessor{

    private void copyNetworkInfo(TransactionState transactionState){
        transactionState.setNetwork(NetworkUtils.getNetworkType());
        transactionState.setUnknownNetwork(NetworkUtils.getUnknownNetwork());
        transactionState.setOperator(NetworkUtils.getOperator());
        if(transactionState.getRedirectionState() != null){
            copyNetworkInfo(transactionState.getRedirectionState());
        }
    }

    @Override
    public TransactionState process(TransactionState transactionState) {
        copyNetworkInfo(transactionState);
        return transactionState;
    }
}
