/*
 * Starts file downloads and passes their state on to registered listeners. startDownload prepares
 * the entity's temp file, builds a request through RequestFactory with a callback, and keeps the
 * request in activeTasks until success or failure removes it. Listeners get the entity, a state
 * code and a progress value: 1 on completion, 0 on failure. Entities are map keys, so their equals
 * and hashCode decide what counts as a duplicate download.
 */
package com.netease.cloudmusic.network.download;

import android.text.TextUtils;

import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.callback.DownloadCallback;
import com.netease.cloudmusic.network.request.DownloadRequest;
import com.netease.cloudmusic.network.model.DownloadEntity;
import com.netease.cloudmusic.network.model.DownloadResult;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.FileUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okhttp3.Call;
import okhttp3.Response;

@Deprecated
public class DownloadManager {
    private static volatile DownloadManager instance;
    private ArrayList<Function3<DownloadEntity, Integer, Float, Unit>> progressListeners = new ArrayList<>();
    private ConcurrentHashMap<DownloadEntity, DownloadRequest> activeTasks = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        // Double-checked locking: the volatile field makes the instance visible to other threads
        // only once it is fully built.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }


    // state: 1 = in progress, 2 = completed, 4 = failed
    private void notifyListeners(DownloadEntity entity, int state, float progress) {
        List<Function3<DownloadEntity, Integer, Float, Unit>> list;
        synchronized (this) {
            // Listeners are copied under the lock and called outside it, so a listener can add or
            // remove listeners during its call without a ConcurrentModificationException.
            list = Collections.unmodifiableList(new ArrayList<>(progressListeners));
        }
        // Goes from the last-added listener to the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) != null) {
                list.get(i).invoke(entity, state, progress);
            }
        }
    }

    public synchronized void startDownload(final DownloadEntity entity) {
        // An entity that is already running is ignored, and no listener is called.
        if (activeTasks.containsKey(entity)) {
            return;
        }
        // Network type code 0 is reported at once as failure (state 4), and no request is made.
        if (DeviceInfoUtils.getNetworkTypeCode() == 0) {
            notifyListeners(entity, 4, 0);
            return;
        }
        // The file name falls back to id, then to md5. For example, an empty destFileName and an
        // empty id give md5.
        entity.destFileName = TextUtils.isEmpty(entity.destFileName) ? (TextUtils.isEmpty(entity.id) ? entity.md5 : entity.id) : entity.destFileName;
        entity.deleteTempFileOnFail = true;
        entity.tempfile = entity.getTempFile();
        entity.needUnZip = false;
        // Any old temp file is deleted and an empty one created, so every download starts from
        // zero; a failed create is only printed.
        FileUtils2.deleteFile(entity.getTempFile(), false);
        if (!entity.getTempFile().exists()) {
            try {
                entity.getTempFile().createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        DownloadRequest request = RequestFactory.createDownloadTask(entity, new DownloadCallback() {

            @Override
            public void onResponseFailure(Call call, Response response, Exception exception) {
                super.onResponseFailure(call, response, exception);
                activeTasks.remove(entity);
                notifyListeners(entity, 4, 0);
            }

            @Override
            public void onProgress(long totalReadBytes, long totalCost, float progress, long speed) {
                notifyListeners(entity, 1, progress);
            }

            @Override
            public void onMainSuccess(DownloadResult data, Call call, Response response) {
                // A resultCode other than 0 is reported as failure even though the call itself
                // succeeded.
                if (data.resultCode == 0) {
                    notifyListeners(entity, 2, 1);
                } else {
                    notifyListeners(entity, 4, 0);
                }

                activeTasks.remove(entity);
            }
        });
        // The task is registered before prepareDownload. If that throws, the entry is removed so
        // the entity can be started again, and the error is rethrown.
        activeTasks.put(entity, request);
        try {
            request.prepareDownload();
        } catch (Throwable throwable) {
            activeTasks.remove(entity);
            throw throwable;
        }

    }


    public synchronized void addListener(Function3<DownloadEntity, Integer, Float, Unit> progressListener) {
        progressListeners.add(progressListener);

    }

    public synchronized void removeListener(Function3<DownloadEntity, Integer, Float, Unit> progressListener) {
        progressListeners.remove(progressListener);
    }


}
