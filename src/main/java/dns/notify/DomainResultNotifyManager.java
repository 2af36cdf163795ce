/*
 * Runs two IPC channels that share domain results and domain requests between processes. Results
 * received on the first channel are added to this process's DomainCache. Requests received on the
 * second are resolved only in the UI process. init must run before the notify methods, which do
 * nothing until then. Each channel is handed to the execute method of the controller from
 * ResultNotifyService, and destroy hands it to that controller's post method.
 */
package dns.notify;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.IPCDomainRequest;

import app.httpdns.HttpDnsManager;
import dns.cache.DomainCache;
import net.calnovan.HttpDnsIpc;
import net.calnovan.ProcessUtils;
import ipc.observable.IpcObservable;
import ipc.observable.subscriber.IpcSubscriber;

public class DomainResultNotifyManager {

    private IpcObservable<DomainInfo> domainResultChannel;
    private IpcObservable<IPCDomainRequest> domainRequestChannel;


    /**
     * Does nothing until init has created the channel.
     */
    public void notifyDomainResult(DomainInfo info) {
        if (domainResultChannel != null) {
            domainResultChannel.send(info);
        }
    }

    public void init() throws Exception {
        domainResultChannel = new IpcObservable<>(HttpDnsIpc.IpcObservables.domainInfoObservable);
        domainResultChannel.subscribe(new IpcSubscriber<DomainInfo>() {
            @Override
            public void onReceive(DomainInfo domainInfo, IPCRoute route) {
                if (HttpDnsIpc.logger.isDebugEnabled()) {
                    HttpDnsIpc.logger.info("[DomainResultNotifyManager]domainResultNotifyService onReceive");
                }
                // Each receiving process stores the result in its own DomainCache.
                DomainCache.getInstance().addDomainInfo(domainInfo);
            }
        });
        ResultNotifyService.getInstance().getManager().execute(domainResultChannel);

        domainRequestChannel = new IpcObservable<IPCDomainRequest>(HttpDnsIpc.IpcObservables.domainRequestObservable);
        domainRequestChannel.subscribe(new IpcSubscriber<IPCDomainRequest>() {
            @Override
            public void onReceive(IPCDomainRequest ipcDomainRequest, IPCRoute route) {
                // Domain requests are only resolved in the UI process
                if (!ProcessUtils.isUIProcess()) {
                    if (HttpDnsIpc.logger.isDebugEnabled()) {
                        HttpDnsIpc.logger.info("[DomainResultNotifyManager]domainRequestNotifyService , not ui process");
                    }
                    return;
                } else {
                    if (HttpDnsIpc.logger.isDebugEnabled()) {
                        HttpDnsIpc.logger.info("[DomainResultNotifyManager]domainRequestNotifyService , receive on ui process");
                    }
                }
                // A null request is ignored. Otherwise resolution of its domains is started with a
                // null second argument, and this handler does not wait for it.
                if (ipcDomainRequest != null) {
                    HttpDnsManager.getInstance().resolveDomainsAsync(ipcDomainRequest.getDomains(), null);
                }
            }
        });
        ResultNotifyService.getInstance().getManager().execute(domainRequestChannel);
    }

    public void notifyDomainRequest(IPCDomainRequest request) {
        if (domainRequestChannel != null) {
            domainRequestChannel.send(request);
        }
    }

    /**
     * Only channels that init created are handed to post, so calling this before init does
     * nothing.
     */
    public void destroy() throws Exception {
        if (domainResultChannel != null) {
            ResultNotifyService.getInstance().getManager().post(domainResultChannel);
        }
        if (domainRequestChannel != null) {
            ResultNotifyService.getInstance().getManager().post(domainRequestChannel);
        }
    }
}
