// Stand-in for the MMKV key-value store (the served AAR's core is an Android native library, which the host JVM
// that runs this app under Robolectric cannot load). Only the members the app calls: each store is a map kept in
// memory and written to one file (<root>/<id>) after every change; a file that can't be read is reported to the
// registered handler and, when it answers OnErrorDiscard (or there is none), dropped.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Mode and cryptKey are ignored in this stub, so a store is never encrypted and is not shared
 * between processes, unlike MMKV, which encrypts with the key and locks the file in multi-process
 * mode.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static final Map<String, MMKV> OPENED = new HashMap<>();
    private static String rootDir;
    private static MMKVHandler handler;

    private final File file;
    private final HashMap<String, Object> values;

    private MMKV(File file, HashMap<String, Object> values) {
        this.file = file;
        this.values = values;
    }

    /**
     * Context and loader are unused, and no native library is loaded, unlike MMKV, whose
     * initialize loads its native core, through the loader when one is given.
     */
    public static String initialize(Context context, String root, LibLoader loader) {
        rootDir = root;
        new File(root).mkdirs();
        return root;
    }

    public static void registerHandler(MMKVHandler h) {
        handler = h;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return mmkvWithID("mmkv.default", mode, cryptKey, null);
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE, null, null);
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        return mmkvWithID(mmapID, mode, null, null);
    }

    public static MMKV mmkvWithID(String mmapID, String root) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE, null, root);
    }

    /**
     * The store lands in a file under the root like any other id and size is ignored, unlike MMKV,
     * which keeps an ashmem store in anonymous shared memory.
     */
    public static MMKV mmkvWithAshmemID(Context context, String mmapID, int size, int mode, String cryptKey) {
        return mmkvWithID(mmapID, mode, cryptKey, null);
    }

    public static synchronized MMKV mmkvWithID(String mmapID, int mode, String cryptKey, String root) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        File f = new File(root != null ? root : rootDir, mmapID);
        MMKV kv = OPENED.get(f.getPath());
        if (kv == null) {
            kv = new MMKV(f, read(f, mmapID));
            OPENED.put(f.getPath(), kv);
        }
        return kv;
    }

    public static boolean isFileValid(String mmapID) {
        return isFileValid(mmapID, rootDir);
    }

    public static boolean isFileValid(String mmapID, String root) {
        File f = new File(root, mmapID);
        if (!f.exists()) return true;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject() instanceof HashMap;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> read(File f, String mmapID) {
        if (!f.exists()) return new HashMap<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (HashMap<String, Object>) in.readObject();
        } catch (Exception e) {
            // Any failure to read the file goes to onMMKVCRCCheckFail here; MMKV calls that
            // handler only on a checksum mismatch and reports a wrong file length through
            // onMMKVFileLengthError.
            if (handler == null || handler.onMMKVCRCCheckFail(mmapID) == MMKVRecoverStrategic.OnErrorDiscard) f.delete();
            return new HashMap<>();
        }
    }

    private synchronized boolean put(String key, Object value) {
        values.put(key, value);
        return write();
    }

    private boolean write() {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private synchronized <T> T get(String key, Class<T> type, T defaultValue) {
        Object v = values.get(key);
        return type.isInstance(v) ? type.cast(v) : defaultValue;
    }

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, String value) { return value == null ? removeKey(key) : put(key, value); }
    public boolean encode(String key, byte[] value) { return value == null ? removeKey(key) : put(key, value.clone()); }
    public boolean encode(String key, Set<String> value) { return value == null ? removeKey(key) : put(key, new HashSet<>(value)); }

    public boolean decodeBool(String key, boolean defaultValue) { return get(key, Boolean.class, defaultValue); }
    public int decodeInt(String key, int defaultValue) { return get(key, Integer.class, defaultValue); }
    public long decodeLong(String key, long defaultValue) { return get(key, Long.class, defaultValue); }
    public float decodeFloat(String key, float defaultValue) { return get(key, Float.class, defaultValue); }
    public double decodeDouble(String key, double defaultValue) { return get(key, Double.class, defaultValue); }
    public String decodeString(String key, String defaultValue) { return get(key, String.class, defaultValue); }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        byte[] v = get(key, byte[].class, null);
        return v != null ? v.clone() : defaultValue;
    }

    public Set<String> decodeStringSet(String key) { return decodeStringSet(key, null); }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        HashSet<String> v = get(key, HashSet.class, null);
        return v != null ? new HashSet<>(v) : defaultValue;
    }

    public synchronized boolean containsKey(String key) { return values.containsKey(key); }

    public synchronized String[] allKeys() { return values.isEmpty() ? null : values.keySet().toArray(new String[0]); }

    public void removeValueForKey(String key) { removeKey(key); }

    private synchronized boolean removeKey(String key) {
        values.remove(key);
        return write();
    }

    public synchronized void clearAll() {
        values.clear();
        write();
    }
}
