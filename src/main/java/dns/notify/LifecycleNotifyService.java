/*
 * Extends the service-keeper controller so that its bind, unbind, disconnect and error events also
 * reach an optional IpcCallback. Each override runs the base behavior first, then the listener,
 * and skips a null listener.
 */
package dns.notify;

import android.content.Context;

import app.service.controller.ServiceKeeperController;
import ipc.callback.IpcCallback;

public class LifecycleNotifyService extends ServiceKeeperController {


    private IpcCallback listener;

    public LifecycleNotifyService(Context context, String scopeId) {
        super(context, scopeId);
    }

    /**
     * Can be replaced at any time; later events go only to the newest listener.
     */
    public void setListener(IpcCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onBind() {
        super.onBind();
        if (listener != null) {
            listener.onBind();
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        if (listener != null) {
            listener.onUnbind();
        }
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
        if (listener != null) {
            listener.onDisconnect();
        }
    }

    @Override
    public void onError() {
        super.onError();
        if (listener != null) {
            listener.onError();
        }
    }
}
