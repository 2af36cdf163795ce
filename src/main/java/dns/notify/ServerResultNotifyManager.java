/*
 * Carries DNSServer records between processes over one IPC channel. Each received record is saved
 * in ServerCache, and server requests on the request-side HttpDnsManager are enabled only when
 * that save reports success. init creates the channel and hands it to the shared controller,
 * notifyServer sends on it, and destroy hands it to the controller's post method.
 */
package dns.notify;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;
import com.netease.httpdns.provider.dal.model.DNSServer;

import dns.cache.ServerCache;
import net.calnovan.HttpDnsIpc;
import ipc.observable.IpcObservable;
import ipc.observable.subscriber.IpcSubscriber;

public class ServerResultNotifyManager {
    private IpcObservable<DNSServer> serverResultChannel;

    private void triggerRequest(DNSServer dnsServer) {
        // A false result from the save leaves server requests as they were.
        if (ServerCache.getInstance().saveDnsServer(dnsServer)) {
            com.netease.httpdns.request.HttpDnsManager.getInstance().enableServerRequest();
        }
    }

    public void notifyServer(DNSServer dnsServer) {
        // Does nothing until init has created the channel.
        if (serverResultChannel != null) {
            serverResultChannel.send(dnsServer);
        }
    }

    public void init() throws Exception {
        serverResultChannel = new IpcObservable<>(HttpDnsIpc.IpcObservables.serverAddressObservable);
        serverResultChannel.subscribe(new IpcSubscriber<DNSServer>() {
            @Override
            public void onReceive(DNSServer dnsServer, IPCRoute route) {
                if (HttpDnsIpc.logger.isDebugEnabled()) {
                    HttpDnsIpc.logger.info("[ServerResultNotifyManager]onReceive");
                }
                triggerRequest(dnsServer);
            }
        });
        ResultNotifyService.getInstance().getManager().execute(serverResultChannel);
    }

    public void destroy() throws Exception {
        if (serverResultChannel != null) {
            ResultNotifyService.getInstance().getManager().post(serverResultChannel);
        }
    }
}
