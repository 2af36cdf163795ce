/*
 * Runs one outgoing RFCOMM connection on worker threads and reports everything to the given
 * Handler as messages: 1 on each state change, 2 with read bytes, 3 with a write result, 4 on
 * connect and 5 on failure or loss. connect2 starts a ConnectThread and sets state 2. On success,
 * onConnected swaps in a ConnectedThread and sets state 3, while failure or loss resets to state 0
 * through start2. The thread fields and the state are guarded by the client's monitor, and only
 * the thread currently stored in a field may report failure or loss.
 */
package com.netease.cloudmusic.iot.spp.link.rfcomm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.netease.cloudmusic.utils.IotLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class SppClient {
    private static final String TAG = "SppCommClient";
    private static final UUID SPP_UUID = UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");
    private static final UUID SECURE_UUID = UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");
    private static final UUID INSECURE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler handler;
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private AcceptThread secureThread;
    private ConnectedThread connectedThread;
    /**
     * Set to 0 by start2 or stop, to 2 while a connect attempt runs, and to 3 once connected; read
     * and written only under the monitor.
     */
    private int state;
    private final BluetoothAdapter adapter;

    public SppClient(Handler handler) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        state = 0;

        this.handler = handler;
    }

    /**
     * On the connect thread's own failure paths this still matches, since run clears connectThread
     * only after connect succeeds.
     */
    private synchronized void connectionFailed() {
        if (connectThread != Thread.currentThread()) {
            return;
        }
        Message msg = handler.obtainMessage(5);
        handler.sendMessage(msg);
        start2();
    }

    /**
     * Here start2 is called from the connected thread itself, so it cancels this very thread too,
     * closing its socket a second time before run returns.
     */
    private synchronized void connectionLost() {
        if (connectedThread != Thread.currentThread()) {
            return;
        }
        Message msg = handler.obtainMessage(5);
        handler.sendMessage(msg);
        start2();
    }

    private synchronized void setState2(int state) {
        IotLogger.debug(TAG, "setState() " + this.state + " -> " + state);
        this.state = state;
        // Message 1 carries the new state in arg1; the previous state is only logged.
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * This method holds the monitor, and every result path of the new thread needs it, so state 2
     * is always set before that thread can move it to 0 or 3.
     */
    public synchronized void connect2(BluetoothDevice device, boolean secure) {
        IotLogger.recordDebug(TAG, "connect to: " + device);

        // A pending attempt is cancelled only in state 2, but an existing connection is always
        // torn down, so connecting again while connected drops the old link first.
        if (state == 2 && connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectThread = new ConnectThread(device, secure);
        connectThread.start();
        setState2(2);
    }

    /**
     * connectThread is normally already null here. The old connected thread's socket is closed
     * before the new thread starts, and message 4 is queued before the state becomes 3.
     */
    public synchronized void onConnected(BluetoothSocket socket, BluetoothDevice device, final String socketType) {
        IotLogger.recordDebug(TAG, "connected, Socket Type:" + socketType);
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        // accept threads are never created, so these fields stay null
        if (acceptThread != null) {
            throw null;
        }

        if (secureThread != null) {
            throw null;
        }

        connectedThread = new ConnectedThread(socket, socketType);
        connectedThread.start();

        Message msg = handler.obtainMessage(4);
        handler.sendMessage(msg);
        setState2(3);
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Resets to state 0 after a failure or loss; unlike stop, it does not check the accept-thread
     * fields.
     */
    public synchronized void start2() {
        IotLogger.debug(TAG, "start");

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState2(0);
    }

    public synchronized void stop() {
        IotLogger.debug(TAG, "stop");

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (acceptThread != null) {
            throw null;
        }

        if (secureThread != null) {
            throw null;
        }

        setState2(0);
    }

    /**
     * The thread reference is taken under the monitor, but the write runs outside it, so a
     * blocking write does not hold up connect or stop. In any state but 3 the bytes are dropped
     * and no message 3 is sent.
     */
    public void write(byte[] out) {
        ConnectedThread r;

        synchronized (this) {
            if(state != 3) {
                return;
            }
            r = connectedThread;
        }

        r.write(out);
    }

    private class AcceptThread extends Thread {
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;
        private String socketType;

        /**
         * The secure flag picks an authenticated socket or an insecure one, both on INSECURE_UUID;
         * if creation throws, socket stays null and run reports failure without trying to connect.
         */
        public ConnectThread(BluetoothDevice device, boolean secure) {
            this.device = device;
            this.socketType = secure?"Secure":"Insecure";
            BluetoothSocket tmp = null;
            try {
                if (secure) {
                    tmp = device.createRfcommSocketToServiceRecord(INSECURE_UUID);
                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord(INSECURE_UUID);
                }
            } catch (IOException e) {
                IotLogger.recordDebug(TAG, "Socket Type: " + this.socketType + "create() failed");
            }

            socket = tmp;
        }

        public void run() {
            IotLogger.recordDebug(TAG, "BEGIN mConnectThread SocketType:" + socketType);
            setName("ConnectThread" + socketType);
            // Discovery is cancelled first because an ongoing scan slows a connection attempt;
            // connect then blocks until it succeeds or throws.
            adapter.cancelDiscovery();

            try {
                if (socket != null) {
                    socket.connect();
                } else {
                    connectionFailed();
                    return;
                }
            } catch (IOException e) {
                IotLogger.recordDebug(TAG, "unable to connect() " + socketType + " socket during connection failure");
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e2) {
                    IotLogger.recordDebug(TAG, "unable to close() " + socketType + " socket during connection failure");
                }

                connectionFailed();
                return;
            }

            // Clearing the field under the monitor before onConnected matters: onConnected cancels
            // any stored connect thread, and cancelling this one would close the socket that just
            // connected.
            synchronized (SppClient.this) {
                connectThread = null;
            }

            onConnected(socket, device, socketType);
        }

        /**
         * Closing the socket makes a pending connect() throw; a thread that is no longer the
         * current connect thread does not report message 5 or reset to idle.
         */
        public void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                IotLogger.recordDebug(TAG, "close() of connect " + socketType + " socket failed");
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        /**
         * If either stream cannot be obtained, that field stays null and the error is only logged.
         */
        public ConnectedThread(BluetoothSocket socket, String socketType) {
            IotLogger.debug(TAG, "create ConnectedThread: " + socketType);
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                IotLogger.error(TAG, "temp sockets not created" + e.getMessage());
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        public void run() {
            IotLogger.info(TAG, "BEGIN mConnectedThread");

            // One 1024-byte buffer is reused for every read, so each chunk is copied into an
            // exact-size array before it is queued; a 300-byte read yields a 300-byte message 2
            // with arg1 of 300.
            byte[] buffer = new byte[1024];

            while(true) {
                try {
                    int bytes = inputStream.read(buffer);
                    byte[] sendBuffer = new byte[bytes];
                    System.arraycopy(buffer, 0, sendBuffer, 0, bytes);
                    handler.obtainMessage(2, bytes, -1, sendBuffer).sendToTarget();
                } catch (IOException e) {
                    IotLogger.recordDebug(TAG, "disconnected");
                    connectionLost();
                    return;
                }
            }
        }

        public void write(byte[] buffer) {
            try {
                outputStream.write(buffer);
                // Message 3 carries the written buffer on success and null on IOException;
                // ConnectedDevice turns these into its write listener's onConnected and
                // onDisconnected.
                handler.obtainMessage(3, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
                IotLogger.recordDebug(TAG, "Exception during write");
                handler.obtainMessage(3, -1, -1, null).sendToTarget();
            }
        }

        /**
         * Closing the socket makes the blocking read in run throw. That ends the thread; message 5
         * is sent only if it is still the current connected thread.
         */
        public void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                IotLogger.recordDebug(TAG, "close() of connect socket failed");
            }
        }
    }
}
