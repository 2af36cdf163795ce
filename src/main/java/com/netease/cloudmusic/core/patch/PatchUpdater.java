/*
 * Regularly asks a server for a newer hot patch and, when one is offered, downloads and applies it
 * through a three-step LoadManager chain. startPatchUpdate schedules the first check once per
 * process when the app is idle, and each check reposts itself on the main thread an hour later.
 * FetchPatchTask queries the server with the installed patch version and turns an eligible reply
 * into download arguments. DownloadTask then fetches the file using NetworkDownloader, and
 * ApplyPatchTask passes it to Tinker. Blacklist rules from the server can keep a patch off given
 * SDK levels, manufacturers or models.
 */
package com.netease.cloudmusic.core.patch;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.load.LoadManager;
import com.netease.cloudmusic.core.load.LoadResult;
import com.netease.cloudmusic.core.load.LoadTransaction;
import com.netease.cloudmusic.core.load.LoadWorker;
import com.netease.cloudmusic.core.load.download.DownloadTask;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.request.DownloadRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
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

public class PatchUpdater {
    /**
     * Main-thread handler used both for the first check and for the hourly repeats.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by PatchResultService after a successful patch and compared with the server's packageMd5
     * in FetchPatchTask.
     */
    static String patchVersion;
    private static boolean sStarted = false;

    private static void fetchPatch(Context context, String dir, String localBasePackage, Runnable runnable) {
        Tinker tinker = Tinker.with(context);
        // Returning here also skips the repost at the end, so the hourly loop stops once Tinker is
        // disabled.
        if (!tinker.isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            return;
        }

        String tinkerId = ShareTinkerInternals.getManifestTinkerID(context);
        // With no Tinker id in the manifest the fetch is skipped, but the next check is still
        // scheduled.
        if (!TextUtils.isEmpty(tinkerId)) {
            String id = tinkerId.replace("tinker_id_", "");
            // Stays 0 when no patch is loaded, when the loaded patch has no patchVersion entry, or
            // when that entry is not an integer.
            int patchVersion = 0;
            if (tinker.isTinkerLoaded()) {
                TinkerLoadResult loadResult = tinker.getTinkerLoadResultIfPresent();
                String patchVersionS = loadResult.getPackageConfigByName("patchVersion");
                if (!TextUtils.isEmpty(patchVersionS)) {
                    try {
                        patchVersion = Integer.parseInt(patchVersionS);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Names the chain by id and installed version: id "123" and version 4 give
            // "FetchPatch_123_4".
            String name = String.format(Locale.US, "FetchPatch_%s_%d", id, patchVersion);
            // Chains the fetch, download and apply steps with then and starts them; the fetch
            // step's input is the Bundle from buildArgs.
            LoadManager
                    .getInstance()
                    .load(name,
                            new LoadTransaction.Builder(new FetchPatchTask(context))
                                    .withInput(FetchPatchTask.buildArgs(dir, id, patchVersion, localBasePackage))
                                    .build())
                    .then(new LoadTransaction.Builder(new DownloadTask(context, new NetworkDownloader())).build())
                    .then(new LoadTransaction.Builder(new ApplyPatchTask(context)).build())
                    .start();
        }

        // 3,600,000 ms is one hour, and runnable is the same posted Runnable, so each check
        // schedules the next.
        sMainHandler.postDelayed(runnable, 3600000);
    }

    public static void startPatchUpdate(Context context, String dir, String localBasePackage) {
        if (sStarted) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        com.netease.cloudmusic.tv.ui.TvUtils.runWhenIdle(() -> {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Passing this lets fetchPatch repost this same Runnable for the next check.
                    fetchPatch(appContext, dir, localBasePackage, this);
                }
            });
            return false;
        });

        // Set right after scheduling, before any check has run, so later calls return early even
        // if the first check has not happened yet.
        sStarted = true;
    }

    private static class ApplyPatchTask extends LoadWorker {
        ApplyPatchTask(Context context) {
            super(context);
        }

