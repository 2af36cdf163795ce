/*
 * Collects device identifiers from many separate sources: system settings, content-provider
 * queries and calls, bound services reached through Binder, and reflective calls on system
 * services or client classes. Each source returns null, or false, when its package, class or
 * service is absent or the lookup throws. Every package, class, action, key, URI and message text
 * is produced at the call site by one of the decode* methods, and each source has its own decoder.
 * The Binder getters share one pattern: confirm the target package exists, bind with a
 * BinderConnection, take its IBinder, wrap it as a local interface or a Stub.Proxy, call the id
 * method, then unbind. getIdFromStartedService calls startIdService before binding, and getIdInfo
 * refuses to run on the main thread.
 */
package com.netease.mobsec.deviceid;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;

/**
 * Only static helpers and no fields, so calls share nothing except the Context the caller passes
 * in; each getter opens and releases its own connection, cursor or client.
 */
public class DeviceIds
{
    /**
     * Buffers the whole stream in memory and returns it as one array; an IOException partway
     * through yields null rather than the bytes read so far.
     */
    public static byte[] readAllBytes(InputStream in)
    {
        ByteArrayOutputStream out = null;
        try
        {
            out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int length = 0;
            // read may return fewer bytes than asked, so each round writes only the first length
            // bytes of buf; for example a 2500-byte stream might arrive as 1024, 1024 and 452
            // bytes before read returns -1.
            while ((length = in.read(buf, 0, 1024)) != -1)
            {
                out.write(buf, 0, length);
            }
        }
        catch (IOException e)
        {
            // The finally block still runs before this null is returned, and the partial buffer is
            // dropped.
            return null;
        }
        finally
        {
            closeQuietly();
        }
        
        return out.toByteArray();
    }
    
    /**
     * Closes the given resources in argument order and skips nulls; an IOException from one does
     * not stop the rest from closing, but unchecked exceptions are not caught and still propagate.
     */
    public static void closeQuietly(Closeable... resources)
    {
        for (Closeable resource : resources)
        {
            if (resource != null)
            {
                try
                {
                    resource.close();
                }
                catch (IOException e)
                {
                    // 此处的异常忽略
                }
            }
        }
    }

    /**
     * Same test as TextUtils.isEmpty: null and a zero-length sequence are both empty, while
     * whitespace such as " " is not.
     */
    public static boolean isEmptyText(CharSequence str)
    {
        return str == null || str.length() == 0;
    }
    
    /**
     * Accepts a URL only when java.net.URI parses it, it has a host, and its scheme matches one of
     * two decoded scheme names ignoring case; a URISyntaxException or any other exception gives
     * false.
     */
    public static boolean isValidUrl(String url)
    {
        if (TextUtils.isEmpty(url)) 
        {
            return false;
        }
        
        try
        {
            URI uri = new URI(url);
            
            // A relative path such as "a/b" parses but has no host, and neither does an opaque
            // form such as "x:y", so both are rejected here.
            if (uri.getHost() == null)
            {
                return false;
            }
            
            // A scheme-relative "//host/x" has a host but a null scheme; the NullPointerException
            // from getScheme().equalsIgnoreCase is caught below and gives false.
            return uri.getScheme().equalsIgnoreCase(decodeUrlString(new char[]{}, ""))
                    || uri.getScheme().equalsIgnoreCase(decodeUrlString(new char[]{}, ""));
        }
        catch (Exception e)
        {
        }
        
        return false;
    }
    
    /**
     * Reads one Settings.Secure string under a decoded key and keeps it only when it passes the
     * length and reject-value checks below; any failure in the lookup yields null.
     */
    public static String getSecureSettingId(Context context)
    {
        String ret = null;
        try
        {
            ret = Settings.Secure.getString(context.getContentResolver(), decodeSecureSettingString(new char[]{}, ""));
            // 36 is the length of the standard hyphenated UUID text form, so a 32-character value
            // without hyphens is dropped, as is a value equal to a decoded reject value.
            if (TextUtils.isEmpty(ret) || ret.length() != 36
                    || decodeSecureSettingString(new char[]{}, "").equals(ret))
            {
                ret = null;
            }
        }
        catch (Exception e)
        {
            ret = null;
        }

        return ret;
    }
    
