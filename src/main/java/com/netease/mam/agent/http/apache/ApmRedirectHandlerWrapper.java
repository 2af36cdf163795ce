/*
 * Wraps an Apache RedirectHandler and returns its decisions unchanged. When the wrapped handler
 * approves a 301 or 302 redirect, it closes the current trace with the end time, status, byte
 * count from Content-Length and redirect read end. It then starts a new fetch trace for the
 * Location URL and carries over the proxy flag from the current thread's state.
 */
package com.netease.mam.agent.http.apache;

import com.netease.mam.agent.tracer.ThreadLocalVar;
import com.netease.mam.agent.tracer.Tracer;
import com.netease.mam.agent.util.Logger;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 拦截HTTP 301 和 302 创建微量事件
 */
public class ApmRedirectHandlerWrapper implements RedirectHandler {
    private RedirectHandler handler;
    public ApmRedirectHandlerWrapper(RedirectHandler handler) {
        this.handler = handler;
    }
    
    private String getLocationURL(HttpResponse response){
        // Returns an empty string when the response has no Location header, so the traced URL is
        // never null.
        Header locatedURLHeader = response.getFirstHeader("location");
        if (locatedURLHeader == null){
            return "";
        }
        else {
            return locatedURLHeader.getValue();
        }
    }

    private boolean  initResponseInfo(HttpResponse response) {
        Tracer.responseEnd();
        Tracer.status(response.getStatusLine().getStatusCode());

        // The proxy flag is read from the current thread's state before a new fetch is started, so
        // the redirected request inherits it.
        boolean proxy = false;

        if(ThreadLocalVar.state() != null){
            proxy = ThreadLocalVar.state().isWifiProxy();
        }

        Header[] contentLengthHeaders = response.getHeaders("Content-Length");
        if (contentLengthHeaders != null && contentLengthHeaders.length > 0) {
            try {
                // Only the first Content-Length header is used; a non-numeric value is ignored and
                // no byte count is recorded.
                Tracer.bytesReceived(Long.parseLong(contentLengthHeaders[0].getValue()));
            } catch (NumberFormatException e) {

            }
        }

        Tracer.redirectReadEnd();
        return proxy;
    }

    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context)
            throws ProtocolException {
        return handler.getLocationURI(response, context);
    }

    @Override
    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        boolean isRedirect = handler.isRedirectRequested(response, context);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
            // Other redirect codes such as 303 or 307 are not traced, and a 301 or 302 that the
            // wrapped handler declines is only logged.
            if (isRedirect) {
                boolean proxy = initResponseInfo(response);
                Tracer.fetchStart(0, "apache");
                Tracer.url(getLocationURL(response));
                Tracer.proxy(proxy);
            }
            Logger.debug("ApmRedirectHandlerWrapper apache isRedirectRequested is redirect");
        }
        
        return isRedirect;
    }
}
