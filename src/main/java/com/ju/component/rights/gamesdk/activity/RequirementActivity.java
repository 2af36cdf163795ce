/*
 * Displays requirement text fetched from the server as HTML. onCreate binds the single text view
 * and calls loadRequirement. On a TaskExecutor thread, that method requests rich text for the
 * PREVENT_GAME_ADDITION scene and keeps the first entry whose title matches the scene code. It
 * then posts that entry to the main-thread handler for display.
 */
package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.ju.component.account.executor.TaskExecutor;
import com.ju.component.account.manager.AccountInfoManager;
import com.ju.component.rights.gamesdk.R;
import com.ju.component.rights.gamesdk.entity.RichTextInfo;
import com.ju.component.rights.gamesdk.net.SdkRequestClient;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;
import com.netease.cloudmusic.core.orientation.ActivityOrientationFixer;

import java.util.HashMap;

public class RequirementActivity extends Activity {

    private TextView contentText;
    private String requirementHtml;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A null response, an empty list, no matching title or empty content all leave the text view
     * unchanged, with no error shown. requirementHtml is written on the worker thread and read in
     * the posted runnable.
     */
    private void loadRequirement() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("sceneCode", "PREVENT_GAME_ADDITION");
                paramsMap.put("deviceId", GameSdkUtils.getDeviceId());
                paramsMap.put("customerId", AccountInfoManager.getInstance().getCustomerId());
                paramsMap.put("subscriberId", AccountInfoManager.getInstance().getAccountSecret());
                paramsMap.put("accessToken", AccountInfoManager.getInstance().getSecretToken());
                paramsMap.put("appVersion", GameSdkUtils.getVersionName());
                paramsMap.put("appPackageName", GameSdkUtils.getPackageName());
                RichTextInfo info = SdkRequestClient.getInstance().getRichText(paramsMap);
                if (info != null) {
                    if (info.getRichContents() != null && info.getRichContents().size() > 0) {
                        for (RichTextInfo.RichContent richContent : info.getRichContents()) {
                            // Null entries are skipped, and the loop stops at the first match, so
                            // later entries with the same title are ignored.
                            if (richContent != null && TextUtils.equals(richContent.getTitle(), "PREVENT_GAME_ADDITION")) {
                                requirementHtml = richContent.getContent();
                                break;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(requirementHtml)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Html.fromHtml turns the markup into styled text for the view.
                            contentText.setText(Html.fromHtml(requirementHtml));
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityOrientationFixer.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g);
        contentText = (TextView) findViewById(R.id.i);
        loadRequirement();
    }
}
