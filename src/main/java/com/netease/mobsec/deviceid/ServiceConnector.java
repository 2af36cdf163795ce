/*
 * Binds to a device-ID service in a selected installed package, waits for its binder, reads the ID
 * through it and unbinds. The result comes back as a ServiceInfo or null. A missing package, a
 * refused bind, a wait that yields no binder or an exception while reading each end in null.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServiceConnector {

    public static final String serviceAction = decryptString(new char[]{}, "");
    public static final String serviceName = decryptString(new char[]{}, "");
    /**
     * With a core size of zero, tasks queue behind a single worker. More threads, up to three,
     * start only once 2048 tasks are waiting, and after that DiscardPolicy silently drops new
     * tasks.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 3,
            60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(2048),
            new ThreadPoolExecutor.DiscardPolicy());

    public static ServiceInfo bindDeviceService(Context context) {
        BinderConnection connection;
        String targetPackage;
        ServiceInfo info = null;
        try {
            targetPackage = DeviceIds.selectInstalledPackage(context);
            PackageManager pm = context.getPackageManager();
            // Only checks that the package exists; NameNotFoundException becomes a null result.
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);

            connection = new BinderConnection();

            Intent intent = new Intent(decryptString(new char[]{}, ""));
            intent.setPackage(DeviceIds.selectInstalledPackage(context));

            boolean bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

            // A refused bind returns here before the unbind in the finally block below is reached.
            if (!bindResult) {
                // bind returned false, skip
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        try {
            final IBinder binder = connection.waitForBinder();
            if (binder == null) {
                // timeout
                return null;
            }
            // Uses the in-process implementation when the binder is local, otherwise wraps it in
            // the Proxy for remote calls.
            final IDeviceIdService service;
            IInterface local = binder.queryLocalInterface("");
            if (local instanceof IDeviceIdService) {
                service = (IDeviceIdService) local;
            } else {
                service = new IDeviceIdService.Stub.Proxy(binder);
            }
            // Any exception from these calls is swallowed, so info stays null.
            info = new ServiceInfo(service.getId(), service.isNew());
        } catch (Exception e) {
        } finally {
            // Runs whether or not the read succeeded, so the connection opened above is released
            // after one use.
            try {
                context.unbindService(connection);
            } catch (Exception e) {}
        }
        return info;
    }

    public static final class ServiceInfo {
        public final String deviceId;

        /**
         * Only the ID is kept; isNew is accepted but dropped.
         */
        public ServiceInfo(String id, boolean isNew) {
            this.deviceId = id;
        }
    }


    /**
     * Same in-place algorithm as NEDevice.decryptString with the constants 148 and 108.
     */
    public static String decryptString(char[] data, String xorKey2) {
        int xorKey2Length = xorKey2.length();
        for (int i = 0; i < data.length; i++) {
            int c = data[i];
            int i2 = i;
            if (c > 0xFF) {
                data[i] = (char) ((c ^ (xorKey2.charAt(i % xorKey2Length) & 0xFF)) & 0xFFFF);
            } else {
                int v = ((c << 7) | (c >> 1)) & 0xFF;
                int v2 = (((v + i2) & 0xFF) ^ i2) & 0xFF;
                int v3 = (v2 + 148) & 0xFF;
                int v4 = ((v3 << 7) & 0xFF) ^ ((v3 >> 1) & 0xFF);
                int v5 = ((v4 & 0xFF) - 108) & 0xFF;
                int v6 = ((v5 << 5) & 0xFF) | ((v5 >> 3) & 0xFF);
                data[i] = (char) ((v6 & 0xFF) ^ (xorKey2.charAt(i % xorKey2Length) & 0xFF) & 0xFF);
            }
        }
        return new String(data);
    }
}