        @Override
        public LoadResult run2() {
            // Hands the downloaded file's path to Tinker; the patch outcome arrives through
            // PatchResultService, registered at install, not through this step's result code 1.
            TinkerInstaller.onReceiveUpgradePatch(context, DownloadTask.getPatchPath(output));
            return new LoadResult(1, null);
        }
    }

    private static class NetworkDownloader implements DownloadTask.Downloader {
        @Override
        public void download(String url, String ifRange, DownloadTask.Downloader.Callback callback) throws IOException {
            DownloadRequest request = null;
            InputStream is = null;
            try {
                request = new DownloadRequest(url, -1L);
                if (!TextUtils.isEmpty(ifRange)) {
                    // A non-empty ifRange is sent as it is in the Range header.
                    request.addHeader("Range", ifRange);
                }
                ResponseWrapper responseWrapper = request.execute3();
                is = responseWrapper.body().byteStream();
                callback.onDownload(responseWrapper.getStatusCode(), is, 0L);
            } catch (NetworkException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                if (request != null) {
                    request.cancel();
                }
                IoUtils.closeQuietly(is);
            }
        }
    }

    private static class FetchPatchTask extends LoadWorker {
        FetchPatchTask(Context context) {
            super(context);
        }

        /**
         * The keys written here are the ones run2 reads back: dir, id, version and productName.
         */
        private static Bundle buildArgs(String dir, String id, int patchVersion, String localBasePackage) {
            Bundle args = new Bundle();
            args.putString("dir", dir);
            args.putString("id", id);
            args.putInt("version", patchVersion);
            args.putString("productName", localBasePackage);
            return args;
        }

        /**
         * Asks the server for the current patch of this id, version and package. Every failure,
         * offline reply or ineligible patch ends with code 2 and no output; only an eligible patch
         * returns code 1 with download arguments.
         */
        @Override
        public LoadResult run2() {
            String dir = output.getString("dir");
            String id = output.getString("id");
            int patchVersion = output.getInt("version");
            String localBasePackage = output.getString("productName");

            try {
                // Synchronous call, with the installed version sent as a string, so 4 becomes "4".
                Response<ApiResult<JSONObject>> response = ServiceFacade.get(INetworkService.class).getApiRetrofit().create(HotUpdateApi.class).fetchVersion(id, "" + patchVersion, localBasePackage).execute();
                if (!response.isSuccessful()) {
                    return new LoadResult(2, null);
                }
                ApiResult<JSONObject> apiResult = response.body();
                if (apiResult == null) {
                    return new LoadResult(2, null);
                }
                JSONObject result = apiResult.getData();
                if (result == null) {
                    return new LoadResult(2, null);
                }

                // The patch fields sit under a nested "data" key inside the API result's data.
                PatchInfo patchInfo = PatchInfo.parse(result.getJSONObject("data"));
                if (PatchInfo.RELEASESTATUS_OFFLINE.equals(patchInfo.releaseStatus)) {
                    // An offline release status cleans the installed patch, and the method then
                    // falls through to code 2.
                    ShareTinkerInternals.cleanPatch(context);
                } else if (patchInfo.packageVersion > patchVersion && !patchInfo.packageMd5.equals(PatchUpdater.patchVersion) && patchInfo.isApplicable()) {
                    // Reached only when the server version is above the installed one, its
                    // packageMd5 differs from the last patch applied, and no blacklist rule blocks
                    // the device; version 5 for id "123" downloads into dir/123/5.
                    return new LoadResult(1, DownloadTask.createDownloadOutput(patchInfo.downloadLink, patchInfo.packageMd5, 0L, dir + File.separator + id + File.separator + patchInfo.packageVersion));
                }
            } catch (IOException | JSONException e) {
                // Parse errors, including a missing packageVersion, and I/O failures end at code 2
                // below.
                e.printStackTrace();
            }

            return new LoadResult(2, null);
        }

        private static class PatchInfo {
            private static final String RELEASESTATUS_OFFLINE = "HOT_PATCH_REVOCATION";

            private int packageVersion;

