/*
 * Real-name verification screen: it shows the account, a QR code to verify with, and then the
 * outcome. onCreate records a start time, binds the views, loads the avatar and calls
 * showQrLayout. That builds and signs a request on a TaskExecutor thread, draws the returned short
 * URL as a QR code, reports how long the code took and schedules a status check. The main-thread
 * handler then loops. Message 1 fetches real-name info in the background and reschedules itself
 * every 10 seconds until a name is present, then message 2 shows the adult or minor result.
 * realInfo is shared between the worker threads, the handler and the back-key handling.
 */
package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ju.api.base.ICallback;
import com.ju.component.account.executor.TaskExecutor;
import com.ju.component.account.manager.AccountInfoManager;
import com.ju.component.rights.gamesdk.R;
import com.ju.component.rights.gamesdk.entity.RealInfo;
import com.ju.component.rights.gamesdk.net.SdkRequestClient;
import com.ju.component.rights.gamesdk.service.AntiAddService;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;
import com.ju.component.rights.gamesdk.util.ReportHelper;
import com.ju.component.rights.gamesdk.util.ViewOutlineHelper;
import com.ju.lib.utils.qrcode.QrCodeUtils;
import com.netease.cloudmusic.core.orientation.ActivityOrientationFixer;

import java.util.HashMap;

public class RealNameActivity extends Activity {

