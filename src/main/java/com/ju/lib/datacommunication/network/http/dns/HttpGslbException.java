/*
 * Carries a failed host lookup: either one exception from preparing the request or a list of
 * per-server GslbException failures, plus a Status that callers set after construction. Each
 * constructor fills only one of prepareException and gslbExceptions, so the other stays null.
 * setStatus returns the same object, so a caller can build and tag the exception in one
 * expression. Every toString prints all fields, including nested exceptions and lists, and ends
 * with the Throwable text.
 */
package com.ju.lib.datacommunication.network.http.dns;

import com.ju.lib.datacommunication.annotation.JuMethodAnnotation;

import java.util.List;

public class HttpGslbException extends Exception {
    private String parsedHost;
    private Exception prepareException;
    private List<GslbException> gslbExceptions;

    /**
     * Neither constructor takes a status, so it stays Invalid unless setStatus is called.
     */
    private Status status = Status.Invalid;

    @JuMethodAnnotation
    public Status getStatus() {
        return status;
    }

    @JuMethodAnnotation
    public HttpGslbException setStatus(Status status) {
        this.status = status;

        return this;
    }

    @Override
    public String toString() {
        // super.toString() adds the Throwable text, which here is just the class name because no
        // constructor sets a message.
        return "HttpGslbException{" +
                "parsedHost='" + parsedHost + '\'' +
                ", prepareException=" + prepareException +
                ", gslbExceptions=" + gslbExceptions +
                ", mStatus=" + status +
                "} " + super.toString();
    }

    /**
     * Each constant pairs a numeric index with a label, and only toString reads them: Success
     * prints as Status{index=0, des='Success'}.
     */
    public enum Status {
        Invalid(-1, "Invalid"),
        Success(0, "Success"),
        NetworkNotConnected(1, "NetworkNotConnected"),
        Frozen(2, "Frozen"),
        ParsedListInvalid(3, "ParsedListInvalid"),
        ParsedListUnsupported(4, "ParsedListUnsupported"),
        RequestParamError(5, "RequestParamError"),

        Other(6, "Other")
        ;

        private final String des;
        private final int index;
        Status(int index, String des){
            this.index = index;
            this.des = des;
        }

        @Override
        public String toString() {
            return "Status{" +
                    "index=" + index +
                    ", des='" + des + '\'' +
                    '}';
        }

    }

    /**
     * Used when the lookup failed before any server was queried; the cause is kept in
     * prepareException and not passed to Exception.
     */
    public HttpGslbException(String parsedHost, Exception p) {
        this.parsedHost = parsedHost;
        this.prepareException = p;
    }

    /**
     * Used when servers were queried; the list is stored by reference and holds one entry per
     * failed server.
     */
    public HttpGslbException(String parsedHost, List<GslbException> en) {
        this.parsedHost = parsedHost;
        this.gslbExceptions = en;
    }

    /**
     * Records one server's answer: the server, the host asked for, a result flag, an error code
     * and message, and the cause. The constructor always overwrites the -1 default on errorCode.
     * The cause goes into the throwable field rather than to Exception, so getCause() returns
     * null.
     */
    public static class GslbException extends Exception{
        public String errorMessage;
        public Throwable throwable;
        public String gslbHost;
        public String host;
        public boolean result;
        public int errorCode = -1;

        public GslbException(String gslbHost, String host, boolean result, int errorCode , String errorMessage, Throwable t) {
            this.gslbHost = gslbHost;
            this.host = host;
            this.result = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.throwable = t;
        }

        @Override
        public String toString() {
            return "GslbException{" +
                    "gslbHost='" + gslbHost + '\'' +
                    ", host='" + host + '\'' +
                    ", result=" + result +
                    ", errorCode=" + errorCode +
                    ", errorMessage='" + errorMessage + '\'' +
                    ", throwable=" + throwable +
                    "} " + super.toString();
        }
    }


}