            private String packageMd5;

            private String downloadLink;

            private String releaseStatus;

            private ArrayList<BlackListRule> blackLists;

            /**
             * Only packageVersion is required; the other fields stay null when they are absent or
             * JSON null.
             */
            private static PatchInfo parse(JSONObject object) throws JSONException {
                PatchInfo patchInfo = new PatchInfo();
                patchInfo.packageVersion = object.getInt("packageVersion");

                // patch自定义黑名单
                if (!object.isNull("customConfig")) {
                    // customConfig holds JSON as a string, so it is parsed a second time.
                    JSONObject customConfig = new JSONObject(object.getString("customConfig"));
                    JSONArray blackLists = customConfig.optJSONArray("blacklists");
                    if (blackLists != null) {
                        ArrayList<BlackListRule> rules = new ArrayList<>();
                        int length = blackLists.length();
                        for (int i = 0; i < length; i++) {
                            rules.add(BlackListRule.parse(blackLists.getJSONObject(i)));
                        }
                        patchInfo.blackLists = rules;
                    }
                }

                if (!object.isNull("downloadLink")) {
                    patchInfo.downloadLink = object.getString("downloadLink");
                }

                if (!object.isNull("packageMd5")) {
                    patchInfo.packageMd5 = object.getString("packageMd5");
                }

                if (!object.isNull("releaseStatus")) {
                    patchInfo.releaseStatus = object.getString("releaseStatus");
                }

                return patchInfo;
            }

            /**
             * A patch is blocked when any rule's matches returns false, and with no rules it
             * always applies.
             */
            private boolean isApplicable() {
                if (blackLists != null) {
                    int size = blackLists.size();
                    for (int i = 0; i < size; i++) {
                        if (!blackLists.get(i).matches()) {
                            return false;
                        }
                    }
                }
                return true;
            }

            private static class BlackListRule {
                private HashSet<Integer> sdkInts;
                private HashSet<String> manufacturers;
                private HashSet<String> models;

                /**
                 * Each list is optional; strings are lowercased so they compare against lowercased
                 * Build values.
                 */
                private static BlackListRule parse(JSONObject object) throws JSONException {
                    BlackListRule rule = new BlackListRule();
                    JSONArray sdkInts = object.optJSONArray("sdkInts");
                    if (sdkInts != null) {
                        HashSet<Integer> sdks = new HashSet<>();
                        int length = sdkInts.length();
                        for (int i = 0; i < length; i++) {
                            sdks.add(sdkInts.getInt(i));
                        }
                        rule.sdkInts = sdks;
                    }

                    JSONArray manufacturers = object.optJSONArray("manufacturers");
                    if (manufacturers != null) {
                        HashSet<String> mans = new HashSet<>();
                        int length = manufacturers.length();
                        for (int i = 0; i < length; i++) {
                            mans.add(manufacturers.getString(i).toLowerCase());
                        }
                        rule.manufacturers = mans;
                    }

                    JSONArray models = object.optJSONArray("models");
                    if (models != null) {
                        HashSet<String> ms = new HashSet<>();
                        int length = models.length();
                        for (int i = 0; i < length; i++) {
                            ms.add(models.getString(i).toLowerCase());
                        }
                        rule.models = ms;
                    }

                    return rule;
                }

                // true when this device falls outside the rule
                private boolean matches() {
                    // A rule blocks the device only when every list it has contains the device's
                    // value: sdkInts [28] with manufacturers ["acme"] blocks an Acme device on SDK
                    // 28 but not one on SDK 29.
                    if (sdkInts != null && !sdkInts.contains(Build.VERSION.SDK_INT)) {
                        return true;
                    }
                    if (manufacturers != null && !manufacturers.contains(Build.MANUFACTURER.toLowerCase())) {
                        return true;
                    }

                    // A rule with no lists returns false here and so blocks every device, while an
                    // empty list never contains the value and so blocks none.
                    return models != null && !models.contains(Build.MODEL.toLowerCase());
                }
            }
        }
    }
}
