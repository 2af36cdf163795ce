/*
 * Asks an installed system service for an identifier on behalf of the calling app.
 * getOaidFromService first checks that the service package is present with a version code of at
 * least 1, then binds to it, wraps the returned binder as an IIdService and hands it to
 * getIdFromInterface. That method sends the caller's package name and a hex digest of its first
 * signing certificate, computed by getAppSignatureDigest with the algorithm held in
 * digestAlgorithm. decodeString produces the package, class, action and algorithm names. Failures
 * come back as null, except non-Exception throwables raised while the service is in use, which are
 * rethrown after unbinding.
 */
package com.netease.mobsec.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import java.security.MessageDigest;

public class AppIdHelper {

    /**
     * Computed once at class load and passed to MessageDigest.getInstance, so an unsupported
     * algorithm makes getAppSignatureDigest return null.
     */
    public static final String digestAlgorithm = decodeString(new char[]{}, "");

    /**
     * Returns null at once when called on the main looper, so callers must use a worker thread.
     * Being static synchronized, only one bind and unbind cycle runs at a time across all callers.
     */
    public static synchronized String getOaidFromService(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        boolean serviceInstalled = false;
        // A lookup failure such as a missing package is swallowed and leaves serviceInstalled
        // false, so the method returns null without trying to bind.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(decodeString(new char[]{}, ""), 0);
            // From API 28 the long version code is read and older releases use the int
            // versionCode; in both cases a value below 1 counts as not installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (info == null || info.getLongVersionCode() < 1) {
                    serviceInstalled = false;
                } else {
                    serviceInstalled = true;
                }
            } else {
                if (info == null) {
                    serviceInstalled = false;
                } else if (info.versionCode < 1) {
                    serviceInstalled = false;
                } else {
                    serviceInstalled = true;
                }
            }
        } catch (Exception ignore) {
        }
        if (!serviceInstalled) {
            return null;
        }

        BinderConnection binderConnection;
        String oaid;
        try {
            Intent serviceIntent = new Intent();
            serviceIntent.setComponent(new ComponentName(decodeString(new char[]{}, ""), decodeString(new char[]{}, "")));
            serviceIntent.setAction(decodeString(new char[]{}, ""));
            binderConnection = new BinderConnection();
            // A false result means no connection was made, so there is nothing to unbind before
            // returning null.
            if (!context.bindService(serviceIntent, binderConnection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            try {
                IBinder binder = binderConnection.getBinder();
                // reading the field makes sure the stub class is initialised
                int transactionCode = IIdService.Stub.TRANSACTION_CODE;
                IIdService idService;
                if (binder == null) {
                    idService = null;
                } else {
                    // If the binder hands back a local IIdService, it is called directly;
                    // otherwise a Stub.Proxy sends the calls across the binder.
                    IInterface localInterface = binder.queryLocalInterface("");
                    idService = localInterface != null && localInterface instanceof IIdService
                            ? (IIdService) localInterface
                            : new IIdService.Stub.Proxy(binder);
                }
                oaid = getIdFromInterface(idService, context);
            } catch (Exception e) {
                // The connection is released before returning null. The Throwable branch below
                // also unbinds, but it rethrows, and the outer catch only stops Exceptions.
                context.unbindService(binderConnection);
                return null;
            } catch (Throwable e) {
                try {
                    context.unbindService(binderConnection);
                } catch (Exception ignore) {
                }
                throw e;
            }
        } catch (Exception ignore) {
            return null;
        }

        // The unbind here is best effort; the id is still returned if it throws.
        try {
            context.unbindService(binderConnection);
        } catch (Exception ignore) {
        }
        return oaid;
    }

    /**
     * Returns null when the package lookup fails, the package reports no signatures, or the digest
     * cannot be computed. Only the first signature is hashed.
     */
    public static String getAppSignatureDigest(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (Exception ignore) {
        }

        String s = null;
        if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
            byte[] sig = packageInfo.signatures[0].toByteArray();
            try {
                byte[] digestBytes = MessageDigest.getInstance(digestAlgorithm).digest(sig);
                StringBuilder builder = new StringBuilder();
                byte[] arr = digestBytes;
                int length = digestBytes.length;
                for (int i = 0; i < length; ++i) {
                    byte b = arr[i];
                    // OR-ing with 256 always yields three hex digits, so substring(1, 3) keeps
                    // exactly two. For example, byte 0x0A gives "10a" and then "0a", and byte -1
                    // gives "1ff" and then "ff".
                    builder.append(Integer.toHexString(256 | b & 0xFF).substring(1, 3));
                }
                s = builder.toString();
            } catch (Exception ignore) {
            }
        }
        return s;
    }

    /**
     * A null service gives null. Remote errors are swallowed, and an empty reply is turned into
     * null, so callers only ever see a non-empty id or null.
     */
    public static String getIdFromInterface(IIdService interfaceFromIBinder, Context context) {
        if (interfaceFromIBinder == null) {
            return null;
        }
        String id = null;
        try {
            String pkg = context.getPackageName();
            String signatureDigest = getAppSignatureDigest(context, pkg);
            id = interfaceFromIBinder.getId(pkg, signatureDigest, decodeString(new char[]{}, ""));
        } catch (Exception ignore) {
        }

        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return null;
    }

    /**
     * Overwrites arr in place and returns it as a String, reusing the key characters cyclically
     * through i % sl. A char above 255 is XORed with the low byte of its key char. Every other
     * char goes through 8-bit rotations, an add and XOR with its index, and fixed offsets, then a
     * final XOR with the key char, so the result stays within 0 to 255.
     */
    public static String decodeString(char[] arr, String keyStr) {
        int sl = keyStr.length();

        for (int i = 0; i < arr.length; i++) {
            char key = keyStr.charAt(i % sl);
            char c = arr[i];

            if (c > 255) {
                arr[i] = (char) ((c ^ 0xFF & key) & 0xFFFF);
                continue;
            }

            int value = ((c << 7 | c >> 1) & 0xFF) + i & 0xFF ^ i;
            value = (value & 0xFF) + 35 & 0xFF;
            value = ((value << 7 & 0xFF ^ value >> 1 & 0xFF) & 0xFF) - 221 & 0xFF;
            arr[i] = (char) (((value << 5 & 0xFF | value >> 3 & 0xFF) & 0xFF ^ key) & 0xFF);
        }

        return new String(arr);
    }

}
