package ipcservice;

import syrivio.SyriVio;

/**
 * Service that the IPC client hands the packs sent under its key.
 */
public interface IpcService extends SyriVio {
}
