/*
 * Wraps the AMap location client as a one-shot, main-thread location provider. A caller registers
 * a listener through requestLocation, which rebuilds the client, starts a single high-accuracy fix
 * and arms a 30-second timeout on the main-looper handler. Whichever comes first, the AMap
 * callback or the timeout, releases the client and cancels the other path. notifyLocationChange
 * then delivers the coordinates, or the Double.MIN_VALUE sentinel pair on failure, to every live
 * listener and empties the listener set. Successful fixes are also saved to the session, where
 * getLastKnowLocations reads them back.
 */
package com.netease.cloudmusic.core.location;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.MainThread;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.core.LocationProvider;
import com.netease.cloudmusic.core.location2.LocationHelper;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@MainThread
class LocationImpl implements LocationProvider, INoProguard {

    private static final String TAG = "CloudMusicLocationMgr";
    /**
     * One day in milliseconds plus one: 24*60*60*1000 + 1 = 86,400,001.
     */
    private static final long INTERVAL_TIME = 24 * 60 * 60 * 1000 + 1L;

    private AMapLocationClient mLocationClient;
    /**
     * Built once at construction and reused by every client that initLocationClient creates.
     */
    private AMapLocationClientOption clientOption = getLocationOpt();
    /**
     * A single listener instance, so releaseLocationClient unregisters the same object that
     * initLocationClient registered.
     */
    private AMapLocationListener mLocationListener = new AMapCallback();

    private static LocationImpl sCloudMusicLocationManager;
    /**
     * Held as weak references so a caller that never unregisters is not kept alive; null until the
     * first registration and reset to null after each notification.
     */
    private Set<WeakReference<LocationChangeListener>> mLocListeners;
    /**
     * Main-looper handler whose only pending work is the request timeout;
     * removeCallbacksAndMessages(null) cancels it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private LocationImpl() {
    }

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized LocationImpl getInstance() {
        if (sCloudMusicLocationManager == null) {
            sCloudMusicLocationManager = new LocationImpl();
        }
        return sCloudMusicLocationManager;
    }

    /**
     * 配置定位参数
     */
    private AMapLocationClientOption getLocationOpt() {
        //初始化定位参数
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //定位间隔
        mOption.setInterval(INTERVAL_TIME);
        //设置是否返回地址信息
        mOption.setNeedAddress(false);
        //设置是否只定位一次
        mOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        AMapLocationClientOption.setOpenAlwaysScanWifi(false);
        return mOption;
    }

