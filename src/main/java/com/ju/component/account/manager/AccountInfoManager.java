/*
 * Keeps one process-wide record of the current account and keeps it current. It loads credentials
 * from a content provider and reacts to account, network and panel broadcasts. Retries run on a
 * private background Handler, and customer details come from a signed request. Provider queries,
 * config reads and detail requests run on the shared TaskExecutor, while every listener callback
 * is posted to the main looper. The mutable accountInfo object is shared by all of these threads
 * and may be replaced wholesale by logout, new-customer and anoy-token paths. init must run first,
 * because the receiver, Gson parser and provider queries all need the stored context.
 */
package com.ju.component.account.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ju.api.base.ICallback;
import com.ju.component.account.api.IAccountStatusListener;
import com.ju.component.account.api.listen.IAccountInfoChangeListener;
import com.ju.component.account.api.listen.IUserLoginStatusChangeListener;
import com.ju.component.account.entity.AccountCustomerInfo;
import com.ju.component.account.entity.AccountSecretEntity;
import com.ju.component.account.entity.CustomerInfoDetail;
import com.ju.component.account.entity.CustomerInfoResponse;
import com.ju.component.account.entity.SceneParamsResponse;
import com.ju.component.account.log.AccountLogger;
import com.ju.component.account.util.AccountConstants;
import com.ju.component.account.util.ConfigReader;
import com.ju.component.account.util.PreferenceUtil;
import com.ju.component.account.util.StringCipher;
import com.ju.component.account.util.TaskExecutor;
import com.ju.lib.datacommunication.network.http.HttpManager;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton: the constructor runs at class load, so the background HandlerThread exists
 * before init is called, but nothing queries the provider until init supplies a context.
 */
public class AccountInfoManager {

