/*
 * Shows a QR code for paying for the product in GameSdkUtils.payParams, with the account name,
 * avatar, product name and price, and reports the outcome through the activity result. onCreate
 * binds the views, presets the result to FAILED and calls loadPayInfo. That method gets a pay URL
 * in one of two ways: it builds and signs the request itself, or it asks GameSdk.getPayUrl. It
 * also starts a PayStatusPoller. Worker threads and callbacks hand the URL to the main-thread
 * handler as message 101, which draws it via showQrCode. The poller reports back through the
 * ISdkPayStatusListener methods, and each posts to the same handler so its dialog is built on the
 * main thread.
 */
package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ju.api.base.ICallback;
import com.ju.component.account.executor.TaskExecutor;
import com.ju.component.account.manager.AccountInfoManager;
import com.ju.component.rights.gamesdk.GameSdk;
import com.ju.component.rights.gamesdk.R;
import com.ju.component.rights.gamesdk.dialog.MessageDialog;
import com.ju.component.rights.gamesdk.api.ISdkPayStatusListener;
import com.ju.component.rights.gamesdk.entity.PayParamsInfo;
import com.ju.component.rights.gamesdk.net.SdkRequestClient;
import com.ju.component.rights.gamesdk.service.PayStatusPoller;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;
import com.ju.component.rights.gamesdk.util.LogUtils2;
import com.ju.component.rights.gamesdk.util.ViewOutlineHelper;
import com.ju.lib.utils.qrcode.QrCodeUtils;
import com.netease.cloudmusic.core.orientation.ActivityOrientationFixer;

import java.util.HashMap;
import java.util.UUID;

public class PayQrActivity extends Activity implements ISdkPayStatusListener {

