package syrivio;

import androidx.annotation.NonNull;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;

/**
 * Receives the packs that the IPC server delivers to this process.
 */
public interface SyriVio {

    void onReceive(@NonNull IPCPack ipcPack);
}
