package com.netease.cloudmusic.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.module.jsbridge.meta.BaseUserInfo;

import common.marker.Marker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客户端service接口.
 */
@Deprecated
public interface IPlayliveService extends INoProguard {
    void JumpToClientService(Context context, String action, long id);

    /**
     * 获取User Info.
     */
    BaseUserInfo getBaseUserInfo();

    /**
     * 验证登录，如果未登录则登录
     */
    boolean checkAndLogin(String event, Context context);

    /**
     * 唤起登录界面
     *
     * @param context 上下文
     * @param event   来源
     */
    void launchLogin(Context context, String event);

    /**
     * 唤起登录界面
     *
     * @param context      上下文
     * @param liveid       直播房间id
     * @param eventForLive 来源
     */
    void launchLogin(Context context, long liveid, String eventForLive);


    /**
     * 唤起登录界面
     *
     * @param context      上下文
     * @param eventForLive 来源
     */
    void launchLoginViaEnterLive(Context context, String eventForLive);

    void bindCellphone(Activity activity, int requestCode);

    void launchRecharge(Context context);

    /**
     * liveid, num and liveuid are all long, so swapped arguments still compile. Keep the order
     * liveid, num, liveuid used by the documented overloads.
     */
    void launchRecharge(Context context, long liveid, long num);

    void launchRecharge(Context context, long liveid, long num, long liveuid);

    /**
     * 跳转钱包充值界面
     *
     * @param context 上下文
     * @param liveid  直播房间id
     * @param num     充值金额
     * @param eventid 来源
     */
    void launchRecharge(Context context, long liveid, long num, String eventid, String source);


    /**
     * 跳转钱包充值界面
     *
     * @param context 上下文
     * @param liveid  直播房间id
     * @param num     充值金额
     * @param liveuid 直播主人userid
     * @param eventid 来源
     */
    void launchRecharge(Context context, long liveid, long num, long liveuid, String eventid, String source);

    /**
     * 唤起支付设置密码框
     *
     * @param orderId  订单号
     * @param context  context
     * @param price    价格
     * @param goodName 物品名称
     */
    Object nepay2(final String orderId, Activity context, long price, String goodName);

    /**
     * 唤起支付设置密码框
     *
     * @param orderId  订单号
     * @param context  context
     * @param price    价格
     * @param goodName 物品名称
     */

    Object nepay(final String orderId, Activity context, long price, String goodName);

    /**
     * 微信支付
     */
    void wxPay(Activity context, String orderId);


    /**
     * 阿里支付
     */
    void aliPay(String orderid, int payChannel, double payPrice, String goodNameFor, String goodsDesc,
                String goodid, Activity fragment, Handler.Callback handler);

    /**
     * 跳转到直播房间
     *
     * @param context   上下问
     * @param liveBasic 直播房间基本信息
     */
    void launchLiveActivity(Context context, Object liveBasic);


    /**
     * 跳转到直播房间
     *
     * @param context   上下问
     * @param liveId    直播房间id
     * @param title     para
     * @param bundle    para
     * @param eventFrom 来源
     */
    void launchLiveActivity(Context context, long liveId, String title, Bundle bundle, String eventFrom);


    /**
     * 跳转到直播房间 支持定义定义进入直播间房间点快速切换
     *
     * @param context     上下文
     * @param liveList    房间列表
     * @param liveFilter  (满足一定TAP标签的过滤)
     * @param position    点击item对应需要播放的房间
     * @param title       点击位置TAP
     * @param obj         页面内参数
     * @param eventFrom   来源
     */
    void launchLiveActivity(Context context, List<?> liveList, int liveFilter, long position, String title,
                            Bundle obj, String eventFrom);


    /**
     * 跳转到直播列表页
     *
     * @param context        上下文
     * @param anchorDataInfo 秀场主播信息
     */
    void launchMoreLivePage(Context context, Object anchorDataInfo);


    /**
     * 保存当先播放的直播间信息
     */
    void setCurLiveRoomInfo(Object baseLiveInfo, int streamType, String coverUrl,
                            String liveTitle, String ownerName, String ownerUrl);


    void launchAritist(Context context, long singerid, long liveId);


