/*
 * Wraps one remote Bluetooth device and its SppClient, turning the client's handler messages into
 * callbacks. Connect and disconnect go straight to the client. The handler registers the device
 * with PeripheralConnectionManager on message 4 and removes it on message 5; read bytes reach the
 * read listener, and write results reach the write listener. All three listeners are optional and
 * may be set at any time.
 */
package com.netease.cloudmusic.iot.spp.link.rfcomm;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.bluetooth.transport.callback.ConnectCallback;
import com.netease.cloudmusic.bluetooth.transport.callback.DataCallback;
import com.netease.cloudmusic.bluetooth.transport.callback.StateCallback;

public class ConnectedDevice {
    private SppClient client;
    private BluetoothDevice device;
    private ConnectCallback sendListener;
    private DataCallback readListener;
    private StateCallback writeListener;

    public ConnectedDevice(BluetoothDevice device) {
        this.device = device;

        // The handler field is already non-null here, because field initializers run before the
        // constructor body whatever their textual order.
        client = new SppClient(handler);
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * device, and every message below is handled there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtil.e("BluetoothChat", "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    break;
                case 4:
                    LogUtil.e("BluetoothChat", "MESSAGE_CONNECTED");
                    PeripheralConnectionManager.getInstance().addDevice(ConnectedDevice.this);
                    if (sendListener != null) {
                        sendListener.setStateCallback(ConnectedDevice.this);
                    }
                    break;
                case 5:
                    LogUtil.e("BluetoothChat", "MESSAGE_DISCONNECT");
                    PeripheralConnectionManager.getInstance().removeDevice(ConnectedDevice.this);
                    // Message 5 is sent both for a failed connect and for a lost connection; in
                    // either case the device leaves the manager's list and is handed back to the
                    // connect callback's connect.
                    if (sendListener != null) {
                        sendListener.connect(device);
                    }
                    break;
                case 3:
                    LogUtil.e("BluetoothChat", "MESSAGE_WRITE");
                    // A non-null buffer means the write went out and is reported as onConnected;
                    // null means the write threw and is reported as onDisconnected.
                    byte[] sendBuffer = (byte[]) msg.obj;
                    if(sendBuffer != null) {
                        if (writeListener != null) {
                            writeListener.onConnected();
                        }
                    } else {
                        if (writeListener != null) {
                            writeListener.onDisconnected();
                        }
                    }
                    break;
                case 2:
                    LogUtil.e("BluetoothChat", "MESSAGE_READ");
                    if (readListener != null) {
                        readListener.onData((byte[]) msg.obj);
                    }
                    break;
            }
        }
    };

    public String getRawName() {
        return device.getName();
    }

    /**
     * Never returns null, unlike getRawName; DeviceList uses this value as its key.
     */
    public String getDeviceName() {
        return device.getName() != null ? device.getName() : "";
    }

    public String getAddress() {
        return device.getAddress();
    }

    public void connect() {
        client.connect2(device, true);
    }

    public void disconnect() {
        client.stop();
    }

    public void send(byte[] buffer) {
        // Only state 3, reached after the client connects, lets the write through; in any other
        // state the write listener hears onDisconnected at once, on the calling thread.
        if (client.getState() == 3) {
            client.write(buffer);
        } else {
            if (writeListener != null) {
                writeListener.onDisconnected();
            }
        }
    }

    public void setSendListener(ConnectCallback sendListener) {
        this.sendListener = sendListener;
    }

    public void setReadListener(DataCallback readListener) {
        this.readListener = readListener;
    }

    public void setWriteListener(StateCallback writeListener) {
        this.writeListener = writeListener;
    }
}
