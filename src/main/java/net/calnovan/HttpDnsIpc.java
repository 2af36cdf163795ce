/*
 * Gathers the pieces that processes using HttpDns share. It holds a logger, which NetworkUtil and
 * ProcessUtils use to report errors, and keys for three typed observable channels (server entries,
 * domain info and domain requests). It also holds one key for a cross-process lock. The keys are
 * interface fields, so they are implicitly public static final and are built once when the
 * interface is initialised.
 */
package net.calnovan;

import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.IPCDomainRequest;
import com.netease.httpdns.provider.dal.model.DNSServer;
import ipc.client.IpcServiceKey;
import ipc.observable.IpcObservableServiceKey;
import app.log.TaggedLogger;

/**
 * 支持HttpDns跨进程访问的必要组件
 */
public class HttpDnsIpc {
    public static final TaggedLogger logger = new TaggedLogger();

    /**
     * Ipc Observable 定义
     */
    public interface IpcObservables {

        /**
         * DNS服务器列表变更消息
         */
        IpcObservableServiceKey<DNSServer> serverAddressObservable = new IpcObservableServiceKey<>("SUID_IPC_OBSERVABLE_SERVER_ADDRESS");

        /**
         * 域名解析结果变更消息
         */
        IpcObservableServiceKey<DomainInfo> domainInfoObservable = new IpcObservableServiceKey<>("SUID_IPC_OBSERVABLE_DOMAINN_INFO");

        /**
         * 子进程请求提交域名
         */
        IpcObservableServiceKey<IPCDomainRequest> domainRequestObservable = new IpcObservableServiceKey<>("SUID_IPC_OBSERVABLE_DOMAIN_REQUEST");

		/**
		 * 进程间互斥访问的锁
		 */
		IpcServiceKey ipcLock = new IpcServiceKey("HTTP_DNS_IPC_LOCK");
    }
}
