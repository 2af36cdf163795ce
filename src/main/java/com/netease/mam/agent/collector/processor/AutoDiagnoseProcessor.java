/*
 * Starts a network diagnosis for the final hop of a request when that hop failed. The redirection
 * chain is followed to its last state. That state's URL host, server IP and proxy use build the
 * diagnosis target, whose address is stored back on the state before the diagnosis manager is
 * called.
 */
package com.netease.mam.agent.collector.processor;

import com.netease.mam.agent.netdiagno.AutoDiagnoManager;
import com.netease.mam.agent.netdiagno.DiagnoTarget;
import com.netease.mam.agent.tracer.LibraryProxy;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class AutoDiagnoseProcessor implements TransactionProcessor {
    private void diagnoseOnError(TransactionState transactionState) {
        while (transactionState.getRedirectionState() != null) {
            transactionState = transactionState.getRedirectionState();
        }
        try {
            // && binds tighter than ||, so a nonzero error code counts only when the network value
            // is also nonzero, while a 404 status qualifies on its own.
            if (transactionState.getErrorCode() != 0 && transactionState.getNetwork() != 0
                    || transactionState.getStatusCode() == 404) {
                DiagnoTarget target = new DiagnoTarget(new URL(transactionState.getUrl()).getHost(), transactionState.getServerIP(),
                        transactionState.getLibraryProxy() != LibraryProxy.NO_PROXY.ordinal());
                transactionState.setDiagnoseTarget(target.getAddress());
                AutoDiagnoManager.autoDiagno(target);
            }
        } catch (MalformedURLException e) {
            Logger.error("auto diagno failed : " + e.getMessage());
        }
    }

    @Override
    public TransactionState process(TransactionState transactionState) {
        diagnoseOnError(transactionState);
        return transactionState;
    }
}
