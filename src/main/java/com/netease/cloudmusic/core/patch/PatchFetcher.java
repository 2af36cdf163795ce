/*
 * Asks a server whether a newer Tinker hot patch exists for this build, then downloads and
 * installs it. schedulePatchFetch adds an idle handler at most once, and that handler calls
 * fetchPatch on the main thread, which reposts its caller every hour. Each fetchPatch enqueues a
 * chain of three named tasks: FetchPatchTask queries the patch API and decides, DownloadPatchTask
 * fetches the file over HTTP, and InstallPatchTask hands the file path to Tinker.
 * DownloadPatchTask treats status 1 as success, and every no-update or failure path in
 * FetchPatchTask returns status 2.
 */
package com.netease.cloudmusic.core.patch;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.task.BaseTask;
import com.netease.cloudmusic.core.task.TaskManager;
import com.netease.cloudmusic.core.task.TaskResult;
import com.netease.cloudmusic.core.task.builder.TaskBuilder;
import com.netease.cloudmusic.core.task.download.DownloadTask;
import com.netease.cloudmusic.core.task.util.StreamUtils;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.exception.RequestException;
import com.netease.cloudmusic.network.http.request.GetRequest;
import com.netease.cloudmusic.network.http.response.HttpResponse;
import com.netease.cloudmusic.network.retrofit.ApiResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class PatchFetcher {

    /**
     * Bound to the main looper, so the hourly Runnable and each fetchPatch call it makes run on
     * the main thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * FetchPatchTask compares this with the server's MD5 and skips the download when the two are
     * equal.
     */
    static String lastPackageMd5;

    static void fetchPatch(Context context, String dir, String productName, Runnable next) {
        final Tinker tinker = Tinker.with(context);

        // When Tinker is off, the method returns before reposting next, so the hourly cycle stops.
        if (!tinker.isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            return;
        }

        String tinkerId = ShareTinkerInternals.getManifestTinkerID(context);
        // With no manifest id, no task is queued, but the cycle is still rescheduled below.
        // Example: "tinker_id_123" becomes "123".
        if (!TextUtils.isEmpty(tinkerId)) {
            tinkerId = tinkerId.replace("tinker_id_", "");

            // Stays 0 when no patch is loaded, when the config has no patchVersion, or when that
            // value is not an integer. In those cases any server version above 0 counts as newer.
            int currentPatchVersion = 0;
            if (tinker.isTinkerLoaded()) {
                TinkerLoadResult tinkerLoadResult = tinker.getTinkerLoadResultIfPresent();
                String versionStr = tinkerLoadResult.getPackageConfigByName("patchVersion");
                if (!TextUtils.isEmpty(versionStr)) {
                    try {
                        currentPatchVersion = Integer.parseInt(versionStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Locale.US keeps the digits ASCII whatever the device locale. Example: id 123 with
            // version 4 gives "FetchPatch_123_4".
            final String taskName = String.format(Locale.US, "FetchPatch_%s_%d", tinkerId, currentPatchVersion);

            // The fetch task gets its inputs from the buildArgs Bundle, and download and install
            // follow in that order. The install step reads the path through
            // DownloadTask.getFilePath, which matches the DownloadTask.buildArgs result the fetch
            // step returns.
            TaskManager.getInstance()
                    .enqueue(taskName,
                            new TaskBuilder(new FetchPatchTask(context)).setArgs(FetchPatchTask.buildArgs(dir, tinkerId, currentPatchVersion, productName)).build())
                    .then(new TaskBuilder(new DownloadPatchTask(context)).build())
                    .then(new TaskBuilder(new InstallPatchTask(context)).build())
                    .start();
        }

        // fetch patch every 3600 seconds
        mainHandler.postDelayed(next, 3600000);
    }

    /**
     * Stops a second idle handler from being added, which would start a second hourly cycle.
     */
    private static boolean scheduled;
    public static void schedulePatchFetch(Context context, String dir, String productName) {
        if (scheduled) {
            return;
        }
        // The repeating Runnable keeps this context for the life of the process, so it holds the
        // application context rather than the caller's.
        context = context.getApplicationContext();
        // Uses the calling thread's queue, so that thread needs a Looper, and the first fetch
        // waits until its queue is idle.
        Looper.myQueue().addIdleHandler(new IdleFetchHandler(context, dir, productName));
        scheduled = true;
    }

    private static class DownloadPatchTask extends DownloadTask {
        DownloadPatchTask(Context context) {
            super(context, new PatchDownloader());
        }

        /**
         * Surrounds the inherited download with start, success and failure statistics; only status
         * 1 is logged as success.
         */
        @Override
        public TaskResult execute() {
            PatchStatistics.logDownloadStart(context);
            TaskResult result = super.execute();
            if (result.status == 1) {
                PatchStatistics.logDownloadSuccess(context);
            } else {
                PatchStatistics.logDownloadFailure(context);
            }
            return result;
        }

        private static class PatchDownloader implements DownloadTask.Downloader {
            /**
             * A Range header is sent only when one is given, and onResponse receives the content
             * length, the body stream and 0. The finally block releases the request and closes the
             * stream as soon as onResponse returns, so the callback must read all data within that
             * call. A RequestException is rethrown unchecked, while an IOException propagates as
             * declared.
             */
            @Override
            public void download(String url, String range, DownloadTask.Downloader.Callback callback) throws IOException {
                GetRequest request = null;
                InputStream in = null;
                try {
                    request = new GetRequest(url, -1);
                    if (!TextUtils.isEmpty(range)) {
                        request.addHeader("Range", range);
                    }
                    HttpResponse response = request.execute();
                    in = response.body().byteStream();
                    callback.onResponse(response.contentLength(), in, 0);
                } catch (RequestException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                } finally {
                    if (request != null) {
                        request.release();
                    }
                    StreamUtils.closeQuietly(in);
                }
            }
        }
    }

    private static class FetchPatchTask extends BaseTask {
        FetchPatchTask(Context context) {
            super(context);
        }

        private static Bundle buildArgs(String dir, String tinkerId, int currentPatchVersion, String productName) {
            Bundle args = new Bundle();
            args.putString("dir", dir);
            args.putString("id", tinkerId);
            args.putInt("version", currentPatchVersion);
            args.putString("productName", productName);
            return args;
        }

        /**
         * Returns status 1 with download arguments only when three things hold: the server version
         * is higher, its MD5 differs from lastPackageMd5, and no blacklist rule blocks this
         * device. All other paths return status 2, including non-successful responses, empty
         * bodies, revocation, and network or JSON errors.
         */
        @Override
        public TaskResult execute() {
            String dir = args.getString("dir");
            String tinkerId = args.getString("id");
            int currentPatchVersion = args.getInt("version");
            String productName = args.getString("productName");

            try {
                PatchStatistics.logFetchStart(context, tinkerId, currentPatchVersion);
                // The version goes out as a string, so 0 is sent as "0".
                Response<ApiResult<JSONObject>> response = ServiceFacade.get(INetworkService.class)
                        .getApiRetrofit().create(PatchApi.class)
                        .fetchPatch(tinkerId, "" + currentPatchVersion, productName).execute();
                if (!response.isSuccessful()) {
                    return new TaskResult(2, null);
                }
                ApiResult<JSONObject> result = response.body();
                if (result == null) {
                    return new TaskResult(2, null);
                }

                JSONObject data = result.getData();
                if (data == null) {
                    return new TaskResult(2, null);
                }

                // The patch record is a nested data object inside the API result's data. A missing
                // object or packageVersion throws JSONException, which the catch below logs as a
                // fetch error.
                PatchInfo patchInfo = PatchInfo.parse(data.getJSONObject("data"));
                PatchStatistics.logFetchResult(context, tinkerId, currentPatchVersion, patchInfo.releaseStatus);

                if ("HOT_PATCH_REVOCATION".equals(patchInfo.releaseStatus)) {
                    // Revocation removes the installed patch and then falls through to status 2,
                    // the same as the no-update case.
                    ShareTinkerInternals.cleanPatch(context);
                } else if (patchInfo.packageVersion > currentPatchVersion
                        && !patchInfo.packageMd5.equals(PatchFetcher.lastPackageMd5)
                        && patchInfo.allBlacklistsPass()) {
                    // Example: current version 3 with server version 4 proceeds, while server
                    // version 3 does not. Dir "/p", id "123" and version 5 give the target path
                    // "/p/123/5", so each version gets its own directory.
                    return new TaskResult(1,
                            DownloadTask.buildArgs(patchInfo.downloadLink, patchInfo.packageMd5, 0,
                            dir + File.separator + tinkerId + File.separator + patchInfo.packageVersion));
                }
            } catch (IOException | JSONException e) {
                PatchStatistics.logFetchError(context, tinkerId, currentPatchVersion, e.getMessage());
                e.printStackTrace();
            }

            return new TaskResult(2, null);
        }

        /**
         * Each list is optional, and a null list places no constraint. Strings are lowercased here
         * and the Build values are lowercased in matchesDevice, so manufacturer and model
         * comparisons ignore case.
         */
        private static class DeviceBlacklistRule {
            private HashSet<Integer> sdkInts;
            private HashSet<String> manufacturers;
            private HashSet<String> models;

            private static DeviceBlacklistRule parse(JSONObject jsonObject) throws JSONException {
                DeviceBlacklistRule rule = new DeviceBlacklistRule();
                JSONArray array = jsonObject.optJSONArray("sdkInts");
                if (array != null) {
                    HashSet<Integer> sdkInts = new HashSet<>();
                    for (int i = 0, N = array.length(); i < N; i++) {
                        sdkInts.add(array.getInt(i));
                    }
                    rule.sdkInts = sdkInts;
                }

                array = jsonObject.optJSONArray("manufacturers");
                if (array != null) {
                    HashSet<String> manufacturers = new HashSet<>();
                    for (int i = 0, N = array.length(); i < N; i++) {
                        manufacturers.add(array.getString(i).toLowerCase());
                    }
                    rule.manufacturers = manufacturers;
                }

                array = jsonObject.optJSONArray("models");
                if (array != null) {
                    HashSet<String> models = new HashSet<>();
                    for (int i = 0, N = array.length(); i < N; i++) {
                        models.add(array.getString(i).toLowerCase());
                    }
                    rule.models = models;
                }

                return rule;
            }

            /**
             * Returns true when any present list lacks this device's value. It returns false when
             * every present list contains that value or when no list is present, and
             * allBlacklistsPass treats false as a block. Example: a rule with only sdkInts {29}
             * returns false on SDK 29 and true on SDK 30.
             */
            private boolean matchesDevice() {
                if (sdkInts != null && !sdkInts.contains(Build.VERSION.SDK_INT)) {
                    return true;
                }
                if (manufacturers != null && !manufacturers.contains(Build.MANUFACTURER.toLowerCase())) {
                    return true;
                }
                if (models != null && !models.contains(Build.MODEL.toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        private static class PatchInfo {
            private int packageVersion;
            private String downloadLink;
            private String packageMd5;
            private String releaseStatus;
            private String scene;

            private ArrayList<DeviceBlacklistRule> blacklists;

            /**
             * packageVersion is required. customConfig holds JSON as a string, so it is parsed a
             * second time to reach blacklists. The other fields stay null when absent or JSON
             * null, and one malformed rule makes the whole parse throw.
             */
            private static PatchInfo parse(JSONObject jsonObject) throws JSONException {
                PatchInfo patchInfo = new PatchInfo();
                patchInfo.packageVersion = jsonObject.getInt("packageVersion");
                if (!jsonObject.isNull("customConfig")) {
                    JSONObject customConfig = new JSONObject(jsonObject.getString("customConfig"));
                    JSONArray array = customConfig.optJSONArray("blacklists");
                    if (array != null) {
                        ArrayList<DeviceBlacklistRule> rules = new ArrayList<>();
                        for (int i = 0, N = array.length(); i < N; i++) {
                            rules.add(DeviceBlacklistRule.parse(array.getJSONObject(i)));
                        }
                        patchInfo.blacklists = rules;
                    }
                }
                if (!jsonObject.isNull("downloadLink")) {
                    patchInfo.downloadLink = jsonObject.getString("downloadLink");
                }
                if (!jsonObject.isNull("packageMd5")) {
                    patchInfo.packageMd5 = jsonObject.getString("packageMd5");
                }
                if (!jsonObject.isNull("releaseStatus")) {
                    patchInfo.releaseStatus = jsonObject.getString("releaseStatus");
                }
                if (!jsonObject.isNull("scene")) {
                    patchInfo.scene = jsonObject.getString("scene");
                } else {
                    // set default scene
                    patchInfo.scene = "launch";
                }
                return patchInfo;
            }

            /**
             * Passes when there are no rules; one blocking rule is enough to refuse the patch.
             */
            private boolean allBlacklistsPass() {
                if (blacklists != null) {
                    for (int i = 0, N = blacklists.size(); i < N; i++) {
                        DeviceBlacklistRule rule = blacklists.get(i);
                        if (!rule.matchesDevice()) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
    }

    private static class InstallPatchTask extends BaseTask {
        InstallPatchTask(Context context) {
            super(context);
        }

        /**
         * Passes the downloaded file path to Tinker and returns status 1 without checking any
         * install outcome.
         */
        @Override
        public TaskResult execute() {
            TinkerInstaller.onReceiveUpgradePatch(context, DownloadTask.getFilePath(args));
            return new TaskResult(1, null);
        }
    }

    /**
     * Returns the nested Bundle stored under the given type key, or null for every type when data
     * is null.
     */
    private static class PatchProvider implements IPatchProvider {
        private Bundle data;

        public PatchProvider(Bundle data) { this.data = data; }

        @Nullable
        @Override
        public Bundle getPatchInfo(@NonNull String type) { return data == null ? null : data.getBundle(type); }
    }
}