    /**
     * Routes each broadcast action to its handler; actions without a branch are only logged.
     */
    private class AccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AccountLogger.info("action is ", action);
            // Both new-customer actions share one path, which rebuilds the account from the intent
            // extras.
            if (AccountReceiverConstants.ACTION_NEW_CUSTOMER_HISOCIAL.equals(action)|| AccountReceiverConstants.ACTION_NEW_CUSTOMER_HICLOUD.equals(action)) {
                onNewCustomer(intent);
            } else if (AccountReceiverConstants.ACTION_UPDATE_PIC.equals(action)) {
                // A picture update only re-fetches customer detail, with no caller callback.
                refreshCustomerDetail(null);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                onNetworkChanged(context);
            } else if (AccountReceiverConstants.ACTION_LOGOUT.equals(action)) {
                onLogout();
            } else if (AccountReceiverConstants.ACTION_PANEL_ON.equals(action)) {
                onPanelOn();
            }
        }
    }

    /**
     * Preference key whose stored value is decrypted and compared with the online customer id in
     * requestTokenInfo.
     */
    private static final String CUSTOMER_ID = "customerId";
    /**
     * Mode codes compared in getCustomerInfo, onDetailFetched and requestTokenInfo; the offline
     * value switches those methods to the account-status path.
     */
    private static final int ACCOUNT_MODE_OFFLINE = 1101;
    private static final int ACCOUNT_MODE_ONLINE = 1102;
    private static final AccountInfoManager sInstance = new AccountInfoManager();

    /**
     * Copy-on-write lists let the main-thread notification loops iterate while other threads
     * register or unregister without a ConcurrentModificationException.
     */
    private final List<IAccountInfoChangeListener> accountInfoListeners = new CopyOnWriteArrayList<>();
    private final List<IUserLoginStatusChangeListener> loginStatusListeners = new CopyOnWriteArrayList<>();
    private final List<IAccountStatusListener> accountStatusListeners = new CopyOnWriteArrayList<>();
    private AccountReceiver receiver;
    private Gson jsonParser;
    private HandlerThread handlerThread;
    private Handler handler;
    private Handler mainHandler;
    /**
     * Current account snapshot, read and replaced from the executor, handler and main threads;
     * most readers assume it is non-null once a provider load or logout has run.
     */
    private AccountCustomerInfo accountInfo;
    /**
     * Counts consecutive failed provider loads in requestTokenInfo and is reset on success; the
     * REQUEST_TOKEN handler retries only while it is at most 5. Trace: failures raise it 1..6, and
     * at 6 the queued message is ignored, so the attempt count is six.
     */
    private int tokenRetryCount;
    private String agreementText;
    private String privacyText;
    private String background;
    /**
     * Starts true so that the first connectivity broadcast after registration only clears the
     * flag; later broadcasts go through the availability and expiry check.
     */
    private boolean networkChecked = true;
    /**
     * Failed detail retries handled so far; reset on a successful detail response or when the
     * retry cap is reached.
     */
    private int detailErrorCount;
    /**
     * Failed anoy-token retries; selects the retry delay in scheduleAnoyRetry and caps retries in
     * the handler.
     */
    private int anoyErrorCount;
    private int accountMode = ACCOUNT_MODE_ONLINE;
    /**
     * Set in the offline branch of requestTokenInfo when the stored customer id equals the online
     * one; onDetailFetched encrypts the cached fields only when it is true.
     */
    private boolean cusIdMatched;
    private Context context;
    private boolean initialized;
    /**
     * -1 means no status has been reported yet; updateCustomerInfo then sends a login-status
     * notification once, and onPanelOn resets it to get that notification again.
     */
    private int lastStatus = -1;

    /**
     * Filled only by encryptCachedInfo from the current account getters.
     */
    private String encryptedToken;
    private String encryptedSubscriberId;
    private String encryptedAlias;
    private String encryptedCustomerId;

    /**
     * The main-looper handler must exist before any notify method posts to it; initHandlers starts
     * the background thread used for all delayed retries.
     */
    private AccountInfoManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        initHandlers();
    }

    public static AccountInfoManager getInstance() {
        return sInstance;
    }

    /**
     * The posted task reads accountInfo when it runs, not when posted, so listeners see whatever
     * account is current on the main thread at that moment.
     */
    private void notifyAccountInfoChanged(final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //在主线程执行
                AccountLogger.info("customerInfoChange notify, mAccountInfoListener size is ",
                        accountInfoListeners.size());
                for (IAccountInfoChangeListener listener : accountInfoListeners) {
                    if (listener != null) {
                        listener.onSecretInfoChanged(accountInfo.getCustomerInfo(), status);
                    }
                }
            }
        });
    }

    /**
     * Maps the reply code to a status number: "0" gives 1, "2" gives 3 (the value loadAnoyToken
     * also reports), and anything else, including null, gives 4.
     */
    private int resolveStatus() {
        int newStatus;
        if ("0".equals(accountInfo.getReply()) || "0".equals(accountInfo.getReply())) {
            newStatus = 1;
        } else if ("2".equals(accountInfo.getReply())) {
            newStatus = 3;
        } else {
            newStatus = 4;
        }
        return newStatus;
    }

    /**
     * Reacts to connectivity changes by reloading credentials only when a network is available and
     * the cached login is older than six hours.
     */
    private void onNetworkChanged(Context context) {
        if (context == null) {
            return;
        }

        // After the first broadcast has cleared the flag, every later one is checked against the
        // active network.
        if (!networkChecked) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()) {
                //有效网络才刷新
                if (isInfoExpired(accountInfo)) {
                    requestTokenInfo();
                }
            }
        } else {
            networkChecked = false;
            // The flag is already cleared here, so a pending CHECK_NETWORK message is no longer
            // needed and is dropped.
            if (null != handler && handler.hasMessages(MSG_WHAT_LIST.CHECK_NETWORK)) {
                handler.removeMessages(MSG_WHAT_LIST.CHECK_NETWORK);
            }
        }
    }

    /**
     * Guards every method that needs a context; context stays null until init receives a non-null
     * one.
     */
    private boolean isContextValid() {
        if (context == null) {
            AccountLogger.info("isValid, context is null");
            return false;
        }
        return true;
    }


    /**
     * Creates a fresh receiver each call and registers it on the application context stored by
     * init.
     */
    private void registerReceiver() {
        AccountLogger.info("initReceiver");
        if (!isContextValid()) {
            return;
        }
        receiver = new AccountReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(AccountReceiverConstants.ACTION_NEW_CUSTOMER_HISOCIAL);
        intentFilter.addAction(AccountReceiverConstants.ACTION_NEW_CUSTOMER_HICLOUD);
        intentFilter.addAction(AccountReceiverConstants.ACTION_UPDATE_PIC);
        intentFilter.addAction(AccountReceiverConstants.ACTION_LOGOUT);
        intentFilter.addAction(AccountReceiverConstants.ACTION_PANEL_ON);
        intentFilter.addAction(AccountReceiverConstants.ACTION_MESSAGE_SERVICE_CHANNEL);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Resets lastStatus so the next account update counts as a first load and sends a login-status
     * notification. It also debounces: a pending REQUEST_INFO is dropped and a new one queued 5 s
     * later, so a burst of panel-on broadcasts within 5 s leads to one reload.
     */
    private void onPanelOn() {
        lastStatus = -1;
        if (null != handler) {
            if (handler.hasMessages(MSG_WHAT_LIST.REQUEST_INFO)) {
                handler.removeMessages(MSG_WHAT_LIST.REQUEST_INFO);
            }
            handler.sendEmptyMessageDelayed(MSG_WHAT_LIST.REQUEST_INFO, 5 * 1000);
        }
    }

    /**
     * Same main-thread posting pattern as notifyAccountInfoChanged, but for login-status listeners
     * with a caller-chosen status code.
     */
    private void notifyLoginStatusChanged(final int loginStatus) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //在主线程执行
                AccountLogger.info("customerLoginStatusChange notify, mLoginStatusListener size is ",
                        loginStatusListeners.size());
                for (IUserLoginStatusChangeListener listener : loginStatusListeners) {
                    if (null != listener) {
                        listener.onUserLoginStatusChanged(accountInfo.getCustomerInfo(), loginStatus);
                    }
                }
            }
        });
    }

    /**
     * Swaps in an entity with reply "2" and a fixed customer id, so isLoggedIn stays true and
     * isSpecialCustomer returns FALSE until loadAnoyToken replaces it. Listeners get login status
     * 2 now and status 3 later, if the async load succeeds.
     */
    private void onLogout() {
        //切换为匿名账号，并获取匿名token
        AccountSecretEntity customerInfo = new AccountSecretEntity();
        customerInfo.reply = "2";
        customerInfo.customerId = "5989126";
        customerInfo.changed = false;
        accountInfo = new AccountCustomerInfo();
        accountInfo.setCustomerInfo(customerInfo);
        // Must follow the assignment above, because sendAccountRequest reads the customer id of
        // the new entity.
        sendAccountRequest();

        notifyLoginStatusChanged(2);
        loadAnoyToken();
    }

    /**
     * Backoff by how many retries have run: counts 0 to 3 wait 3 s and counts 4 to 6 wait 30 s.
     * Trace: the initial failure and retries 1 to 3 each schedule 3 s, retries 4 to 6 schedule 30
     * s, and the handler stops once the count reaches 7.
     */
    private void scheduleAnoyRetry() {
        long delayMs;
        if (anoyErrorCount > 3) {
            delayMs = 30000;
        } else {
            delayMs = 3000;
        }
        handler.sendEmptyMessageDelayed(MSG_WHAT_LIST.ANOY_TOKEN_REQUEST_AGAIN,delayMs);
    }

    /**
     * Passes the current customer id to HttpManager.removeDnsHost; called whenever the account
     * entity is replaced or refreshed.
     */
    private void sendAccountRequest() {
        HttpManager.removeDnsHost(getCustomerId());
    }

    /**
     * Reads a rich-content config and returns richContents[0].content; for example
     * {"richContents":[{"content":"abc"}]} gives "abc". Returns null when the config is empty, the
     * array is missing or empty, or the JSON fails to parse.
     */
    private String getAgreementContent(String agreementKeyType) {
        String agreementTypeString = ConfigReader.getInstance().readRichContent(context, agreementKeyType);
        String agreementString = null;
        if (!TextUtils.isEmpty(agreementTypeString)) {
            try {
                JSONObject fullInfo = new JSONObject(agreementTypeString);
                JSONArray temp = fullInfo.optJSONArray("richContents");
                if (temp != null && temp.length() > 0) {
                    JSONObject jsonObject = temp.optJSONObject(0);
                    agreementString = jsonObject.optString("content");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return agreementString;
    }

    /**
     * Posts an account-status code to the main thread; used only by the offline-mode paths.
     */
    private void notifyAccountStatusChanged(final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //在主线程执行
                AccountLogger.info("accountStatusChange notify, mListener size is ",
                        accountStatusListeners.size());
                for (IAccountStatusListener listener : accountStatusListeners) {
                    if (listener != null) {
                        listener.onAccountStatusChanged(status);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the account from broadcast extras with reply "0", so the user counts as a special
     * customer. Defaults: ValidTime 259200, a fixed CustomerId, and SubscriberId 0, which becomes
     * "0".
     */
    private void onNewCustomer(Intent intent) {

        if (intent != null) {
            AccountCustomerInfo accountCustomerInfo = new AccountCustomerInfo();
            AccountSecretEntity customerInfo = new AccountSecretEntity();
            customerInfo.reply = "0";
            customerInfo.validTime = intent.getIntExtra("ValidTime", 259200);
            customerInfo.token = intent.getStringExtra("Token");
            // The fallback id is parsed from a string literal before being passed as the int
            // default.
            customerInfo.customerId = String.valueOf(intent.getIntExtra("CustomerId",
                    Integer.valueOf("5989126")));
            customerInfo.subscriberId = String.valueOf(intent.getIntExtra("SubscriberId", 0));
            customerInfo.name = intent.getStringExtra("Name");
            customerInfo.loginTime = System.currentTimeMillis();
            customerInfo.changed = false;

            accountCustomerInfo.setCustomerInfo(customerInfo);
            accountInfo = accountCustomerInfo;
            sendAccountRequest();
            notifyLoginStatusChanged(1);
            // Reloads from the provider afterward; if the query returns a row, its entity replaces
            // the one built from the intent.
            requestTokenInfo();
        }

    }

    /**
     * Idempotent: it runs from the constructor and again from init, but the thread and the handler
     * are each created once.
     */
    private void initHandlers() {
        if (handlerThread == null) {
            AccountLogger.info("mHandlerThread is null");
            handlerThread = new HandlerThread("AccountInfoManager Account Thread");
            handlerThread.start();
        }

        if (handler != null) {
            AccountLogger.info("mHandler is not null");
            return;
        }
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AccountLogger.info("msg.what is ", msg.what);
                switch (msg.what) {
                    // Capped retry of a failed provider load; direct calls to requestTokenInfo
                    // elsewhere ignore the cap.
                    case MSG_WHAT_LIST.REQUEST_TOKEN:
                        if (tokenRetryCount <= 5) {
                            requestTokenInfo();
                        }
                        break;

                    // Delayed reload queued by onPanelOn; it has no retry cap.
                    case MSG_WHAT_LIST.REQUEST_INFO:
                        requestTokenInfo();
                        break;

                    // Clears the first-broadcast flag; onNetworkChanged removes this message when
                    // it clears the flag itself.
                    case MSG_WHAT_LIST.CHECK_NETWORK:
                        networkChecked = false;
                        break;

                    // The count is raised before the check. Trace: retries run at counts 1, 2 and
                    // 3, and at 4 the count resets and retrying stops, so the initial request gets
                    // three retries.
                    case MSG_WHAT_LIST.DETAIL_REQUEST_AGAIN:
                        detailErrorCount++;
                        if (detailErrorCount < 4) {
                            //出错了，再次请求详情
                            refreshCustomerDetail(null);
                        } else {
                            detailErrorCount = 0;
                            AccountLogger.info("customer detail request is error count is 5");
                        }
                        break;
                    //获取匿名登陆token
                    case MSG_WHAT_LIST.ANOY_TOKEN_REQUEST_AGAIN:
                        anoyErrorCount++;
                        if (anoyErrorCount  <= 6) {
                            loadAnoyToken();
                        } else {
                            anoyErrorCount = 0;
                            AccountLogger.info("anoy token get error count is 6");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Runs on the executor, so agreementText is written off the calling thread and stays null
     * until the config read finishes.
     */
    private void loadAgreementText() {
        AccountLogger.info("initAgreeText");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                agreementText = getAgreementContent("KUMIAO_USER_AGREEMENT");
            }
        });
    }

    //获取隐私协议
    private void loadPrivacyText() {
        AccountLogger.info("initPricyText");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                privacyText = getAgreementContent("KUMIAO_PRIVACY_POLICY");
            }
        });
    }


    //获取背景图
    private void loadBackground() {
        // Keeps the previous background unless the first pageParams entry has a non-empty value; a
        // missing config, a null parse or an empty array leave it unchanged.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String json = ConfigReader.getInstance().readString(context,
                        "KUMIAO_SDK_COMMON");
                if (!TextUtils.isEmpty(json)) {
                    SceneParamsResponse kumiaoResponse =
                            jsonParser.fromJson(json, SceneParamsResponse.class);
                    if (kumiaoResponse != null) {
                        SceneParamsResponse.PageParams[] pageParamsList =
                                kumiaoResponse.pageParams;
                        if (pageParamsList != null && pageParamsList.length > 0) {
                            SceneParamsResponse.PageParams temp = pageParamsList[0];
                            if (temp != null && !TextUtils.isEmpty(temp.value)) {

                                background = temp.value;
                                AccountLogger.info("mKumiaoBg is ", background);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Copies the current cursor row into a new entity and replaces the one held by customerInfo;
     * the caller must have moved the cursor to a row. Integer columns are read with getInt and
     * turned into strings.
     */
    private void fillFromCursor(AccountCustomerInfo customerInfo, Cursor cursor) {
        if (customerInfo == null || cursor == null) {
            AccountLogger.info("info is ", customerInfo, " cusor is ", cursor);
            return;
        }
        AccountSecretEntity account = new AccountSecretEntity();
        String reply = cursor.getString(cursor.getColumnIndex("Reply"));
        account.reply = reply;

        String token = cursor.getString(cursor.getColumnIndex("Token"));
        account.token = token;
        // loginTime is set only when a token exists, so isInfoExpired counts from the moment a
        // token was loaded.
        if (!TextUtils.isEmpty(token)) {
            account.loginTime = System.currentTimeMillis();
        }

        String customerId = String.valueOf(cursor.getInt(cursor.getColumnIndex("CustomerId")));
        account.customerId = customerId;

        String subscriberId = String.valueOf(cursor.getInt(cursor.getColumnIndex("SubscriberId")));
        account.subscriberId = subscriberId;

        int validTime = cursor.getInt(cursor.getColumnIndex("ValidTime"));
        account.validTime = validTime;

        String errorCode = cursor.getString(cursor.getColumnIndex("ErrCode"));
        account.errCode = errorCode;

        String errorDesc = cursor.getString(cursor.getColumnIndex("ErrDesc"));
        account.errDesc = errorDesc;

        String customerName = cursor.getString(cursor.getColumnIndex("Name"));
        account.name = customerName;

        customerInfo.setCustomerInfo(account);
    }

    /**
     * Copies profile fields onto accountInfo, creating it when null; source must be non-null,
     * since every field is read from it.
     */
    private void copyDetail(CustomerInfoDetail source) {
        if (accountInfo == null) {
            accountInfo = new AccountCustomerInfo();
        }
        accountInfo.address = source.getAddress();
        accountInfo.birthdayExt = source.birthdayExt;
        accountInfo.birthday = source.getBirthday();
        accountInfo.customerPicId = source.getCustomerPicId();
        accountInfo.deviceName = source.getDeviceName();
        accountInfo.email = source.getEmail();
        accountInfo.emailChecked = source.getEmailChecked();
        accountInfo.idNumber = source.getIdNumber();
        accountInfo.idType = source.getIdType();
        accountInfo.registType = source.getRegistType();
        accountInfo.loginName = source.getLoginName();
        accountInfo.phone = source.getPhone();
        accountInfo.sex = source.getSex();
        accountInfo.useSubPin = source.getUseSubPin();
        accountInfo.zipCode = source.getZipCode();
    }

    /**
     * Unlike notifyAccountInfoChanged, this sends the whole AccountCustomerInfo through
     * onAccountInfoChanged.
     */
    private void notifyCustomerDetailChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //在主线程执行
                AccountLogger.info("customerDetailChange notify, mListener size is ",
                        accountInfoListeners.size());
                for (IAccountInfoChangeListener listener : accountInfoListeners) {
                    if (listener != null) {
                        listener.onAccountInfoChanged(accountInfo);
                    }
                }
            }
        });
    }

    /**
     * Needs a non-null accountInfo and entity when detailUpdate is false; callers reach it only
     * after isLoggedIn is true or a new entity is set.
     */
    private void updateCustomerInfo(boolean detailUpdate) {
        if (!isContextValid()) {
            return;
        }
        if (detailUpdate) {
            AccountLogger.info("customer detail need update");
            notifyCustomerDetailChanged();
        } else {
            AccountLogger.info("customerInfo need update");
            sendAccountRequest();
            int newStatus = resolveStatus();

            AccountSecretEntity customerInfo = accountInfo.getCustomerInfo();
            // The entity's changed flag is true only on the first update after startup or
            // panel-on. Every later update sets it false and sends only the account-info
            // notification.
            if (lastStatus == -1) {
                //上一个状态为初始-1状态，说明是首次获取登录信息
                customerInfo.changed = true;
                lastStatus = newStatus;
                notifyLoginStatusChanged(newStatus);
            } else {
                customerInfo.changed = false;
                lastStatus = newStatus;
            }
            notifyAccountInfoChanged(newStatus);
        }
    }

    private void refreshCustomerInfo() {
        updateCustomerInfo(false);
    }

    /**
     * In online mode the status stays 1 and only detail listeners are told. In offline mode an
     * empty phone gives status 2, otherwise 1. Cached fields are encrypted only for a matching
     * customer id, then account-status listeners are told.
     */
    private void onDetailFetched(String normalPhone) {
        int status = 1;
        if (accountMode == ACCOUNT_MODE_ONLINE) {
            status = 1;
            updateCustomerInfo(true);
        } else {
            if (TextUtils.isEmpty(normalPhone)) {
                status = 2;
            }
            if (cusIdMatched) {
                encryptCachedInfo();
            }
            notifyAccountStatusChanged(status);
        }
    }

    /**
     * The result is never null: when isLoggedIn is true, accountInfo is already non-null, and
     * otherwise it is created here.
     */
    private AccountCustomerInfo ensureCustomerInfo() {
        if (!isLoggedIn()) {
            if (accountInfo == null) {
                accountInfo = new AccountCustomerInfo();
            }
        }
        return accountInfo;
    }

    /**
     * Expired when the info is null or when at least 21,600,000 ms (6 h) have passed since
     * loginTime; for example a loginTime of 0 is always expired.
     */
    private boolean isInfoExpired(AccountCustomerInfo info) {
        if (info == null) {
            return true;
        }
        return System.currentTimeMillis() - info.getLoginTime() >= 6L * 60L * 60L * 1000L;
    }

    /**
     * Reads the values through the public getters, then encrypts the token, alias and customer id
     * only when non-empty, so empty values are kept as read.
     */
    private void encryptCachedInfo() {
        encryptedToken = getAccountKey();
        encryptedSubscriberId = getSubscriberId();
        encryptedAlias = getAccountExtra();
        encryptedCustomerId = getCustomerId();

        if (!TextUtils.isEmpty(encryptedToken)) {
            encryptedToken = StringCipher.encrypt(encryptedToken);
        }
        if (!TextUtils.isEmpty(encryptedAlias)) {
            encryptedAlias = StringCipher.encrypt(encryptedAlias);
        }
        if (!TextUtils.isEmpty(encryptedCustomerId)) {
            encryptedCustomerId = StringCipher.encrypt(encryptedCustomerId);
        }
    }

    /**
     * Queries the provider with the app key and secret as selection arguments and "3" as the
     * sort-order argument. Only the first row is used. When no row comes back, accountInfo keeps
     * its previous entity. Exceptions are logged and swallowed, and the finally block always
     * closes the cursor.
     */
    private void loadTokenFromProvider() {
        AccountLogger.info("getTokenInfo");
        if (!isContextValid()) {
            return;
        }
        if (accountInfo == null) {
            accountInfo = new AccountCustomerInfo();
        }
        Cursor cursor = null;
        try {
            String[] params = {AccountConstants.appKey, AccountConstants.appSecret};
            cursor = context.getContentResolver().query(AccountConstants.AccountUris.accountUri, null,
                    "AppKey=? and AppSecret=?", params, "3");

            if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst()) {
                fillFromCursor(accountInfo, cursor);
            } else if (cursor == null) {
                AccountLogger.info("cursor is null");
            } else {
                AccountLogger.info("cursor is other error");
            }
        } catch (Exception e) {
            AccountLogger.error(e, "getTokenInfo--");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null is ignored; removing a listener that was never added changes nothing.
     */
    public void unregisterAccountInfoListener(
            IAccountInfoChangeListener accountChangeListener) {
        AccountLogger.info("unRegister accountChangeListener, mListener size is ",
                accountInfoListeners.size());
        if (accountChangeListener != null) {
            accountInfoListeners.remove(accountChangeListener);
        }
    }

    public void unregisterLoginStatusListener(
            IUserLoginStatusChangeListener loginStatusChangeListener) {
        AccountLogger.info("unRegister ILoginStatusChangeListener, mListener size is ",
                loginStatusListeners.size());
        if (loginStatusChangeListener != null) {
            loginStatusListeners.remove(loginStatusChangeListener);
        }
    }

    /**
     * Reply "0" or "2" counts as logged in, so the logout entity and anoy tokens both pass this
     * check.
     */
    public boolean isLoggedIn() {
        return accountInfo != null && ("0".equals(accountInfo.getReply())
                || "2".equals(accountInfo.getReply()));
    }

    // true： 特符， false: 普符， null: tokenParema为无效值
    public Boolean isSpecialCustomer() {
        AccountCustomerInfo info = ensureCustomerInfo();
        if (info == null || TextUtils.isEmpty(info.getReply())) {
            return null;
        }

        if (TextUtils.equals("0", info.getReply())) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    /**
     * Returns null outside online mode; otherwise creates accountInfo with an empty entity when
     * missing, so callers always get a non-null object.
     */
    public AccountCustomerInfo getCustomerInfo() {
        if (ACCOUNT_MODE_ONLINE != accountMode) {
            return null;
        } else {
            if (accountInfo == null) {
                accountInfo = new AccountCustomerInfo();
                AccountSecretEntity accountSecretEntity = new AccountSecretEntity();
                accountInfo.setCustomerInfo(accountSecretEntity);
            }
            return accountInfo;
        }
    }

    /**
     * Each synchronized getter goes through ensureCustomerInfo and returns one field of the
     * current accountInfo.
     */
    public synchronized String getSecretToken() {
        AccountCustomerInfo info = ensureCustomerInfo();
        return info.getToken();
    }

    public synchronized String getCustomerId() {
        AccountCustomerInfo info = ensureCustomerInfo();
        return info.getCustomerId();
    }

    public synchronized String getAccountSecret() {
        AccountCustomerInfo info = ensureCustomerInfo();
        return info.getSubscriberId();
    }

    public synchronized String getCustomerName() {
        AccountCustomerInfo info = ensureCustomerInfo();
        return info.getName();
    }

    public synchronized String getAccountExtra() {
        AccountCustomerInfo info = ensureCustomerInfo();
        return info.getNickName();
    }

    /**
     * Returns the header URL accessor of the current info as it stands.
     */
    public synchronized String getSubscriberId() {
        AccountCustomerInfo info = ensureCustomerInfo();
        return info.getHeaderUrl();
    }

    /**
     * Returns the mobile phone accessor of the current info.
     */
    public synchronized String getAccountKey() {
        AccountCustomerInfo info = ensureCustomerInfo();
        return info.getMobilePhone();
    }

    /**
     * Drops any pending REQUEST_TOKEN retry so only this run's outcome schedules the next one,
     * then loads from the provider on the executor.
     */
    public void requestTokenInfo() {
        AccountLogger.info("initTokenInfo");
        if (null != handler && handler.hasMessages(MSG_WHAT_LIST.REQUEST_TOKEN)) {
            handler.removeMessages(MSG_WHAT_LIST.REQUEST_TOKEN);
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadTokenFromProvider();
                if (isLoggedIn()) {
                    // Tells listeners about the new status before the detail fetch begins.
                    refreshCustomerInfo();
                    if ("0".equals(accountInfo.getReply())) {
                        if (ACCOUNT_MODE_OFFLINE == accountMode) {
                            // The offline branch decrypts the stored customer id; a missing or
                            // non-string value leaves it empty, which counts as a change.
                            Object storedCusId = PreferenceUtil.get(context,
                                    CUSTOMER_ID, "");
                            String localCusId = "";
                            if (storedCusId instanceof String) {
                                localCusId = StringCipher.decrypt((String) storedCusId);
                            }
                            AccountLogger.debug("localCusId is ", localCusId,
                                    " online cusId is ", getCustomerId());
                            if (TextUtils.isEmpty(localCusId) ||
                                    !localCusId.equals(getCustomerId())) {
                                //账号变化，重新拉取协议、背景图
                                cusIdMatched = false;
                                // When the customer id changed, the agreement, privacy text and
                                // background are fetched again in parallel.
                                loadAgreementText();
                                loadPrivacyText();
                                loadBackground();
                            } else {
                                cusIdMatched = true;
                            }
                        }
                        //特符用户需刷新用户的详细信息
                        refreshCustomerDetail(null);
                    } else {
                        // Logged in with any other reply, such as "2": offline mode reports
                        // account status 2 and no detail is fetched.
                        if (accountMode == ACCOUNT_MODE_OFFLINE) {
                            notifyAccountStatusChanged(2);
                        }
                    }
                    // 重置重试次数
                    tokenRetryCount = 0;
                } else {
                    // 获取customerInfo失败
                    AccountLogger.info("online customerInfo error, retryCount is ",
                            tokenRetryCount);
                    tokenRetryCount++;
                    // Re-queued after 3 s; the REQUEST_TOKEN handler drops it once tokenRetryCount
                    // exceeds 5.
                    handler.sendEmptyMessageDelayed(MSG_WHAT_LIST.REQUEST_TOKEN, 3000);
                }

            }
        });
    }

    /**
     * Uses the same provider query as loadTokenFromProvider but with "1" as the sort-order
     * argument. On success it replaces accountInfo with a reply "2" entity and resets the error
     * count, then refreshCustomerInfo reports status 3 before login status 3 is sent. Every
     * failure path, including exceptions, schedules a retry.
     */
    public void loadAnoyToken() {
        if (handler.hasMessages(MSG_WHAT_LIST.ANOY_TOKEN_REQUEST_AGAIN)) {
            handler.removeMessages(MSG_WHAT_LIST.ANOY_TOKEN_REQUEST_AGAIN);
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    String[] params = {AccountConstants.appKey, AccountConstants.appSecret};
                    cursor = context.getContentResolver().query(AccountConstants.AccountUris.accountUri, null,
                            "AppKey=? and AppSecret=?", params, "1");

                    if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst()) {
                        AccountLogger.info("request Anoy success");
                        anoyErrorCount = 0;
                        // A new object is assigned, not the existing one changed, so readers
                        // holding the old accountInfo keep the old values.
                        accountInfo = new AccountCustomerInfo();
                        AccountSecretEntity account = new AccountSecretEntity();
                        String reply = "2";
                        account.reply = reply;

                        String token = cursor.getString(cursor.getColumnIndex("Token"));
                        account.token = token;
                        if (!TextUtils.isEmpty(token)) {
                            account.loginTime = System.currentTimeMillis();
                        }

                        String customerId = String.valueOf(cursor.getInt(cursor.getColumnIndex("CustomerId")));
                        account.customerId = customerId;

                        String subscriberId = String.valueOf(cursor.getInt(cursor.getColumnIndex("SubscriberId")));
                        account.subscriberId = subscriberId;

                        int validTime = cursor.getInt(cursor.getColumnIndex("ValidTime"));
                        account.validTime = validTime;

                        String customerName = cursor.getString(cursor.getColumnIndex("Name"));
                        account.name = customerName;

                        accountInfo.setCustomerInfo(account);

                        refreshCustomerInfo();
                        notifyLoginStatusChanged(3);
                    } else if (cursor == null) {
                        AccountLogger.info("anoy cursor is null");
                        scheduleAnoyRetry();
                    } else {
                        AccountLogger.info("anoy cursor is other error");
                        scheduleAnoyRetry();
                    }

                } catch (Exception e) {
                    AccountLogger.error(e, "getAnoyToken--");
                    scheduleAnoyRetry();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Only the first call with a non-null context takes effect. A null context returns before
     * initialized is set, so a later call can still succeed. The application context is stored, so
     * the singleton holds no Activity.
     */
    public void init(Context context) {
        if (!initialized) {
            initHandlers();
            AccountLogger.info("init");
            if (context == null) {
                AccountLogger.info("canot get Context from outside， so return");
                return;
            }
            initialized = true;
            this.context = context.getApplicationContext();
        } else {
            AccountLogger.info("no need to init again");
            return;
        }
        // The parser and receiver are set up after the context, and the first provider load starts
        // last.
        jsonParser = new Gson();
        registerReceiver();
        requestTokenInfo();
    }

    /**
     * Creates accountInfo if missing, then sends the signed detail request on the executor. The
     * callback, if given, is always invoked on the main thread with success or a failure code.
     */
    public void refreshCustomerDetail(final ICallback callback) {
        AccountLogger.info("refreshCustomerDetailInfo");
        if (accountInfo == null) {
            accountInfo = new AccountCustomerInfo();
        }
        AccountLogger.info("requestCustomerDetailInfo");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("queryType", "1");
                params.put("version", "7.5");
                params.put("randStr", UUID.randomUUID().toString());
                params.put("sourceType", "1");
                params.put("format", "1");
                // Despite the key, this holds seconds: for example 123456789 ms gives "123456".
                params.put("timeStampMS", String.valueOf(System.currentTimeMillis() / 1000));

                String json = ConfigReader.getInstance().sendSignedRequest(context, params);

                if (!TextUtils.isEmpty(json)) {
                    CustomerInfoResponse customerInfoResponse =
                            jsonParser.fromJson(json, CustomerInfoResponse.class);
                    //检查获取到的数据是否正确，不等于0就重新获取
                    if (customerInfoResponse != null && customerInfoResponse.getCustomerInfoDetailResponse() != null && customerInfoResponse.getCustomerInfoDetailResponse().getCode() == 0
                            && customerInfoResponse.getCustomerInfoDetailResponse().getCustomerInfoDetail() != null) {
                        detailErrorCount = 0;
                        CustomerInfoDetail detail =
                                customerInfoResponse.getCustomerInfoDetailResponse().getCustomerInfoDetail();
                        String normalPhone = detail.getMobilePhone();
                        accountInfo.detailLoaded = true;
                        accountInfo.setNickName(detail.getNickName());
                        accountInfo.setHeaderUrl(detail.getCustomerPicUrl());
                        // The phone is stored before copyDetail and is also passed to
                        // onDetailFetched, where offline mode checks it for emptiness.
                        accountInfo.setMobilePhone(normalPhone);
                        accountInfo.setMobilePhoneChecked(detail.getMobilePhoneChecked());
                        copyDetail(detail);
                        onDetailFetched(normalPhone);
                        // Success is posted only after onDetailFetched has queued its own
                        // notifications.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(Boolean.TRUE);
                                }
                            }
                        });
                    } else {
                        //获取customerDetailInfo失败
                        accountInfo.detailLoaded = false;
                        if (null != handler) {
                            // Drops any queued retry so that only one DETAIL_REQUEST_AGAIN is
                            // pending, 5 s from the latest failure.
                            if (handler.hasMessages(MSG_WHAT_LIST.DETAIL_REQUEST_AGAIN)) {
                                handler.removeMessages(MSG_WHAT_LIST.DETAIL_REQUEST_AGAIN);
                            }
                            handler.sendEmptyMessageDelayed(MSG_WHAT_LIST.DETAIL_REQUEST_AGAIN, 5 * 1000);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(100027, "response is error");
                                }
                            }
                        });
                        AccountLogger.info("getCustomerDetail error");
                    }
                } else {
                    // onFailure
                    AccountLogger.info("getCustomerDetail onFailure");
                    // An empty response also schedules the capped retry, but reports failure code
                    // 1001.
                    if (null != handler) {
                        if (handler.hasMessages(MSG_WHAT_LIST.DETAIL_REQUEST_AGAIN)) {
                            handler.removeMessages(MSG_WHAT_LIST.DETAIL_REQUEST_AGAIN);
                        }
                        handler.sendEmptyMessageDelayed(MSG_WHAT_LIST.DETAIL_REQUEST_AGAIN, 5 * 1000);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(1001, "response is error");
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * 注册账号信息监听器
     */
    public void registerAccountInfoListener(
            IAccountInfoChangeListener accountChangeListener) {
        AccountLogger.info("register accountChangeListener, mListener size is ",
                accountInfoListeners.size());
        if (accountChangeListener != null) {
            accountInfoListeners.add(accountChangeListener);
        }
    }

    /**
     * 注册是否是特符/普符/匿名监听器
     */
    public void registerLoginStatusListener(IUserLoginStatusChangeListener loginStatusChangeListener) {
        AccountLogger.info("register ILoginStatusChangeListener, mListener size is ",
                loginStatusListeners.size());
        if (loginStatusChangeListener != null) {
            loginStatusListeners.add(loginStatusChangeListener);
        }
    }

    // 初始化账号SDK的key secret
    // 若为空，则使用默认的key和secret
    public void setAppKeySecret(String appKey, String appSecret) {
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            AccountConstants.appKey = appKey;
            AccountConstants.appSecret = appSecret;
        } else {
            AccountConstants.appKey = "YOUR_APP_KEY";
            AccountConstants.appSecret = "YOUR_APP_SECRET";
        }
    }

    /**
     * Action strings the receiver is registered for; onReceive dispatches all but the
     * message-service one.
     */
    public static interface AccountReceiverConstants {
        final String ACTION_MESSAGE_SERVICE_CHANNEL = "messageservice.applicationchannel.broadcast";
        final String ACTION_NEW_CUSTOMER_HISOCIAL = "com.hisense.social.hicloud.account.NEW_CUSTOMER";
        final String ACTION_NEW_CUSTOMER_HICLOUD  = "com.hisense.hitv.hicloud.account.NEW_CUSTOMER";
        final String ACTION_UPDATE_PIC        = "com.hisense.hitv.hicloud.account.UPDATE_PIC";
        final String ACTION_LOGOUT            = "com.hisense.hitv.hicloud.account.LOGOUT";
        final String ACTION_PANEL_ON   = "android.intent.action.ACTION_PANEL_ON";
    }

    /**
     * Message codes for the background handler; each delayed send is preceded by removing the same
     * code, so at most one of each is pending.
     */
    private static interface MSG_WHAT_LIST {
        int REQUEST_TOKEN = 1;
        int REQUEST_INFO = 4;
        int CHECK_NETWORK = 3;
        int DETAIL_REQUEST_AGAIN = 2;
        int ANOY_TOKEN_REQUEST_AGAIN = 5;
    }
}
