/*
 * Acts as a short-lived dispatcher activity. onCreate reads the int extra "REQUEST" and does one
 * of three things: for 4 it opens a security page, for 3 it shows an ad image and closes itself
 * after 3 seconds, and for 2 it launches PayQrActivity for QR payment. Any other value finishes at
 * once. The codes passed to startActivityForResult match the REQUEST values. onActivityResult
 * turns those results into a pay result sent to GameSdk or an account refresh, then finishes.
 */
package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.ju.component.account.manager.AccountInfoManager;
import com.ju.component.rights.gamesdk.GameSdk;
import com.ju.component.rights.gamesdk.R;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;
import com.ju.component.rights.gamesdk.util.LogUtils2;
import com.netease.cloudmusic.core.orientation.ActivityOrientationFixer;

import java.io.IOException;

public class SDKActivity extends Activity {

    /**
     * Set in onCreate before any branch runs, so showAdImage can read the ad path from it only
     * after that assignment.
     */
    private Intent launchIntent;
    private ImageView adImageView;
    /**
     * Handler on the main looper. A message with what == 1 closes the activity, and showAdImage
     * uses it as a delayed auto-close timer.
     */
    private Handler finishHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                finish();
            }
        }
    };

    /**
     * Starts the security page through an implicit action with request code 4, whose result
     * onActivityResult turns into an account refresh. If no activity handles the action, the
     * exception is caught and this activity finishes, so it does not stay open with nothing to
     * show.
     */
    private void openSecurityPage() {
        Intent intent = new Intent();
        intent.setAction("com.ju.my.ui.SecurityActivity");
        try {
            startActivityForResult(intent, 4);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Opens PayQrActivity with request code 2 only when the payment package is installed;
     * otherwise it opens that package's market page. In the market branch, and when
     * startActivityForResult throws, nothing here finishes this activity.
     */
    private void startPayQrPage() {
        if (GameSdkUtils.isPackageInstalled("com.hisense.hitv.payment")) {
            Intent intent = new Intent();
            intent.setClass(this, PayQrActivity.class);
            try {
                startActivityForResult(intent, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GameSdkUtils.openMarketDetail(this, "com.hisense.hitv.payment");
        }
    }

    /**
     * If the bitmap fails to load, the IOException is printed and the view stays empty, but the
     * close timer is still set. Removing any pending what-1 message before posting keeps a single
     * timer, so the close happens 3000 ms after the latest call.
     */
    private void showAdImage() {
        String adFilePath = launchIntent.getStringExtra("adFilePath");
        try {
            Bitmap bitmap = GameSdkUtils.loadBitmap(adFilePath);
            adImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (finishHandler.hasMessages(1)) {
            finishHandler.removeMessages(1);
        }
        finishHandler.sendEmptyMessageDelayed(1, 3000L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils2.logInfo("onActivityResult requestCode is ", requestCode, " resultCode is ", resultCode);
        // Request 2 maps to GameSdk codes. RESULT_OK with payResult "SUCCESS" or "TRADE_SUCCESS"
        // gives 1. RESULT_OK with any other value or null data gives 2. Any other result code,
        // such as a cancel, gives 3.
        if (requestCode == 2) {
            //扫码支付结果返回
            if (resultCode == RESULT_OK) {
                if (data != null && ("SUCCESS".equals(data.getStringExtra("payResult"))
                        || "TRADE_SUCCESS".equals(data.getStringExtra("payResult")))) {
                    GameSdk.getInstance().notifyPayResult(1);
                } else {
                    GameSdk.getInstance().notifyPayResult(2);
                }
            } else {
                GameSdk.getInstance().notifyPayResult(3);
            }
        } else if (requestCode == 4) {//设置页返回
            AccountInfoManager.getInstance().refreshCustomerDetail(null);
        }
        // Runs after every result, including unknown request codes, so the activity never stays on
        // screen after a child page returns.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the orientation fix is applied before the activity is
        // set up.
        ActivityOrientationFixer.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk);
        adImageView = (ImageView) findViewById(R.id.ad_image);
        launchIntent = getIntent();
        // A missing extra yields 0, which falls to the default branch and finishes the page.
        int requestState = launchIntent.getIntExtra("REQUEST", 0);
        LogUtils2.logDebug("SDKActivity state is ", requestState);
        switch (requestState) {
            case 4://游戏设置安全页面跳转
                openSecurityPage();
                break;
            case 3://显示广告图
                showAdImage();
                break;
            case 2://显示扫码支付内容
                startPayQrPage();
                break;
            default:
                LogUtils2.logDebug("SDKActivity not state , finish page");
                finish();
                break;
        }
    }
}