    /**
     * Finds the current process name from the first line of a decoded file and, if that fails, by
     * reflectively calling a decoded static no-argument method; the process counts as primary only
     * when its name equals the package name, so a secondary process named with a suffix such as
     * ":remote" gives false.
     */
    public static boolean isPrimaryProcess(Context context)
    {
        String procName = null;
        try
        {
            File cmdFile = new File(decodeProcessString(new char[]{}, ""));
            BufferedReader reader = new BufferedReader(new FileReader(cmdFile));
            // On an empty file readLine returns null and trim() throws; the catch swallows it and
            // procName stays null, which sends control to the reflective fallback.
            procName = reader.readLine().trim();
            reader.close();
        }
        catch (Exception e)
        {
        }
        
        if (procName == null)
        {
            try
            {
                // Reached only when the file read produced nothing; setAccessible allows a
                // non-public method, and null is the receiver because the method is invoked as
                // static.
                Class<?> processClass = Class.forName(decodeProcessString(new char[]{}, ""));
                Method nameMethod = processClass.getDeclaredMethod(decodeProcessString(new char[]{}, ""), new Class<?>[0]);
                nameMethod.setAccessible(true);
                procName = (String)nameMethod.invoke(null, new Object[0]);
            }
            catch (Exception e)
            {
            }
        }
        
        // Both sources failing means the name is unknown, and that case is answered as not
        // primary.
        if (procName == null)
        {
            // 无法获得进程名，认为不是主进程
            return false;
        }
        
        return context.getPackageName().equals(procName);
    }
    
    /**
     * Android uids are userId * 100000 + appId, so the modulo keeps only the app part; the two
     * ranges together cover 90000 to 99999. For example uid 1099001 gives 99001 and true, while
     * 1010123 gives 10123 and false.
     */
    public static boolean isSpecialUid() 
    {
        // uid within the current user's range
        int uid = android.os.Process.myUid() % 100000;
        return  (uid >= 99000 && uid <= 99999) || (uid >= 90000 && uid <= 98999);
    }
    
    /**
     * True only when getPackageInfo returns a package; an empty name or a null context skips the
     * lookup, and NameNotFoundException or any other exception leaves packageInfo null, so false.
     */
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        PackageInfo packageInfo = null;
        try
        {
            if (!TextUtils.isEmpty(packageName) && context != null)
            {
                PackageManager pm = context.getPackageManager();
                if (pm != null)
                {
                    // GET_META_DATA also fills the meta-data bundle, but only the non-null result
                    // is used.
                    packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                }
            }
        }
        catch (Exception e)
        {
        }
        
