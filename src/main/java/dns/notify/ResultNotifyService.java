/*
 * Singleton that owns the server, domain and config notifiers and one lazily built
 * LifecycleNotifyService, which serves as their shared controller. start first tears down earlier
 * state, then sets the lifecycle callback, initializes the controller, and creates and initializes
 * the three notifiers. Each notify method forwards only when its notifier and argument are both
 * non-null, so calls made before start are dropped. destroy releases the notifiers and the
 * controller and logs any failure instead of throwing.
 */
package dns.notify;

import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.IPCDomainRequest;
import com.netease.httpdns.provider.dal.model.DNSServer;

import app.httpdns.HttpDnsManager;
import net.calnovan.HttpDnsIpc;
import app.function.ResultSupplier;
import app.kit.common.core.lazy.LazyValue;
import app.service.controller.ServiceController;
import ipc.callback.IpcCallback;
import app.util.ObjectUtils;

public class ResultNotifyService {
    private ServerResultNotifyManager serverNotifier;
    private DomainResultNotifyManager domainNotifier;
    private ResultNotifyChannel configNotifier;

    private static ResultNotifyService instance;
    /**
     * Built on first use from HttpDnsManager's application context, so that context must be
     * available by then.
     */
    private static LazyValue<LifecycleNotifyService> managerCache = new LazyValue<>(new ResultSupplier<LifecycleNotifyService>() {
        @Override
        public LifecycleNotifyService call() {
            return new LifecycleNotifyService(HttpDnsManager.getInstance().getContext().getApplicationContext(), "SCOPE_UNIQUE_ID_HTTP_DNS_SDK");
        }
    });

    /**
     * Creates the instance on first call, locking only while it is still null.
     */
    public static ResultNotifyService getInstance() {
        if (instance == null) {
            synchronized (ResultNotifyService.class) {
                if (instance == null) {
                    instance = new ResultNotifyService();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        try {
            if (serverNotifier != null) {
                serverNotifier.destroy();
            }
            if (domainNotifier != null) {
                domainNotifier.destroy();
            }
            if (configNotifier != null) {
                configNotifier.destroy();
            }
            // Runs even when no notifier exists yet, so on the first start this line is what first
            // builds the controller.
            managerCache.get().destroy();
        } catch (Exception e) {
            HttpDnsIpc.logger.error("[ResultNotifyService]destroy error : " + e.getMessage());
        }
    }

    public ServiceController getManager() {
        return managerCache.get();
    }

    public void notifyDomainResult(DomainInfo domainInfo) {
        if (ObjectUtils.allNonNull(domainNotifier, domainInfo)) {
            domainNotifier.notifyDomainResult(domainInfo);
        }
    }

    public void notifyServerResult(DNSServer dnsServer) {
        if (ObjectUtils.allNonNull(serverNotifier, dnsServer)) {
            serverNotifier.notifyServer(dnsServer);
        }
    }

    public void notifyDomainRequest(IPCDomainRequest request) {
        if (ObjectUtils.allNonNull(domainNotifier, request)) {
            domainNotifier.notifyDomainRequest(request);
        }
    }

    public void start(IpcCallback callback) {
        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info("[ResultNotifyService]start");
        }
        // Tears down channels from any earlier start before new ones are created.
        destroy();
        LifecycleNotifyService serviceKeeper = managerCache.get();
        serviceKeeper.setListener(callback);
        serviceKeeper.init();
        serverNotifier = new ServerResultNotifyManager();
        domainNotifier = new DomainResultNotifyManager();
        configNotifier = new ResultNotifyChannel();
        // The inits run in order, so if one throws, the later ones are skipped. For example, if
        // serverNotifier.init throws, domainNotifier stays assigned with no channels, and its
        // notify calls do nothing.
        try {
            serverNotifier.init();
            domainNotifier.init();
            configNotifier.init();
        } catch (Exception e) {
            HttpDnsIpc.logger.error("[ResultNotifyService]start error : " + e.getMessage());
        }
    }
}