    void launchStartListen(Context context);

    /**
     * 跳转云圈
     *
     * @param context       上下文
     * @param showGuideStep step
     */
    void launchCircleHome(Context context, int showGuideStep);


    /**
     * Form without a guide step. The overload below also takes showGuideStep.
     */
    void launchHome(Context context);

    /**
     * 打开新手指导步骤
     *
     * @param context       上下文
     * @param showGuideStep step
     */
    void launchHome(Context context, int showGuideStep);


    void launchStartLive(Context context);


    void launchMorePartyLive(Context context, Object activityUrl);


    void launchMoreListenLive(Context context, Object obj);


    /**
     * 音乐人中心登录
     */
    void launchMusicLogin(Context context);


    void launchAnchorInteractList(FragmentManager fragmentManager,
                                  int containerId, Marker dragMarker,Bundle bundle);


    /**
     * Returns nothing and only passes a flag in, despite its is- prefix.
     */
    void isAutoGenerateMinibar(boolean isAutoGenerate);

    void launchRnPage(Object obj);


    boolean hasNewVersion(Context context);

    void checkNewVersionManual(Context context);

    void playAccompany(Object wxApiAccompanyInfo);

    /**
     * 获取推送的Token
     *
     */
    String getPushManagerToken();
    /**
     * 获取推送的TokenType
     *
     */
    String getPushManagerTokenType();

    void showAccountBannedDialog(Activity context);

    void onLiveRoomFinish(Object backPerson);

    /**
     * 获取冠名色
     */
    @ColorInt
    int dialogBackgroundColor();

    void launchLoading(Context context, Intent intent);



    void showSharePanel(Activity baseActivity, Map<String, Object> args);

    boolean isDynamicAudioCoverPage(Fragment fragment, int position);

    /**
     * 启动图片选择器
     */
    void launchPictureChoose(Object fragment, int maxCount, int requestCodePictureChoose);


    /**
     * Returns a layout resource id, so the result is meant for inflation.
     */
    @LayoutRes
    int liveNoticeDialogLayout();



    /**
     * Returns an untyped instance, which callers must cast to the type they expect.
     */
    Object getLiveFacadeInstance();

    /**
     * 启动图片选择浏览器
     *
     */
    void launchChooserForPictureViaFragment(Fragment fragment, ArrayList<String> selectedString, int count, int requestCode);


    void launchImageBrowser(Context mContext, String imageUrl, String eventFrom, View view);

    /**
     * 获取通知小图标
     *
     */
    int getNotifyIcon();

    void launchProfile(Context context, long userId);

    void launchProfile(Context context, long userId, int tab);

    /**
     * The profile is typed Object, so implementations must check its runtime type before using it.
     */
    void launchProfile(Context context, Object  p);

    void launchProfile(Context context, Object profile, long id, Object extra);
    /**
     * eventId is a boxed Long, so a null can reach implementations.
     */
    void launchPrivateChatActivity(Context context, Long eventId);

    /**
     * List<Object> accepts elements of any type, and implementations must check each one.
     */
    void setLiveRoomList(List<Object> list);



    /**
     * Can throw IOException, which callers must catch or declare.
     */
    String liveApi(String url, Map<String, String> jsonObject) throws IOException;


    void minibarAnimator(Context context, boolean show);

    void showShareTokenDialog(Context context,String token, String link);

    void quitLogin(int type);

    void startPlayMiniBarService();


    void launchAnchorRcmdActivity(Context context, int col);

    /**
     * 获取Rn的ViewType
     */
    int getRenderLayoutId(int viewType, Object jsonObject);

    void showDialog(Context context,String content,String url,@StringRes int hasAuth,@StringRes int successTip,AbsDialogBtnCallback absDialogBtnCallback);

    /**
     * The argument and the result are both boxed, so either may be null and must be checked before
     * unboxing.
     */
    Long transferPlayerControl(Boolean isPause);

    void launch(Context context, String url);

    /**
     * 跳转直播的私聊页
     */
    void launchPrivateMsgActivity(Context mContext);

    void launchWebview(Context context, String url, String title);

    void launchWebview(Context context, String taskUrl, String title, boolean commentDisable);

}