        return packageInfo != null;
    }
    
    // must not be called on the main thread; the bound service answers asynchronously
    public static IdInfo getIdInfo(Context context, long timeout) throws Exception
    {
        // The thread check comes first, so nothing is bound when it fails; a thread with no Looper
        // gets null from myLooper() and passes.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException(decodeIdInfoString(new char[]{}, ""));
        }
        
        try
        {
            // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM, so the decoded package must be a
            // system app or IllegalStateException is thrown; a missing package throws
            // NameNotFoundException, and the catch rethrows both unchanged.
            if ((context.getPackageManager().getPackageInfo(decodeIdInfoString(new char[]{}, ""), 0)
                    .applicationInfo.flags & 1) == 0)
            {
                throw new IllegalStateException(decodeIdInfoString(new char[]{}, ""));
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        
        // The caller's timeout goes to the connection, and getBinder below is where this method
        // gets the service's IBinder from it.
        TimedBinderConnection connection = new TimedBinderConnection(timeout);
        Intent intent = new Intent(decodeIdInfoString(new char[]{}, ""));
        intent.setPackage(decodeIdInfoString(new char[]{}, ""));
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running;
        // false means no matching service could be bound and is reported as an IOException.
        if (!context.bindService(intent, connection, 1))
        {
            throw new IOException(decodeIdInfoString(new char[]{}, ""));
        }
        
        try
        {
            // The id and the flag come from the same client in that order, and finally unbinds
            // after a successful bind whether these calls return or throw.
            IdServiceClient client = new IdServiceClient(connection.getBinder());
            return new IdInfo(client.getId(), client.getFlag(true));
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            context.unbindService(connection);
        }
    }
    
    // first installed package of the candidates, or the fallback
    public static String selectInstalledPackage(Context context)
    {
        // The first installed candidate in this chain wins, even when several are installed; up to
        // three getPackageInfo lookups run before the last decoded value is returned.
        return isPackageInstalled(context, decodeString(new char[]{}, ""))
                ? decodeString(new char[]{}, "")
                : isPackageInstalled(context, decodeString(new char[]{}, ""))
                ? decodeString(new char[]{}, "")
                : isPackageInstalled(context, decodeString(new char[]{}, ""))
                ? decodeString(new char[]{}, "")
                : decodeString(new char[]{}, "");
    }
    
    // queries the provider only when the system property has the expected value
    public static String getDeviceIdFromProvider(Context context)
    {
        // Property key and default value; value keeps the default when the reflective call below
        // fails.
        String key = decodeProviderString(new char[]{}, "");
        String value = decodeProviderString(new char[]{}, "");
        try
        {
            // Looks up a public method taking two Strings by decoded name on a decoded class and
            // invokes it as static with the key and default; the receiver argument has no effect
            // for a static method.
            Class<?> propClass = Class.forName(decodeProviderString(new char[]{}, ""));
            value = (String) propClass.getMethod(decodeProviderString(new char[]{}, ""), String.class, String.class)
                    .invoke(propClass, key, value);
        }
        catch (Exception e)
        {
        }
        
        // The provider is queried only when the property value equals the expected decoded value;
        // any other value, including the unchanged default if it differs, returns null.
        if (!decodeProviderString(new char[]{}, "").equals(value))
        {
            return null;
        }
        
        try
        {
            Uri u = Uri.parse(decodeProviderString(new char[]{}, ""));

            // A null projection and selection ask for every column of every row; a null cursor
            // means the provider is missing or refused.
            Cursor cursor = context.getContentResolver().query(u, null, null, null, null);
            if (cursor == null) 
                return null;

            // An empty cursor returns null.
            if (!cursor.moveToFirst()) 
                return null;
            
            // getColumnIndex gives -1 when the column is absent; getString(-1) then throws and the
            // catch returns null.
            String id = cursor.getString(cursor.getColumnIndex(decodeProviderString(new char[]{}, "")));
            cursor.close();
            
            // An empty id is treated like a missing one and falls through to null.
            if (id != null && id.length() > 0)
            {
                return id;
            }
        }
        catch(Exception e)
        {
        }
        
        return null;
    }
    
    /**
     * Needs a decoded package installed (getPackageInfo throws otherwise and the outer catch
     * returns null), starts its service, binds with an intent carrying class, action and the
     * caller's package as an extra, and reads the id through the StartedIdService interface.
     */
    public static String getIdFromStartedService(Context context)
    {
        BinderConnection connection;
        String id;
        try
        {
            context.getPackageManager().getPackageInfo(decodeStartedServiceString(new char[]{}, ""), 0);
            // Starting comes before binding; if startService threw, no bind is tried.
            if (!startIdService(context))
            {
                return null;
            }
            
            Intent intent = new Intent();
            intent.setClassName(decodeStartedServiceString(new char[]{}, ""),
                    decodeStartedServiceString(new char[]{}, ""));
            intent.setAction(decodeStartedServiceString(new char[]{}, ""));
            intent.putExtra(decodeStartedServiceString(new char[]{}, ""), context.getPackageName());
            connection = new BinderConnection();
            // When bindService returns false nothing was bound, so null is returned without
            // unbinding.
            if (!context.bindService(intent, connection, 1))
            {
                return null;
            }
            
            try
            {
                IBinder binder = connection.getBinder();
                int code = StartedIdService.Stub.TRANSACTION_CODE;
                StartedIdService service;
                // A null binder leaves service null; the getId call then throws
                // NullPointerException, which the next handler turns into unbind and null.
                if (binder == null)
                {
                    service = null;
                }
                else
                {
                    // A binder whose local interface is a StartedIdService is used directly; any
                    // other binder is wrapped in a Stub.Proxy that sends the call across Binder.
                    IInterface local = binder.queryLocalInterface("");
                    service = local != null && local instanceof StartedIdService
                            ? (StartedIdService) local : new StartedIdService.Stub.Proxy(binder);
                }
                id = service.getId();
            }
            catch (Exception e)
            {
                context.unbindService(connection);
                return null;
            }
            catch (Throwable e)
            {
                try
                {
                    context.unbindService(connection);
                }
                catch (Exception e1)
                {
                }
                throw e;
            }
        }
        catch (Exception e)
        {
            return null;
        }
        
        try
        {
            // Unbinds after a successful read; a failure here is ignored so the id read above is
            // still returned.
            context.unbindService(connection);
        }
        catch (Exception e)
        {
        }
        
        return id;
    }
    
    /**
     * Same bind, wrap, call and unbind steps as getIdFromStartedService, but the intent names an
     * explicit ComponentName, no service is started first, and the service's getId takes the
     * caller's package name.
     */
    public static String getIdFromComponentService(Context context)
    {
        BinderConnection connection;
        String id;
        try
        {
            context.getPackageManager().getPackageInfo(decodeComponentServiceString(new char[]{}, ""), 0);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(decodeComponentServiceString(new char[]{}, ""),
                    decodeComponentServiceString(new char[]{}, "")));
            connection = new BinderConnection();
            // Flag 1 is BIND_AUTO_CREATE; false returns null with nothing to unbind.
            if (!context.bindService(intent, connection, 1))
            {
                return null;
            }
            
            try
            {
                IBinder binder = connection.getBinder();
                int code = ComponentIdService.Stub.TRANSACTION_CODE;
                ComponentIdService service;
                if (binder == null)
                {
                    service = null;
                }
                else
                {
                    IInterface local = binder.queryLocalInterface("");
                    // A binder whose local interface is a ComponentIdService is used in-process;
                    // otherwise a Stub.Proxy carries the call.
                    service = local != null && local instanceof ComponentIdService
                            ? (ComponentIdService) local : new ComponentIdService.Stub.Proxy(binder);
                }
                // The service receives this app's package name as its only argument.
                id = service.getId(context.getPackageName());
            }
            catch (Exception e)
            {
                // Any Exception, including the NullPointerException from a null binder, unbinds
                // and gives null.
                context.unbindService(connection);
                return null;
            }
            catch (Throwable e)
            {
                try
                {
                    context.unbindService(connection);
                }
                catch (Exception e1)
                {
                }
                throw e;
            }
        }
        catch (Exception e)
        {
            return null;
        }
        
        try
        {
            context.unbindService(connection);
        }
        catch (Exception e)
        {
        }
        
        return id;
    }
    
    /**
     * Same pattern again, but the intent is an implicit action intent limited to one decoded
     * package, and getId takes no argument.
     */
    public static String getIdFromActionService(Context context)
    {
        BinderConnection connection;
        String id;
        try
        {
            context.getPackageManager().getPackageInfo(decodeActionServiceString(new char[]{}, ""), 0);
            Intent intent = new Intent(decodeActionServiceString(new char[]{}, ""));
            // Android 5.0 and later reject implicit intents in bindService, so setPackage is what
            // makes this action intent usable there.
            intent.setPackage(decodeActionServiceString(new char[]{}, ""));
            connection = new BinderConnection();
            if (!context.bindService(intent, connection, 1))
            {
                return null;
            }
            
            try
            {
                IBinder binder = connection.getBinder();
                int code = ActionIdService.Stub.TRANSACTION_CODE;
                ActionIdService service;
                if (binder == null)
                {
                    service = null;
                }
                else
                {
                    IInterface local = binder.queryLocalInterface("");
                    // A binder whose local interface is an ActionIdService is used in-process;
                    // otherwise a Stub.Proxy carries the call.
                    service = local != null && local instanceof ActionIdService
                            ? (ActionIdService) local : new ActionIdService.Stub.Proxy(binder);
                }
                id = service.getId();
            }
            catch (Exception e)
            {
                context.unbindService(connection);
                return null;
            }
            catch (Throwable e)
            {
                try
                {
                    context.unbindService(connection);
                }
                catch (Exception e1)
                {
                }
                throw e;
            }
        }
        catch (Exception e)
        {
            return null;
        }
        
        try
        {
            context.unbindService(connection);
        }
        catch (Exception e)
        {
        }
        
        return id;
    }
    
    /**
     * Binds an explicit class in a decoded package and reads getDeviceId; unlike the getters
     * above, id starts as null and every Exception is swallowed, so every failure path ends at the
     * final return with whatever id holds.
     */
    public static String getIdFromClassService(Context context)
    {
        String id = null;
        try
        {
            context.getPackageManager().getPackageInfo(decodeClassServiceString(new char[]{}, ""), 0);
            Intent intent = new Intent();
            intent.setClassName(decodeClassServiceString(new char[]{}, ""),
                    decodeClassServiceString(new char[]{}, ""));
            BinderConnection connection = new BinderConnection();
            // Binding is attempted only when it succeeds; a false result skips straight to
            // returning null.
            if (context.bindService(intent, connection, 1))
            {
                try
                {
                    IBinder binder = connection.getBinder();
                    int code = ClassIdService.Stub.TRANSACTION_CODE;
                    ClassIdService service;
                    if (binder == null)
                    {
                        service = null;
                    }
                    else
                    {
                        IInterface local = binder.queryLocalInterface("");
                        service = local != null && local instanceof ClassIdService
                                ? (ClassIdService) local : new ClassIdService.Stub.Proxy(binder);
                    }
                    // A null binder or a failed remote call throws here, and the empty handler
                    // below leaves id null.
                    id = service.getDeviceId();
                }
                catch (Exception e)
                {
                }
                catch (Throwable e)
                {
                    try
                    {
                        context.unbindService(connection);
                    }
                    catch (Exception e1)
                    {
                    }
                    // Only non-Exception Throwables leave the method by throwing, after a
                    // best-effort unbind.
                    throw e;
                }
                // Runs after both a successful read and a swallowed Exception, so the connection
                // is released once either way; if this unbind throws, the outer catch still lets
                // the already-read id be returned.
                context.unbindService(connection);
            }
        }
        catch (Exception e)
        {
        }
        
        return id;
    }
    
    /**
     * Same structure and failure handling as getIdFromClassService, using a different decoded
     * package and class and the AltClassIdService interface.
     */
    public static String getIdFromAltClassService(Context context)
    {
        String id = null;
        try
        {
            context.getPackageManager().getPackageInfo(decodeAltServiceString(new char[]{}, ""), 0);
            Intent intent = new Intent();
            intent.setClassName(decodeAltServiceString(new char[]{}, ""),
                    decodeAltServiceString(new char[]{}, ""));
            BinderConnection connection = new BinderConnection();
            if (context.bindService(intent, connection, 1))
            {
                try
                {
                    IBinder binder = connection.getBinder();
                    int code = AltClassIdService.Stub.TRANSACTION_CODE;
                    AltClassIdService service;
                    if (binder == null)
                    {
                        service = null;
                    }
                    else
                    {
                        IInterface local = binder.queryLocalInterface("");
                        // A binder whose local interface is an AltClassIdService is used
                        // in-process; otherwise a Stub.Proxy carries the call.
                        service = local != null && local instanceof AltClassIdService
                                ? (AltClassIdService) local : new AltClassIdService.Stub.Proxy(binder);
                    }
                    id = service.getDeviceId();
                }
                catch (Exception e)
                {
                }
                catch (Throwable e)
                {
                    try
                    {
                        context.unbindService(connection);
                    }
                    catch (Exception e1)
                    {
                    }
                    throw e;
                }
                // Releases the binding after success or a swallowed Exception; an unbind failure
                // does not discard id.
                context.unbindService(connection);
            }
        }
        catch (Exception e)
        {
        }
        
        return id;
    }
    
    /**
     * Tries two sources in order and accepts a result only when it is exactly 32 characters: a
     * Settings.Global string under a decoded key, then a decoded no-argument method on a decoded
     * system service. For example a 36-character settings value is ignored and the service is
     * asked instead.
     */
    public static String getGlobalDeviceId(Context context)
    {
        try
        {
            String s = Settings.Global.getString(context.getContentResolver(), decodeGlobalIdString(new char[]{}, ""));
            if (!TextUtils.isEmpty(s) && s.length() == 32)
            {
                return s;
            }
            
            Object service = context.getSystemService(decodeGlobalIdString(new char[]{}, ""));
            // getSystemService returns null for an unknown service name, which ends the search
            // with null.
            if (service == null)
            {
                return null;
            }
            
            // getDeclaredMethod searches only the runtime class of the service object, not its
            // superclasses, and no setAccessible is applied before the invoke below.
            Method method = service.getClass().getDeclaredMethod(decodeGlobalIdString(new char[]{}, ""));
            s = (String)method.invoke(service);
            if (s != null && s.length() == 32)
            {
                return s;
            }
        }
        catch (Exception e)
        {
        }
        
        return null;
    }
    
    /**
     * Loads a decoded class, creates an instance through its public no-argument constructor, then
     * invokes a decoded public method taking a Context; ClassNotFoundException when the class is
     * absent, or any other failure, gives null.
     */
    public static String getPrivateDid(Context context)
    {
        try
        {
            Class<?> clsClient = Class.forName(decodePrivateDidString(new char[]{}, ""));
            // The instance is created before the method is looked up, so constructor side effects
            // happen even when the method is missing.
            Object obj = clsClient.newInstance();
            Method method = clsClient.getMethod(decodePrivateDidString(new char[]{}, ""), Context.class); 
            return (String)method.invoke(obj, context);    
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Same idea through a constructor that takes a Context and a declared method that also takes
     * one; both are made accessible so non-public members work, and the same Context goes to both.
     */
    public static String getPrivateDidByConstructor(Context context)
    {
        try
        {
            Class<?> clsClient = Class.forName(decodeConstructorString(new char[]{}, ""));
            Constructor<?> c = clsClient.getDeclaredConstructor(Context.class);
            c.setAccessible(true);
            
            Method method = clsClient.getDeclaredMethod(decodeConstructorString(new char[]{}, ""), Context.class);
            method.setAccessible(true);
            return (String)method.invoke(c.newInstance(context), context);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    public static String getSecurityClientDeviceId(Context context)
    {
        try
        {
            // The decoded system service is cast to KeyguardManager; a service of another type
            // causes a ClassCastException, caught as null.
            KeyguardManager keyguard = (KeyguardManager) context.getSystemService(decodeKeyguardString(new char[]{}, ""));
            if (keyguard == null)
            {
                return null;
            }
            
            // Searches only methods declared on the runtime class of the keyguard object, then
            // makes the method accessible before invoking it with no arguments.
            Method method = keyguard.getClass().getDeclaredMethod(decodeKeyguardString(new char[]{}, ""));
            method.setAccessible(true);
            return (String) method.invoke(keyguard);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Returns null at once when the decoded package is absent; otherwise queries a decoded URI
     * with one decoded selection argument and no selection string, and reads one column from the
     * first row.
     */
    public static String queryDeviceIdByContentProvider(Context context)
    {
        try
        {
            context.getPackageManager().getPackageInfo(decodeProviderQueryString(new char[]{}, ""), 0);
        }
        catch (Exception e)
        {
            return null;
        }
        
        try
        {
            Uri u = Uri.parse(decodeProviderQueryString(new char[]{}, ""));
            Cursor cursor = context.getContentResolver()
                .query(u, null, null, new String[]{decodeProviderQueryString(new char[]{}, "")}, null);
            if(cursor == null)
                return null;
            // An empty cursor returns null.
            if(!cursor.moveToFirst())
                return null;
            
            int idx = cursor.getColumnIndex(decodeProviderQueryString(new char[]{}, ""));
            String id;
            // Unlike getDeviceIdFromProvider, an absent column (index -1) is checked here and
            // gives null instead of an exception.
            if (idx >= 0)
            {
                id = cursor.getString(idx);
            }
            else
            {
                id = null;
            }
            cursor.close();
            
            // Empty and null ids both fall through to null.
            if(!TextUtils.isEmpty(id))
            {
                return id;
            }
        }
        catch(Throwable e)
        {
        }
        
        return null;
    }
    
    public static String callProviderForId(Context context)
    {
        // Parsed outside the try, so any exception thrown while building the URI escapes this
        // method; everything after it is caught.
        Uri uri = Uri.parse(decodeProviderCallString(new char[]{}, ""));
        try
        {
            int sdk = Build.VERSION.SDK_INT;
            Bundle bundle;
            // API 18 and above call through an acquired ContentProviderClient; API 17 and below
            // use ContentResolver.call on the URI.
            if (sdk > 17)
            {
                // acquireContentProviderClient returns null when no provider matches; client.call
                // then throws and the method returns null.
                ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
                bundle = client.call(decodeProviderCallString(new char[]{}, ""), null, null);
                // ContentProviderClient.close() exists from API 24; below that release() frees the
                // client after this single call.
                if (sdk >= 24)
                {
                    client.close();
                }
                else
                {
                    client.release();
                }
            }
            else
            {
                bundle = context.getContentResolver().call(uri, decodeProviderCallString(new char[]{}, ""), null, null);
            }
            
            if (bundle == null)
            {
                // Thrown only to reach the catch, so a null reply also gives null.
                throw new IOException(decodeProviderCallString(new char[]{}, ""));
            }
            
            // The default of -1 treats a missing status field as failure and only 0 is accepted; a
            // bundle whose status is 1 returns null.
            if (bundle.getInt(decodeProviderCallString(new char[]{}, ""), -1) == 0)
            {
                return bundle.getString(decodeProviderCallString(new char[]{}, ""));
            }
        }
        catch (Exception e)
        {
        }
        
        return null;
    }
    
    /**
     * Starts the same decoded class and action that getIdFromStartedService binds, with the
     * caller's package and a true boolean as extras.
     */
    public static boolean startIdService(Context context)
    {
        try
        {
            Intent intent = new Intent();
            intent.setClassName(decodeStartedServiceString(new char[]{}, ""),
                    decodeStartedServiceString(new char[]{}, ""));
            intent.setAction(decodeStartedServiceString(new char[]{}, ""));
            intent.putExtra(decodeStartedServiceString(new char[]{}, ""), context.getPackageName());
            intent.putExtra(decodeStartedServiceString(new char[]{}, ""), true);
            context.startService(intent);
            // true only reports that startService did not throw; the ComponentName it returns is
            // not checked.
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * Turns a char array into a string using a key string, position by position: chars above 255
     * only have their low byte XORed with the key char, while chars 0 to 255 go through eight byte
     * operations. The array passed in is overwritten with the result and the returned String is
     * built from it. Used for the scheme names in isValidUrl.
     */
    public static String decodeUrlString(char[] chars, String str)
    {
        // strLen is the modulus below, so a non-empty chars array needs a non-empty key or i %
        // strLen throws ArithmeticException.
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            // The key repeats along the array; with a key of length 3, positions 0 to 5 use key
            // chars 0, 1, 2, 0, 1, 2.
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                // Only the low byte changes and the high byte is kept; for example 0x1234 XOR 0x41
                // gives 0x1275.
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0xfa) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0x06) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // By this point op0 and op4 each rotate the byte right by one (on 8 bits the XOR
                // in op4 acts as OR, as the shifted parts share no bits), op1 adds i, op2 XORs i,
                // op3 adds 0xfa, op5 subtracts 0x06, which mod 256 adds 0xfa again, op6 rotates
                // right by three, and op7 XORs the key char; for example op0 takes 0x03 to 0x81.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline as decodeUrlString with 0x37 added in op3 and 0xc9 subtracted in op5; since
     * 0x37 + 0xc9 = 0x100, op5 is a second add of 0x37, e.g. 0x10 - 0xc9 wraps to 0x47 = 0x10 +
     * 0x37. Used only by getIdFromAltClassService.
     */
    public static String decodeAltServiceString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x37) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0xc9) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // The mask keeps the stored char in 0 to 255 even though op7 XORs a key char that
                // may itself be wider.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x1b and 0xe5, which sum to 0x100, so op5 equals adding 0x1b:
     * 0x20 - 0xe5 wraps to 0x3b = 0x20 + 0x1b. Supplies the package, URI, selection argument and
     * column for queryDeviceIdByContentProvider.
     */
    public static String decodeProviderQueryString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x1b) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0xe5) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // op6 rotates right by three, so 0x08 becomes 0x01 before the key XOR.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0xa6 and 0x5a; 0x80 - 0x5a = 0x26 and 0x80 + 0xa6 wraps to
     * 0x26, so op5 repeats op3. Supplies the class and method names for
     * getPrivateDidByConstructor.
     */
    public static String decodeConstructorString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0xa6) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0x5a) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // For the wide-char branch above, the key char's low byte is used, and in this
                // branch op7 masks the same way.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x69 and 0x97; 0x00 - 0x97 wraps to 0x69, the same as adding
     * 0x69. Supplies the property class, method, key, values, URI and column for
     * getDeviceIdFromProvider.
     */
    public static String decodeProviderString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x69) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0x97) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // op1 and op2 both depend on the position; at i = 3, 0x10 + 3 = 0x13 and 0x13 XOR
                // 3 = 0x10, so for some bytes the two cancel.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x12 and 0xee; 0xf0 - 0xee = 0x02 and 0xf0 + 0x12 wraps to
     * 0x02. Supplies the class and method names for getPrivateDid.
     */
    public static String decodePrivateDidString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x12) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0xee) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // Each output byte depends only on the input byte, its position and one key char,
                // so positions are transformed independently.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x1 and 0xff; subtracting 0xff mod 256 adds 1, e.g. 0x05 - 0xff
     * wraps to 0x06. Supplies the package and action for getIdFromActionService.
     */
    public static String decodeActionServiceString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x1) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0xff) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // At i = 0 op1 and op2 change nothing, so the first char goes through only the
                // rotations, constants and key XOR.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x1a and 0xe6; 0xff - 0xe6 = 0x19 and 0xff + 0x1a wraps to
     * 0x19. Supplies the setting key, service name and method name for getGlobalDeviceId.
     */
    public static String decodeGlobalIdString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x1a) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0xe6) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // op0 and op4 are each a right rotation by one; 0x01 becomes 0x80 after either
                // step.
                chars[i] = (char) (chi & 0xff);                
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x87 and 0x79; 0x79 - 0x79 = 0x00 and 0x79 + 0x87 wraps to
     * 0x00. Supplies the package and class for the ComponentName in getIdFromComponentService.
     */
    public static String decodeComponentServiceString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x87) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0x79) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // Every mask in the pipeline is 0xff, so no step can carry into the high byte of
                // the stored char.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x73 and 0x8d; 0x90 - 0x8d = 0x03 and 0x90 + 0x73 wraps to
     * 0x03. Supplies the candidate and fallback package names for selectInstalledPackage.
     */
    public static String decodeString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x73) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0x8d) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // Each call site passes its own new array, so overwriting it in place does not
                // affect other lookups.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x70 and 0x90; 0x30 - 0x90 wraps to 0xa0 = 0x30 + 0x70.
     * Supplies the package and class for getIdFromClassService.
     */
    public static String decodeClassServiceString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x70) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0x90) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // Only this decoder's op3 and op5 constants differ from its neighbours; the rest
                // of the steps are the same.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x7d and 0x83; 0x01 - 0x83 wraps to 0x7e = 0x01 + 0x7d.
     * Supplies the package, action and exception messages for getIdInfo.
     */
    public static String decodeIdInfoString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x7d) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0x83) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // Chars above 255 never reach this branch, so a value decoded to 0 to 255 here
                // cannot gain a high byte.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x5f and 0xa1; 0x41 - 0xa1 wraps to 0xa0 = 0x41 + 0x5f.
     * Supplies the service and method names for getSecurityClientDeviceId.
     */
    public static String decodeKeyguardString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x5f) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0xa1) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // op7 uses the same key position as the wide-char branch, i mod key length.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0xb9 and 0x47; 0x50 - 0x47 = 0x09 and 0x50 + 0xb9 wraps to
     * 0x09. Shared by getIdFromStartedService and startIdService, so both build intents for the
     * same decoded class, action and extra names.
     */
    public static String decodeStartedServiceString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0xb9) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0x47) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // Both callers decode their own arrays, so the shared decoder keeps no state
                // between them.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x49 and 0xb7; 0xc0 - 0xb7 = 0x09 and 0xc0 + 0x49 wraps to
     * 0x09. Supplies the file path, class and method names for isPrimaryProcess.
     */
    public static String decodeProcessString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x49) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0xb7) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // op6 as (chi << 5) | (chi >> 3) is a right rotation by three; 0x09 becomes 0x21.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x82 and 0x7e; 0x10 - 0x7e wraps to 0x92 = 0x10 + 0x82.
     * Supplies the URI, method, status and result keys, and the exception message for
     * callProviderForId.
     */
    public static String decodeProviderCallString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x82) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0x7e) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // Stored back into the caller's array, so the returned String and that array hold
                // the same text.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
    
    /**
     * Same pipeline with constants 0x6f and 0x91; 0xa0 - 0x91 = 0x0f and 0xa0 + 0x6f wraps to
     * 0x0f. Supplies the settings key and the reject value for getSecureSettingId.
     */
    public static String decodeSecureSettingString(char[] chars, String str)
    {
        int strLen = str.length();
        for (int i = 0; i < chars.length; ++i)
        {
            int keyIdx = i % strLen;
            char chi = chars[i];
            if (chi > 255)
            {
                chars[i] = (char)((chi ^ (0xff & str.charAt(keyIdx))) & 0xffff);
            }
            else
            {                                                             
                // op0                                
                chi = (char)(((chi << 7) | (chi >> 1)) & 0xff);
                // op1                                
                chi = (char)((chi + i) & 0xff);
                // op2                                
                chi = (char)((chi ^ i) & 0xff);
                // op3                                
                chi = (char)((chi + 0x6f) & 0xff);
                // op4                                
                chi = (char)(((chi << 7) ^ (chi >> 1)) & 0xff);
                // op5                                
                chi = (char)((chi - 0x91) & 0xff);
                // op6                                
                chi = (char)(((chi << 5) | (chi >> 3)) & 0xff);
                // op7                                
                chi = (char)((chi ^ str.charAt(keyIdx)) & 0xff);
                
                // A key char above 255 only affects op7 through its low byte, because the result
                // is masked to 0xff.
                chars[i] = (char) (chi & 0xff);
            }
        }
        return new String(chars);
    }
}
