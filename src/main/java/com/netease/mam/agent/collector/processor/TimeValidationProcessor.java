/*
 * Rejects requests whose recorded phase timestamps run backwards. Each state in the redirection
 * chain is checked in order. The first faulty state has its JSON form reported as debug data and
 * its code returned, and process then returns null instead of the state. States with an error code
 * pass without a check.
 */
package com.netease.mam.agent.collector.processor;

import com.netease.mam.agent.collector.DataCollector;
import com.netease.mam.agent.debug.DebugData;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class TimeValidationProcessor implements TransactionProcessor{

    private static final int BAD_FETCH_START = 1;
    private static final int BAD_DNS_START = 2;
    private static final int BAD_DNS_END = 3;
    private static final int BAD_TCP_CONNECT_START = 4;
    private static final int BAD_TCP_CONNECT_END = 5;
    private static final int BAD_TCP_SEQUENCE = 6;
    private static final int BAD_RESERVED_7 = 7;
    private static final int BAD_REQUEST_START = 8;
    private static final int BAD_REQUEST_END = 9;
    private static final int BAD_FIRST_PACKAGE = 10;
    private static final int BAD_RESPONSE_END = 11;
    private static final int BAD_READ_END = 12;


    /**
     * Serialization failures are caught, and in that case nothing is reported.
     */
    private void reportDebugData(TransactionState state, String message){
        try {
            DebugData debugData = new DebugData(message, JsonUtil.toJson(state));
            DataCollector.getInstance().addDebugData(debugData);
        } catch (UnsupportedEncodingException e) {

        } catch (JSONException e) {
        }
    }

    /**
     * Stops at the first state with a nonzero code, so later hops are neither checked nor
     * reported.
     */
    private int validateTimeChain(TransactionState state){
        int errorCode = findTimeOrderError(state);
        if(errorCode != 0){
            reportDebugData(state, "bad time: " + errorCode);
            return errorCode;
        }
        if(state.getRedirectionState() != null){
            return validateTimeChain(state.getRedirectionState());
        }
        return errorCode;
    }

    /**
     * Walks the phases in order with a cursor that holds the latest recorded time. Each phase with
     * a positive time must not precede the cursor, and then it becomes the new cursor. Phases with
     * a time of 0 count as not recorded and are skipped.
     */
    private int findTimeOrderError(TransactionState state){
        if(state.getErrorCode() != 0){
            return 0;
        }

        long fetchStart = state.getFetchStartTime();
        // A missing fetch start fails every state that has no error code.
        if(state.getFetchStartTime() <= 0){
            return BAD_FETCH_START;
        }

        if(state.getDnsStartTime() > 0) {
            if(state.getDnsStartTime() < fetchStart){
                return BAD_DNS_START;
            }

            long dnsStart = state.getDnsStartTime();
            // Checked even when the end is 0, so a DNS start without an end fails with
            // BAD_DNS_END.
            if(state.getDnsEndTime() < dnsStart){
                return BAD_DNS_END;
            }
            // Example: fetch start 100, DNS from 105 to 120, TCP start 118. The cursor is 120
            // here, and 118 < 120, so the result is BAD_TCP_CONNECT_START.
            fetchStart = state.getDnsEndTime();
        }

        if(state.getTcpConnectStartTime() > 0){
            if(state.getTcpConnectStartTime() < fetchStart){
                return BAD_TCP_CONNECT_START;
            }
            fetchStart = state.getTcpConnectStartTime();
        }

        if(state.getTcpConnectEndTime() > 0){
            if(state.getTcpConnectEndTime() < fetchStart){
                return BAD_TCP_CONNECT_END;
            }
            fetchStart = state.getTcpConnectEndTime();
        }



        if(state.getRequestStartTime() > 0){
            if(state.getRequestStartTime() < fetchStart){
                return BAD_REQUEST_START;
            }
            fetchStart = state.getRequestStartTime();
        }


        if(state.getRequestEndTime() > 0){
            if(state.getRequestEndTime() < fetchStart){
                return BAD_REQUEST_END;
            }
            fetchStart = state.getRequestEndTime();
        }

        if(state.getFirstPackageTime() > 0){
            if(state.getFirstPackageTime() <fetchStart){
                return BAD_FIRST_PACKAGE;
            }
            fetchStart = state.getFirstPackageTime();
        }

        // The response end is compared to the cursor but does not move it.
        if(state.getResponseEndTime() > 0 && state.getResponseEndTime() < fetchStart){
            return BAD_RESPONSE_END;
        }

        // read end is checked against the response end only
        long responseEnd = state.getResponseEndTime();
        // When no response end is recorded, responseEnd is 0 and any positive read end passes.
        if(state.getReadEndTime() > 0 && state.getReadEndTime() < responseEnd){
            return BAD_READ_END;
        }

        return 0;
    }

    @Override
    public TransactionState process(TransactionState transactionState) {
        return validateTimeChain(transactionState) == 0 ? transactionState : null;
    }
}
