/*
 * Decides whether a request URL needs an anti-spam check token, and supplies that token. A lazily
 * created singleton parses two configs: a native-request path list from the cache under
 * "antiSpamDynamicUrlMusicConfig", and an H5 white list from the custom-config service. Both are
 * held in volatile fields that readers copy to a local before use. needAntiSpam reloads both at
 * most once per 60 seconds. checkNeedUpadteWithCode runs in the background and fetches a newer
 * native config when a given code exceeds the stored version. appendYdToken adds the token to the
 * request parameters of matched URLs.
 */
package com.netease.cloudmusic.utils.mobsecurity;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.security.ShieldTokenProvider;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.TokenProvider;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.CacheManager2;
import com.netease.cloudmusic.utils.IotLogger;

import java.util.List;
import java.util.Map;

public class MusicAntiSpamManager implements TokenProvider, INoProguard {
    private static final String TAG = "MusicAntiSpamManager";
    /**
     * Null until the cached config parses; while it is null, matching returns "".
     */
    private volatile AntiSpamConfig antiSpamEntity;
    private volatile H5AntiSpamEntity h5AntiSpamEntity;
    /**
     * Starts at 0, so the first needAntiSpam call always reloads.
     */
    private volatile long lastLoadWebConfigTime;
    private static final int REFRESH_WEB_CONFIG_TIME = 60000;//60s
    static {
        // 注册动态AntiSpamConfig配置
        CacheManager2.getInstance().register("antiSpamDynamicUrlMusicConfig", 1,String.class, false);
    }

    /**
     * With code -1 the background task only loads the cached config, unless that config's version
     * is below -1.
     */
    private MusicAntiSpamManager() {
        // 启动配置AntiSpamConfig
        checkNeedUpadteWithCode(-1);
    }

    /**
     * The holder idiom builds the instance, and so starts the first config load task, on the first
     * getInstance call. Class initialization makes that construction happen once and
     * thread-safely.
     */
    private static class InstanceHolder{
        private static MusicAntiSpamManager instance = new MusicAntiSpamManager();
    }