    /**
     * This activity itself, set in onCreate before loadPayInfo runs; the poller receives it as its
     * Context.
     */
    private Context activity;
    /**
     * Created only in loadPayInfo, and only when payParams is non-null; it stays null otherwise,
     * which is why every later use checks it.
     */
    private PayStatusPoller payStatusChecker;
    private ImageView avatarImage;
    private TextView accountText;
    private TextView productNameText;
    private TextView amountText;
    private ImageView qrImage;
    private Bitmap qrBitmap;
    /**
     * Price string copied from payParams, shown in amountText and reused as the detail line of the
     * success dialog.
     */
    private String amount;
    /**
     * Bound to the main looper so that URLs sent from TaskExecutor threads or network callbacks
     * update views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 101: pay url is ready to be shown as a QR code
            if (msg.what == 101) {
                String url = (String) msg.obj;
                showQrCode(url);
            }
        }
    };

    /**
     * Does nothing when GameSdkUtils.payParams is null, which leaves an empty page with the FAILED
     * result. Otherwise it picks how to get the pay URL, starts polling and fills in the account
     * and product views. The URL request is asynchronous, so the text views are filled before the
     * QR code appears.
     */
    private void loadPayInfo() {
        PayParamsInfo payParams = GameSdkUtils.payParams;
        if (payParams != null) {
            int flowType = payParams.flowType;
            // When successCode is 200, the poller gets flow type 1 whatever payParams.flowType
            // says, and the URL comes from the locally signed request. Any other code keeps the
            // configured flow type and asks GameSdk for the URL.
            if (GameSdkUtils.successCode == 200) {
                flowType = 1;
                submitPayRequest();
            } else {
                requestPayUrl();
            }
            // The poller starts here, before any QR code is on screen. Both showQrCode and the
            // keep-waiting button call start() on it again.
            payStatusChecker = new PayStatusPoller(activity);
            payStatusChecker.setPayParams(flowType, GameSdkUtils.payParams.tradeNum, GameSdkUtils.payParams.subTradeNo, this); payStatusChecker.start();
            accountText.setText(AccountInfoManager.getInstance().getAccountExtra());
            // The avatar is requested only when a subscriber id exists; otherwise avatarImage
            // keeps what the layout gives it.
            if (!TextUtils.isEmpty(AccountInfoManager.getInstance().getSubscriberId())) {
                ICallback callback = new ICallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        showBitmap(bitmap);
                    }

                    // Called on the loader's thread, so the view update is posted to the main
                    // handler. A null bitmap falls back to the default drawable.
                    public void showBitmap(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (avatarImage != null && bitmap != null) {
                                    avatarImage.setImageBitmap(bitmap);
                                    // Rounds the avatar outline using the R.dimen.c pixel size.
                                    ViewOutlineHelper.setRoundOutline(avatarImage, 1, getResources().getDimensionPixelOffset(R.dimen.c));
                                } else if (avatarImage != null) {
                                    avatarImage.setImageResource(R.drawable.a);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils2.logDebug("header img error is ", msg);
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
            amount = GameSdkUtils.payParams.goodsPrice;
            // R.string.b is a format string that receives the goods name.
            productNameText.setText(getString(R.string.b, GameSdkUtils.payParams.goodsName));
            amountText.setText(amount);
        }
    }

    /**
     * Builds the pay request on a TaskExecutor thread. The fields come from payParams and the
     * account manager, type and productCode are fixed, and sid is a new random UUID on each call.
     * An empty short URL is dropped without any message, so no QR code appears and no error is
     * shown.
     */
    private void submitPayRequest() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("type", "17");
                paramsMap.put("productName", GameSdkUtils.payParams.goodsName);
                paramsMap.put("body", GameSdkUtils.payParams.goodsDesc);
                paramsMap.put("totalFee", GameSdkUtils.payParams.goodsPrice);
                paramsMap.put("thirdAppCallBack", GameSdkUtils.payParams.notifyUrl);
                paramsMap.put("outTradeNo", GameSdkUtils.payParams.tradeNum);
                paramsMap.put("accessToken", AccountInfoManager.getInstance().getSecretToken());
                paramsMap.put("productCode", "game");
                paramsMap.put("customerId", AccountInfoManager.getInstance().getCustomerId());
                paramsMap.put("packageName", GameSdkUtils.getPackageName());
                paramsMap.put("sid", UUID.randomUUID().toString());
                paramsMap.put("deviceId", GameSdkUtils.getDeviceId());
                // Replaces the map with the one returned by signParams; that returned map is what
                // genShortUrlForm receives.
                paramsMap = GameSdkUtils.signParams(paramsMap);
                String url = SdkRequestClient.getInstance().genShortUrlForm(paramsMap);
                if (!TextUtils.isEmpty(url)) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = url;
                    // Hands the URL to the main thread as message 101, which calls showQrCode.
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Runs on the main thread through message 101. It draws a square bitmap with side R.dimen.d
     * and margin R.dimen.a, both in pixels. If generation returns null, the image view keeps its
     * previous content and the poller is not restarted.
     */
    private void showQrCode(String url) {
        int size = getResources().getDimensionPixelOffset(R.dimen.d);
        int margin = getResources().getDimensionPixelOffset(R.dimen.a);
        qrBitmap = QrCodeUtils.createQrBitmap(url, size, size, margin, false);
        if (qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
            if (payStatusChecker != null) {
                // Starts the poller again now that the code is visible; loadPayInfo already
                // started it once.
                payStatusChecker.start();
            }
        }
    }

    /**
     * URL source used when successCode is not 200. A non-empty URL follows the same message 101
     * path as submitPayRequest. An empty URL or a failure is only logged, so the page stays
     * without a QR code.
     */
    private void requestPayUrl() {
        GameSdk.getInstance().getPayUrl(GameSdkUtils.payParams, new ICallback<String>() {
            @Override
            public void onSuccess(String url) {
                handleUrl(url);
            }

            public void handleUrl(String url) {
                if (!TextUtils.isEmpty(url)) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = url;
                    handler.sendMessage(msg);
                } else {
                    LogUtils2.logDebug("requestPayUrl error, url is null");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils2.logDebug("requestPayUrl error, ", msg);
            }
        });
    }

    @Override
    public void onPayResult(String tradeNo, final String result) {
        // Posted to the main handler so that the dialog is built on the UI thread, whichever
        // thread the poller calls from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPayResult(result);
            }
        });
    }

    @Override
    public void onPaySuccess(String tradeNo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPaySuccess();
            }
        });
    }

    /**
     * A cancel reuses the result dialog with an empty message, which showPayResult replaces with
     * its default prompt.
     */
    @Override
    public void onPayCancel(String tradeNo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPayResult("");
            }
        });
    }

    @Override
    public void onPayFailed(String tradeNo) {

    }

    /**
     * Records SUCCESS as the activity result before showing the dialog, so the result holds even
     * when the activity is finishing and no dialog appears. Dismissing the dialog closes the
     * activity.
     */
    public void showPaySuccess() {
        setPayResult("SUCCESS");
        if (!isFinishing()) {
            MessageDialog dialog = new MessageDialog(this, getString(R.string.c), amount);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows a full-screen two-button prompt. A message that is empty or longer than 100 characters
     * is replaced by a fixed prompt asking whether to keep waiting; for example, a 150-character
     * server message is discarded. The left button closes the activity and leaves the result as
     * last set. The right button restarts the poller and closes only the dialog.
     */
    public void showPayResult(String msg) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(msg) || msg.length() > 100) {
            msg = "未查询到支付结果，是否继续等待";
        }
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this, com.ju.component.rights.gamesdk.R.style.a);
            dialog.show();
            // -1 is MATCH_PARENT for width and height, so the dialog fills the screen. The content
            // view is set after show.
            dialog.getWindow().setLayout(-1, -1);
            dialog.setContentView(com.ju.component.rights.gamesdk.R.layout.d);
            Button leftBtn = (Button) dialog.findViewById(com.ju.component.rights.gamesdk.R.id.a);
            Button rightBtn = (Button) dialog.findViewById(com.ju.component.rights.gamesdk.R.id.e);
            TextView msgView = (TextView) dialog.findViewById(com.ju.component.rights.gamesdk.R.id.r);
            msgView.setText(msg);
            // Focusing the right button makes "keep waiting" the default choice for key
            // navigation.
            rightBtn.requestFocus();
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (payStatusChecker != null) {
                        payStatusChecker.start();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Stores RESULT_OK (-1) with a payResult extra, so the outcome is carried in the extra and not
     * in the result code. The call is ignored once the activity is finishing, so a late call
     * cannot overwrite the result.
     */
    public void setPayResult(String result) {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("payResult", result);
        setResult(-1, intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the poller when the screen is destroyed; the poller was created with this activity
        // as its context and listener.
        if (payStatusChecker != null) {
            payStatusChecker.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityOrientationFixer.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(com.ju.component.rights.gamesdk.R.layout.b);
        // FAILED is the default result. Leaving by the back key or the left dialog button
        // therefore reports failure unless showPaySuccess has run.
        setPayResult("FAILED");
        this.activity = this;
        avatarImage = (ImageView) findViewById(com.ju.component.rights.gamesdk.R.id.h);
        accountText = (TextView) findViewById(com.ju.component.rights.gamesdk.R.id.m);
        productNameText = (TextView) findViewById(com.ju.component.rights.gamesdk.R.id.l);
        amountText = (TextView) findViewById(com.ju.component.rights.gamesdk.R.id.n);
        qrImage = (ImageView) findViewById(com.ju.component.rights.gamesdk.R.id.g);
        // Must come after the findViewById calls, because loadPayInfo writes to these views.
        loadPayInfo();
    }
}
