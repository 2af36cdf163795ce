/*
 * init creates an IpcClientService and hands it to the execute method of the controller from
 * ResultNotifyService. destroy hands it to that controller's post method and does nothing if init
 * never ran.
 */
package dns.notify;

import net.calnovan.HttpDnsIpc;
import ipc.client.IpcClientService;

public class ResultNotifyChannel {

    private IpcClientService channel;

    public void destroy() throws Exception {
        if (channel != null) {
            ResultNotifyService.getInstance().getManager().post(channel);
        }
    }

    public void init() throws Exception {
        channel = new IpcClientService(HttpDnsIpc.IpcObservables.ipcLock);
        ResultNotifyService.getInstance().getManager().execute(channel);
    }
}