    /**
     * 初始化定位
     */
    private void initLocationClient() {
        //初始化client
        mLocationClient = new AMapLocationClient(ApplicationWrapper.getInstance().getApplicationContext());
        //设置定位参数
        mLocationClient.setLocationOption(clientOption);
        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * Coordinates default to the Double.MIN_VALUE sentinel, so a null loc reaches listeners as a
     * pair that hasLocationIllegal rejects. Each live listener gets onLocationChanged, and
     * LocationDataListener instances also get a map with lat/lon plus the address fields when loc
     * is non-null. Cleared references are skipped.
     */
    private synchronized void notifyLocationChange(AMapLocation loc) {
        double latitude = Double.MIN_VALUE;
        double longitude = Double.MIN_VALUE;
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
        }
        if (mLocListeners != null && mLocListeners != null) {
            for (WeakReference<LocationChangeListener> weakRef : mLocListeners) {
                if (weakRef != null && weakRef.get() != null) {
                    LocationChangeListener locationChangeListener = weakRef.get();
                    locationChangeListener.onLocationChanged(latitude, longitude);
                    if (locationChangeListener instanceof LocationDataListener) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("lat", latitude);
                        data.put("lon", longitude);
                        if (loc != null) {
                            data.put("county", loc.getCountry());
                            data.put("locality", loc.getCity());
                            data.put("subLocality", loc.getDistrict());
                            data.put("thoroughfare", loc.getStreet());
                            data.put("province", loc.getProvince());
                        }
                        ((LocationDataListener) locationChangeListener).onDataReceived(data);
                    }
                }
            }
        }
        // Listeners are one-shot: after any delivery, success or failure, the set is dropped, so
        // callers must register again for each request.
        clearAllListeners();
    }

    /**
     * 销毁定位
     */
    private void releaseLocationClient() {
        // 关闭定位
        mLocationClient.stopLocation();
        mLocationClient.unRegisterLocationListener(mLocationListener);
        // 销毁定位
        mLocationClient.onDestroy();
        // Nulling the field lets requestLocation and getLastKnowLocationsFromAmp see that no
        // client is active; the field must be non-null on entry, since it is dereferenced without
        // a check.
        mLocationClient = null;
    }

    /**
     * Synchronized with register and unregister so the set is not dropped while they iterate it.
     */
    public synchronized void clearAllListeners() {
        if (mLocListeners != null) {
            mLocListeners.clear();
            mLocListeners = null;
        }
    }

    @Override
    public double[] getLastKnowLocations() {
        // Returns the pair last saved by storeLastValidLocation; if either key is missing, it
        // returns the {MIN_VALUE, MIN_VALUE} sentinel instead of null.
        double[] location = new double[]{Double.MIN_VALUE, Double.MIN_VALUE};
        Double latitude = ServiceFacade.get(ISession.class).get("latitude");
        Double longitude = ServiceFacade.get(ISession.class).get("longitude");
        if (latitude != null && longitude != null) {
            location[0] = latitude;
            location[1] = longitude;
        }
        return location;
    }

    public double[] getLastKnowLocationsFromAmp() {
        // Non-null only while a request is in flight, because every release path nulls the client.
        AMapLocation lastLocation = mLocationClient == null ? null : mLocationClient.getLastKnownLocation();
        return lastLocation == null ? null : new double[]{lastLocation.getLatitude(), lastLocation.getLongitude()};
    }

    /**
     * Null, a length other than 2, or both coordinates equal to the sentinel all count as illegal;
     * {0.0, Double.MIN_VALUE} passes because only the exact pair matches.
     */
    public boolean hasLocationIllegal(double[] location) {
        //[Double.MIN_VALUE, Double.MIN_VALUE]是默认初始值
        return location == null || location.length != 2
                || (location[0] == Double.MIN_VALUE && location[1] == Double.MIN_VALUE);
    }

    public synchronized void registerLocationListener(LocationChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (mLocListeners == null) {
            mLocListeners = new CopyOnWriteArraySet<>();
        }
        //如果已经存在，不再加入
        boolean flag = false;
        // Dedupes by identity over still-live references, so registering the same listener twice
        // adds it only once.
        for (WeakReference<LocationChangeListener> weakRef : mLocListeners) {
            if (weakRef != null && weakRef.get() == listener) {
                flag = true;
                break;
            }
        }
        if (!flag) {// 使用弱引用，防止监听器未清除，也不影响内存处理
            WeakReference<LocationChangeListener> weakRef = new WeakReference<LocationChangeListener>(listener);
            mLocListeners.add(weakRef);
        }
    }

    /**
     * Cancels the pending timeout before destroying the client; an active client is required,
     * because releaseLocationClient dereferences it.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        releaseLocationClient();
    }

    public void requestLocation() {
        requestLocation(null);
    }

    /**
     * Delegates to a fresh LocationHelper on each call instead of using the shared client and
     * listener set.
     */
    public void requestLocationWithAddress(LocationDataListener listener) {
        new LocationHelper(listener).requestLocation();
    }

    public void stopLocation() {
        //关闭定位服务
        if (mLocationClient != null) {
            // Only stops the client: the timeout stays armed and listeners stay registered, so the
            // timeout later notifies them with the sentinel and releases the client.
            mLocationClient.stopLocation();
        }
    }

    /**
     * Uses the same keys that getLastKnowLocations reads.
     */
    public void storeLastValidLocation(double lat, double lon) {
        ServiceFacade.get(ISession.class).put("latitude", lat);
        ServiceFacade.get(ISession.class).put("longitude", lon);
    }

    public synchronized void unRegisterLocationListener(LocationChangeListener listener) {
        if (listener == null || mLocListeners == null || mLocListeners.size() == 0) {
            return;
        }
        // CopyOnWriteArraySet iterates over a snapshot, so removing inside the loop is allowed;
        // dedupe at registration means at most one reference matches.
        for (WeakReference<LocationChangeListener> weakRef : mLocListeners) {
            if (weakRef != null && weakRef.get() == listener) {
                mLocListeners.remove(weakRef);
                break;
            }
        }
    }

    public void requestLocation(LocationChangeListener listener) {
        if (mLocationClient != null) {
            // Each request rebuilds the client; an earlier in-flight request is torn down, but its
            // listeners stay registered and get this request's outcome.
            releaseLocationClient();
        }
        initLocationClient();
        registerLocationListener(listener);
        // Drops any earlier request's timeout so only this request's timer is pending.
        mHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "mLocationClient.startLocation, mLocationClient.isStarted  " + mLocationClient.isStarted() + ", request time: " + System.currentTimeMillis());
        mLocationClient.startLocation();
        // Timeout path: if no callback arrives within 30 seconds, listeners receive the sentinel
        // and the client is torn down.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Cloudmusic location release,"
                        + " release time: " + System.currentTimeMillis() + ", from post");
                IStatistic statistic = ServiceFacade.get(IStatistic.class);
                if (statistic != null) {
                    statistic.logDevBI("location", "status", "end", "from", "post", "time", System.currentTimeMillis(), "msg", "timeout=" + 30000);
                }
                notifyLocationChange(null);
                LocationImpl.this.release();
            }
        }, 30 * 1000L);
    }

    /**
     * The same sentinel check as the array overload, taking separate coordinates.
     */
    public boolean hasLocationIllegal(double latitude, double longitude) {
        return latitude == Double.MIN_VALUE && longitude == Double.MIN_VALUE;
    }

    /**
     * Runs release() before anything else, which cancels the pending timeout, so a single request
     * never notifies twice.
     */
    private class AMapCallback implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            Log.d(TAG, "Cloudmusic location release,"
                    + " release time: " + System.currentTimeMillis() + ", from callback");
            LocationImpl.this.release();
            if (loc == null) {
                IStatistic statistic = ServiceFacade.get(IStatistic.class);
                if (statistic != null) {
                    statistic.logDevBI("location", "status", "end", "from", "callback", "time", System.currentTimeMillis(), "msg", "null location");
                }
                notifyLocationChange(null);
                Log.d(TAG, "onLocationChanged location is null");
                return;
            }
            // A non-zero error code is handled like a missing location: listeners get the sentinel
            // and nothing is stored.
            if (loc.getErrorCode() != 0) {
                IStatistic statistic = ServiceFacade.get(IStatistic.class);
                if (statistic != null) {
                    statistic.logDevBI("location", "status", "end", "from", "callback", "time", System.currentTimeMillis(), "msg", "error, code=" + loc.getErrorCode());
                }
                notifyLocationChange(null);
                Log.d(TAG, "onLocationChanged error: " + loc.getErrorCode());
                return;
            }
            if (AppUtils.isDebuggable()) {
                Log.d(TAG, "onLocationChanged: " + loc.toString());
            }
            // Only successful fixes reach the session, so getLastKnowLocations keeps the last good
            // pair across failures.
            storeLastValidLocation(loc.getLatitude(), loc.getLongitude());
            notifyLocationChange(loc);
        }
    }

}
