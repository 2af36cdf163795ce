/*
 * Dumps JaCoCo coverage data to a timestamped .ec file on external storage, then uploads every
 * file in that folder. It runs only in debuggable builds with GlobalFlags.enabledA set. A
 * preference holds the last upload time, which throttles calls to one per minute. The file work
 * and the network call run inside a LoadingTask runnable. The folder is emptied only after a 200
 * response, so unsent files build up and go out with the next upload. A copy of each dump also
 * goes to a second folder, which nothing here deletes.
 */
package com.netease.cloudmusic.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.netease.cloudmusic.GlobalFlags;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.task.LoadingTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CoverageUploader {
    @SuppressLint("TryCatchExceptionError")
    public static void uploadCoverage() {
        if (AppUtils.isDebuggable() && GlobalFlags.enabledA) {
            long lastTime = AppPrefs.getLastUploadTime();
            long cur = System.currentTimeMillis();
            // A zero time means there was no earlier upload. Example: with last at 100000 and cur
            // at 130000, the gap is 30000, which is below 60000, so the call is dropped. From
            // 160000 on it proceeds.
            if (lastTime != 0 && cur - lastTime < 60000L) {
                return;
            } else {
                // Stored before the task runs, so a failed upload still counts toward the
                // one-minute limit.
                AppPrefs.setLastUploadTime(cur);
            }
            LoadingTask.submitTask(
                    new Runnable() {
                        @Override
                        public void run() {
                            FileOutputStream fileOutputStream = null;
                            Response response = null;
                            try {
                                File fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "necoverage");
                                if (!fileDir.exists()) {
                                    fileDir.mkdirs();
                                }
                                // Millisecond timestamps keep dumps from the same version from
                                // overwriting each other.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                                String ecName = AppVersionUtils.getVersionName(ApplicationWrapper.getInstance()) + "_" + simpleDateFormat.format(new Date()) + ".ec";
                                File file = new File(fileDir, ecName);
                                fileOutputStream = new FileOutputStream(file, false);
                                // The agent is looked up by name. If its class is absent, the
                                // exception lands in the catch below and nothing is sent.
                                Class<?> rtClazz = Class.forName("org.jacoco.agent.rt.RT");
                                Method getAgentMethod = rtClazz.getMethod("getAgent");
                                Object agent = getAgentMethod.invoke(null);
                                Method getExecutionDataMethod = agent.getClass().getMethod("getExecutionData", boolean.class);
                                // In JaCoCo, the true argument resets the agent's counters after
                                // reading, so each file holds only the coverage gathered since the
                                // previous dump.
                                byte[] data = (byte[]) getExecutionDataMethod.invoke(agent, true);
                                fileOutputStream.write(data);

                                //dev版本
                                File devDir = new File(Environment.getExternalStorageDirectory() + File.separator + "necoverageDev");
                                if (!devDir.exists()) {
                                    devDir.mkdirs();
                                }
                                FileUtils2.copyFile(file, new File(devDir, ecName), true);

                                // Lists the whole folder, so files left over from earlier failed
                                // uploads are sent again along with the new one.
                                File[] files = fileDir.listFiles();
                                if (files != null) {
                                    // Returning here still runs the finally block, so the stream
                                    // gets closed.
                                    if (files.length == 0) {
                                        return;
                                    }
                                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                                    for (File item : files) {
                                        // Each file becomes a form part under the same field name
                                        // "file", with its own file name.
                                        RequestBody fileBody = RequestBody.create(MediaType.parse("text/html"), item);
                                        builder.addPart(MultipartBody.Part.createFormData("file", item.getName(), fileBody));
                                    }
                                    Request request = new Request.Builder()
                                            .url("http://203.0.113.10:8099/" + (AppPrefs.isDeveloper() ? "developer" : "qa"))
                                            .method("POST", builder.build())
                                            .build();
                                    OkHttpClient okHttpClient = new OkHttpClient();
                                    response = okHttpClient.newCall(request).execute();
                                    // Any other status, or an exception before this point, leaves
                                    // the files in place for the next attempt.
                                    if (response.code() == HttpURLConnection.HTTP_OK) {
                                        for (File item : fileDir.listFiles()) {
                                            item.delete();
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Closing happens here rather than right after the write, so the
                                // stream is released on every path, including the early return and
                                // exceptions.
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (response != null) {
                                    try {
                                        response.close();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        }
    }
}
