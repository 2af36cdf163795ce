/*
 * Callback for a lookup: onResult gets the resolved addresses for a host, and onError gets the
 * HttpGslbException when it fails.
 */
package com.ju.lib.datacommunication.network.http.dns;

import com.ju.lib.datacommunication.annotation.JuMethodAnnotation;

import java.net.InetAddress;
import java.util.List;

public interface IGSLBListener {
    @JuMethodAnnotation
    void onResult(String channel, String host, List<InetAddress> ips, Object... signed);
    @JuMethodAnnotation
    void onError(HttpGslbException e);
}