    /**
     * Self reference set in onCreate. The handler checks it first, so messages that arrive before
     * it is set or after finishing are dropped.
     */
    private RealNameActivity activity;
    private Button requirementButton;
    private ImageView avatarImage;
    private TextView accountText;
    private ImageView qrImage;
    private TextView tipText;
    private Button confirmButton;
    private RelativeLayout loadingLayout;
    private RelativeLayout resultLayout;
    private Bitmap qrBitmap;
    private RealInfo.RealBean realInfo;
    /**
     * Wall-clock times in milliseconds that bracket the wait from onCreate to QR code creation.
     */
    private long startTime = 0;
    private long endTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Fallback used when realInfo is null. 0 is below 18, so the minor message is shown.
            int authStatus = 0;
            // 1: poll the real-name status, 2: real-name verification finished
            switch (msg.what) {
                case 1:
                    checkRealName();
                    break;
                case 2:
                    if (realInfo != null) {
                        // showResult compares this auth status against 18, so it is handled as an
                        // age.
                        int age = realInfo.getAuthStatus();
                        showResult(age);
                    } else {
                        showResult(authStatus);
                    }
                    break;
            }
        }
    };

    private void initViews() {
        requirementButton = (Button) findViewById(R.id.d);
        avatarImage = (ImageView) findViewById(R.id.h);
        accountText = (TextView) findViewById(R.id.m);
        qrImage = (ImageView) findViewById(R.id.g);
        tipText = (TextView) findViewById(R.id.p);
        confirmButton = (Button) findViewById(R.id.b);
        loadingLayout = (RelativeLayout) findViewById(R.id.j);
        resultLayout = (RelativeLayout) findViewById(R.id.k);

        requirementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(RealNameActivity.this, RequirementActivity.class);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the requirement page starts in a
                // new task.
                intent.addFlags(268435456);
                startActivity(intent);
            }
        });
    }

    /**
     * Swaps the loading layout for the result layout. Values under 18 show the R.string.e text and
     * 18 or more show R.string.f; for example, 17 takes the first branch. On confirm, a minor
     * starts AntiAddService from the application context when antiAddictionSwitch is 1. The
     * activity closes either way.
     */
    private void showResult(final int age) {
        loadingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        confirmButton.requestFocus();
        if (age < 18) {
            tipText.setText(getString(R.string.e));
        } else {
            tipText.setText(getString(R.string.f));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (age < 18 && GameSdkUtils.commonInfo.antiAddictionSwitch == 1) {
                    Intent intent = new Intent(RealNameActivity.this, AntiAddService.class);
                    GameSdkUtils.appContext.startService(intent);
                }
                finish();
            }
        });
    }

    /**
     * Sends the event at once, with showduration in milliseconds; a QR code ready 2300 ms after
     * onCreate reports 2300. ReminderActivity sends the same event code with curpagetype 1, and
     * this page uses 2.
     */
    private void reportDuration(long durationTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("eventcode", "200002");
        map.put("curpagetype", "2");
        map.put("curpageid", "-1");
        map.put("showduration", "" + durationTime);
        ReportHelper.getInstance().reportEventImmediately(map);
    }

    private void loadUserInfo() {
        accountText.setText(AccountInfoManager.getInstance().getAccountExtra());

        // The avatar is requested only when a subscriber id exists; the loader's callbacks post
        // their view changes to the main handler.
        if (!TextUtils.isEmpty(AccountInfoManager.getInstance().getSubscriberId())) {
            ICallback callback = new ICallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    showBitmap(bitmap);
                }

                public void showBitmap(final Bitmap bitmap) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                avatarImage.setImageBitmap(bitmap);
                                ViewOutlineHelper.setRoundOutline(avatarImage, 1, getResources().getDimensionPixelOffset(R.dimen.b));
                            } else {
                                avatarImage.setImageResource(R.drawable.a);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    Log.i("PayQrActivity", "error is " + msg);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            avatarImage.setImageResource(R.drawable.a);
                        }
                    });
                }
            };
            GameSdkUtils.loadImageAsync(callback, AccountInfoManager.getInstance().getSubscriberId());
        }
    }

    /**
     * Shows the loading layout and hides the result until verification finishes.
     */
    private void showQrLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        requestQrCode();
    }

    /**
     * Runs on a worker thread. type 16 and productCode HGAME are fixed, and bizId comes from the
     * app flavor. On an empty URL or a null bitmap, nothing is shown, no duration is reported and
     * polling never starts, so the loading layout stays.
     */
    private void requestQrCode() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("type", "16");
                paramsMap.put("customerId", AccountInfoManager.getInstance().getCustomerId());
                paramsMap.put("accessToken", AccountInfoManager.getInstance().getSecretToken());
                paramsMap.put("packageName", GameSdkUtils.getPackageName());
                paramsMap.put("productCode", "HGAME");
                paramsMap.put("bizId", GameSdkUtils.appFlavor);
                paramsMap = GameSdkUtils.signParams(paramsMap);
                String url = SdkRequestClient.getInstance().genShortUrlForm(paramsMap);
                if (!TextUtils.isEmpty(url)) {
                    // The size comes from getDimension cast to int, which truncates, while the
                    // margin uses getDimensionPixelOffset.
                    int size = (int) getResources().getDimension(R.dimen.e);
                    int margin = getResources().getDimensionPixelOffset(R.dimen.a);
                    qrBitmap = QrCodeUtils.createQrBitmap(url, size, size, margin, false);
                    if (qrBitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                qrImage.setImageBitmap(qrBitmap);
                            }
                        });
                        // The duration is measured on the worker thread once the bitmap exists,
                        // not when it appears on screen.
                        endTime = System.currentTimeMillis();
                        reportDuration(endTime - startTime);
                        scheduleStatusCheck();
                    }
                }
            }
        });
    }

    /**
     * Keeps at most one pending check: any queued message 1 is removed before a new one is posted
     * 10000 ms out, so repeated calls do not stack polls.
     */
    private void scheduleStatusCheck() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 10000);
    }

    /**
     * Fetches real-name info off the main thread into realInfo. A null result or an empty name
     * counts as not yet verified and retries in 10 seconds. A name sets RESULT_OK and sends
     * message 2. The loop ends only on success or after onDestroy, when the handler drops further
     * messages.
     */
    private void checkRealName() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                realInfo = SdkRequestClient.getInstance().getRealInfo();
                if (realInfo == null) {
                    scheduleStatusCheck();
                } else {
                    if (TextUtils.isEmpty(realInfo.getName())) {
                        scheduleStatusCheck();
                        return;
                    }
                    activity.setResult(-1);
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Intercepts back only while verification is incomplete. It broadcasts the exit action
     * locally, closes the page and consumes the key. Once a name is known, back behaves normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                RealInfo.RealBean info = realInfo;
                // leaving before verification completes exits the game
                if (info == null || TextUtils.isEmpty(info.getName())) {
                    LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(this);
                    Intent intent = new Intent();
                    intent.setAction("com.hisense.hitvgame.sdk.exitApp");
                    localBroadcast.sendBroadcast(intent);
                    finish();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Clears pending checks and posted runnables. A checkRealName already running can still
        // post, but the handler drops those messages because the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityOrientationFixer.fixOrientation(this);
        super.onCreate(savedInstanceState);
        // Start of the interval reported when the QR code is ready.
        startTime = System.currentTimeMillis();
        activity = this;
        setContentView(R.layout.e);
        initViews();
        loadUserInfo();
        showQrLayout();
    }
}
