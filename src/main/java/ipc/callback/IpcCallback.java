/*
 * Callback contract for binding, unbinding, disconnection and error events; no event data is
 * passed.
 */
package ipc.callback;

public interface IpcCallback {
    void onBind();
    void onUnbind();

    void onDisconnect();
    void onError();
}
