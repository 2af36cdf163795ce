/*
 * Sends lyric line updates to listeners registered per song id, holding each listener only through
 * a weak reference. One lazily created instance holds a map from song id to a list of listener
 * references. Adding a listener first removes it from every song, so a listener is bound to at
 * most one song at a time. Dispatch posts each live listener's callback to the main looper.
 * Registration, removal and dispatch all synchronize on the instance, so a change to the map never
 * interleaves with another.
 */
package com.netease.cloudmusic.lyric;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LrcTimeUpdater {

    private static LrcTimeUpdater instance;

    public interface LrcTimeListener {
        void onLrcTimerUpdate(int lineNo, long lineStartTime, boolean fromPraise);
    }

    /**
     * The map is keyed by song id. A list may keep cleared references until the next
     * removeListener sweep, and that sweep also drops song entries whose lists become empty.
     */
    private volatile Map<Long, List<WeakReference<LrcTimeListener>>> listenerMap = new ConcurrentHashMap<>();
    /**
     * The handler is bound to the main looper, so callbacks run on the main thread whichever
     * thread dispatches.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private LrcTimeUpdater() {
    }

    public synchronized static LrcTimeUpdater getInstance() {
        if (instance == null) {
            NeteaseMusicUtils.log("LrcTimeUpdater", "new Instance");
            instance = new LrcTimeUpdater();
        }
        return instance;
    }

    public synchronized void addListener(long songId, @NonNull LrcTimeListener listener) {
        // Removing first unbinds the listener from any other song and purges cleared references.
        // Because of that, the duplicate scan below normally finds nothing.
        removeListener(listener);
        if (listenerMap.containsKey(songId)) {
            List<WeakReference<LrcTimeListener>> lists = listenerMap.get(songId);
            // A song key mapped to a null list is replaced by a fresh list that holds just this
            // listener.
            if (lists == null) {
                lists = new ArrayList<>();
                lists.add(new WeakReference<>(listener));
                listenerMap.put(songId, lists);
                return;
            }

            Iterator<WeakReference<LrcTimeListener>> iterator = lists.iterator();
            boolean isFound = false;
            while (iterator.hasNext()) {
                WeakReference<LrcTimeListener> ref = iterator.next();
                if (ref != null && ref.get() != null && ref.get() == listener) {
                    isFound = true;
                    break;
                }
            }

            if (!isFound) {
                lists.add(new WeakReference<>(listener));
            }
        } else {
            List<WeakReference<LrcTimeListener>> lists = new ArrayList<>();
            lists.add(new WeakReference<>(listener));
            listenerMap.put(songId, lists);
        }
    }

    public synchronized void removeListener(@NonNull LrcTimeListener listener) {
        Iterator<Map.Entry<Long, List<WeakReference<LrcTimeListener>>>> iterator = listenerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, List<WeakReference<LrcTimeListener>>> item = iterator.next();

            if (item.getValue() != null) {
                Iterator<WeakReference<LrcTimeListener>> listIterator = item.getValue().iterator();
                while (listIterator.hasNext()) {
                    WeakReference<LrcTimeListener> ref = listIterator.next();
                    LrcTimeListener timeListener = ref.get();
                    // Cleared references are pruned along with the requested listener, so every
                    // removal call tidies the whole map.
                    if (timeListener == null || timeListener == listener) {
                        NeteaseMusicUtils.log("LrcTimeUpdater", "LrcTimeUpdater listener removed from list.");
                        listIterator.remove();
                    }
                }
            }

            // A song whose list is now empty, or null, loses its map entry. This keeps containsKey
            // in dispatch meaningful.
            if (item.getValue() == null || item.getValue().size() == 0) {
                iterator.remove();
            }
        }
    }

    public synchronized boolean updateLrcTime(int lineNo, long songId) {
        return dispatchLrcUpdate(lineNo, songId, false);
    }

    /**
     * Returns true when at least one live listener is registered for the song. The callbacks run
     * later on the main thread, so true does not mean they have already run. A key mapped to a
     * null list is removed and counts as no hit.
     */
    public synchronized boolean dispatchLrcUpdate(int lineNo, long songId, boolean fromPraise) {
        boolean isAnyHit = false;

        if (listenerMap.containsKey(songId)) {
            List<WeakReference<LrcTimeListener>> lists = listenerMap.get(songId);
            if (lists == null) {
                listenerMap.remove(songId);
                return false;
            }

            for (WeakReference<LrcTimeListener> item : lists) {
                LrcTimeListener listener = item.get();
                if (listener != null && handler != null) {
                    isAnyHit = true;
                    // The lambda holds the listener strongly until the posted message runs, so a
                    // listener can still be called once after it is otherwise released.
                    handler.post(() -> listener.onLrcTimerUpdate(lineNo, songId, fromPraise));
                }
            }
        }

        return isAnyHit;
    }
}