    public static MusicAntiSpamManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized so that reloads from needAntiSpam and from the background task run one at a
     * time. The cache key is registered again if it is missing before it is read. A cast or parse
     * failure is only printed.
     */
    private synchronized void loadAntiSpamConfig() {
        if (!CacheManager2.getInstance().contains("antiSpamDynamicUrlMusicConfig")) {
            CacheManager2.getInstance().register("antiSpamDynamicUrlMusicConfig", 1, String.class, false);
        }
        try {
            antiSpamEntity = JSON.parseObject((String) CacheManager2.getInstance().get("antiSpamDynamicUrlMusicConfig"), AntiSpamConfig.class);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // The H5 config is refreshed on every native reload, including the background update path.
        loadWebAntiSpamConfig();
    }

    private void loadWebAntiSpamConfig() {

       // Skipped when no custom-config service is registered. The key is read with an empty
       // JSONObject as the default, then turned into a string and parsed again to bind it to
       // H5AntiSpamEntity.
       if (ServiceFacade.get(ICustomConfig.class) != null) {
           try {
               h5AntiSpamEntity = JSON.parseObject(ServiceFacade.get(ICustomConfig.class).getMainAppCustomConfig(new JSONObject(),"yidun#paths").toJSONString(),H5AntiSpamEntity.class);
           } catch (ClassCastException e) {
               e.printStackTrace();
           }catch (JSONException e) {
               e.printStackTrace();
           }
       }
    }

    // 去掉路径的第一段，例如 /a/b/c -> /b/c
    private String stripPathPrefix(String path){
        // Edge case: "/a" splits into ["", "a"], so the loop adds nothing and "" is returned,
        // which callers treat as no path. Any exception returns the input unchanged.
        try{
            if(path!=null && path.startsWith("/")){
                String[] pathArray = path.trim().split("/");
                StringBuilder newPath = new StringBuilder();
                // Index 0 is the empty string before the leading slash, and index 1 is the first
                // segment being dropped.
                for(int i=2;i<pathArray.length;i++){
                    newPath.append("/").append(pathArray[i]);
                }
                path = newPath.toString();
            }
        }catch (Throwable e){

        }
        return path;
    }

    public void appendYdToken(String url, Map params) {
        // An existing checkToken is kept. Only the native path list is consulted here, not the H5
        // white list.
        if (!TextUtils.isEmpty(url) && params != null && !params.containsKey("checkToken")) {
            String businessId = hasAntiSpamUrl(url);
            if(!TextUtils.isEmpty(businessId)){
                params.put("checkToken", ShieldTokenProvider.getToken());
            }
        }
    }

    public void checkNeedUpadteWithCode(final int code){
        // Runs on LoadingTask, so the caller returns at once.
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                if(antiSpamEntity==null){
                    loadAntiSpamConfig();
                    // If no config is cached yet there is nothing to compare against, so the task
                    // stops.
                    if(antiSpamEntity == null){
                        return;
                    }
                }
                IotLogger.recordDebug(TAG,"checkNeedUpadteWithCode:judge code："+code+"    degrade:"+antiSpamEntity.version);
                // Example: with stored version 3, code 5 triggers a fetch through MusicRepository
                // and then a reload, while a code of 3 or less does nothing.
                if (code > antiSpamEntity.version) {
                    try {
                        MusicRepository.getInstance().updateAntiSpamConfig(DeviceUtils.isXiaomi(), Build.MANUFACTURER);
                        loadAntiSpamConfig();
                    } catch (NetworkException2 e) {
                        e.printStackTrace();
                    }
                    // Set whether or not the fetch succeeded, so the same code will not trigger
                    // another fetch. It is written into the freshly reloaded entity.
                    antiSpamEntity.version = code;
                }
            }
        });
    }

    @Override
    public String getToken() {
        return ShieldTokenProvider.getToken();
    }

    public String hasAntiSpamUrl(String url) {
        String businessId = "";
        if(TextUtils.isEmpty(url)){
            return businessId;
        }
        // Reading the volatile field once keeps the whole lookup on one config even if a reload
        // swaps it.
        AntiSpamConfig conf = antiSpamEntity;
        if (conf == null) {
            return businessId;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        List<AntiSpamConfig.AntiSpamBusiness> antispamBusiness = conf.antiSpamUrls;
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path) && antispamBusiness != null && antispamBusiness.size() > 0) {
            for (int i = 0; i < antispamBusiness.size(); i++) {
                AntiSpamConfig.AntiSpamBusiness business =  antispamBusiness.get(i);
                if (TextUtils.isEmpty(business.businessId) || business.urls == null) {
                    continue;
                }
                if (business.urls.contains(path)) {
                    businessId = business.businessId;
                    IotLogger.recordDebug(TAG,"hasAntiSpamUrl:url："+url+"  host:"+host+"  path:"+path+"   find:"+businessId);
                    return businessId;
                }
            }
        }
        return businessId;
    }

    public String hasH5AntiSpamUrl(String url) {
        String businessId = "";
        if(TextUtils.isEmpty(url)){
            return businessId;
        }
        H5AntiSpamEntity conf = h5AntiSpamEntity;
        if (conf == null) {
            return businessId;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = stripPathPrefix(uri.getPath());
        List<H5AntiSpamEntity.WhiteListEntity> whiteList = conf.getWhiteList();
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path) && whiteList != null && whiteList.size() > 0) {
            for (int i = 0; i < whiteList.size(); i++) {
                H5AntiSpamEntity.WhiteListEntity itemList =  whiteList.get(i);
                if (TextUtils.isEmpty(itemList.getBusinessId()) || itemList.getList() == null) {
                    continue;
                }

                for(String urlItem:itemList.getList()){
                    if(!TextUtils.isEmpty(urlItem) && urlItem.contains(path)) {
                        businessId = itemList.getBusinessId();
                        IotLogger.recordDebug(TAG, "hasH5AntiSpamUrl:url："+url+"  host:"+host+"  path:"+path+"   find:"+businessId);
                        return businessId;
                    }
                }
            }
        }
        return businessId;
    }

    // 判断请求是否需要防刷token，每60s重新加载一次配置
    @Override
    public boolean needAntiSpam(String url) {
        // Only this check throttles reloads; checkNeedUpadteWithCode reloads without touching the
        // timestamp. Two threads can both pass the test and reload in turn.
        if(System.currentTimeMillis() - lastLoadWebConfigTime > REFRESH_WEB_CONFIG_TIME){
            loadAntiSpamConfig();
            lastLoadWebConfigTime = System.currentTimeMillis();
        }
        String businessId = hasAntiSpamUrl(url);
        // True when either list matches. The H5 lookup runs only if the native lookup found
        // nothing.
        return !TextUtils.isEmpty(businessId) || !TextUtils.isEmpty(hasH5AntiSpamUrl(url));
    }

}
