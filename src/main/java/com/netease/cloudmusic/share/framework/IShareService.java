package com.netease.cloudmusic.share.framework;

import android.app.Activity;
import android.content.Context;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.share.ui.ShareItemFactory;
import com.netease.cloudmusic.share.ui.ShareListener;
import com.netease.cloudmusic.share.ui.ShareWindow;

/**
 * <p>
 * 分享相关接口
 * </P>
 */
public interface IShareService extends INoProguard {

    /**
     * @return 分享元素的工厂类
     */
    ShareItemFactory getItemFactory();

    /**
     * 注册平台
     * @param platformKey 平台的key
     * @param sharePlatform {@link SharePlatform}
     */
    void registerPlatform(String platformKey,SharePlatform sharePlatform);

    /**
     * 获取平台的信息
     * @param platformKey 平台的key
     * @return {@link PlatformInfo}
     */
    PlatformInfo getPlatformInfo(String platformKey);

    /**
     * 获取分享的监听器
     * @return {@link ShareListener}
     */
    ShareListener getShareListener();

    /**
     * 设置分享的监听器
     * @param shareListener {@link ShareListener}
     */
    void setShareListener(ShareListener shareListener);

    /**
     * 获取分享元素列表的Window
     * @param context 上下文
     * @param shareItemClickListener {@link ShareListener}
     * @return {@link ShareWindow}
     */
    ShareWindow getShareWindow(Activity context, ShareListener shareItemClickListener);

    /**
     * 初始化各种必要的配置
     * @param context 上下文
     * @param shareConfig 分享的基础配置
     */
    void initConfig(Context context, ShareConfig shareConfig);

    /**
     * 获取配置项
     */
    String getConfig(String configKey);

    /**
     * 主体的分享方法
     * @param context 上下文
     * @param sharePlatform 平台的key
     * @param shareParams {@link ShareParams}
     */
    void share(Activity context, String sharePlatform, ShareParams shareParams);

}
