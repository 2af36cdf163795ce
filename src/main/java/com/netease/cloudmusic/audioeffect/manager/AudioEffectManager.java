/*
 * Keeps the current audio effect, visualizer animation and theme choice in AudioEffectPrefs, and
 * tells the rest of the app when they change. The ae_switch int selects the effect kind: -1 after
 * a reset, 1 for a cloudmusic effect whose id is in cloudmusic_ae_default, and 2 for a device
 * effect whose id is in device_ae_default. The getters read these keys back and return -1 when the
 * switch doesn't match. The apply methods write those keys and then notify the status listener
 * through notifyAeChanged or notifyAnimChanged. Some also send a change or visualizer broadcast,
 * and device effects update a cached recent list on a background task. Listeners, the image
 * downloader and the name provider are static fields set from outside, and each use of them checks
 * for null.
 */
package com.netease.cloudmusic.audioeffect.manager;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.cloudmusic.twinkle.InterestsAuthApi;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.module.player.audioeffect.download.DownloadedAudioEffect;
import com.netease.cloudmusic.music.base.audioeffect.AudioEffectStrings;
import com.netease.cloudmusic.music.base.bridge.member.audioeffect.model.DeviceAudioEffectRecent;
import com.netease.cloudmusic.music.base.bridge.member.audioeffect.model.IDeviceAudioEffect;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.CacheManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AudioEffectManager {
    /**
     * Root folder for per-effect files; getAeFilePath names each file inside it by the effect id.
     */
    public static final String audioEffectDir = AppPaths.AUDIO_EFFECT_ROOT;

    /**
     * Fired after a reset that turned an effect off, and at the end of each device-effect
     * recent-list update, including the 1002 skip.
     */
    private static ChangeListener changeListener;
    private static AudioEffectStatusListener statusListener;
    private static AudioEffectImageDownloader imageDownloader;
    private static AudioEffectStateObserver stateObserver;
    private static AudioEffectNameProvider nameProvider;

    private static final Map<Integer, Set<Long>> recentIdsByType = new HashMap<>();

    static {
        // Registers the cache key for the recent device list when the class is first loaded, so it
        // exists before getDeviceAeRecent or the put in updateDeviceAeRecent use it.
        CacheManager2.getInstance().register("deviceAudioEffectRecent", 0, DeviceAudioEffectRecent.class, true);
    }

    public interface ChangeListener {
        void onChanged();
    }

    public static void resetAudioEffect(boolean clear){
        // If the effect is already off, nothing is notified or broadcast; with clear set, only
        // ae_switch_last is reset. A second reset therefore sends no duplicate off notice.
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("ae_switch", -1) == -1) {
            if (clear) {
                com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit()
                        .putInt("ae_switch_last", -1)
                        .apply();
            }
            return;
        }
        // Sends the off notice with the vip that is still stored, so it must run before
        // setCurrAeVip(1) below overwrites that vip.
        notifyAeChanged(false, com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("curr_ae_vip", 1));

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit()
                .putInt("ae_switch", -1)
                .apply();

        if (clear) {
            com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit()
                    .putInt("ae_switch_last", -1)
                    .apply();
        }

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.setCurrAeVip(1);

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit()
                .putString("curr_ae_name", "")
                .apply();


        //关闭音效时，重置theme
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.resetThemeSwitch();

        // Broadcasts type -1 with a null path. This is the off counterpart of the type-and-path
        // broadcast in applyDownloadedAudioEffect.
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.sendChangeBroadcast(-1, null);

        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * Type 1 goes through applyCloudmusicAe, and any other type is treated as a device effect.
     * Both applies may return early when a theme is active and the id is unchanged. Even then, the
     * md5, vip, broadcast and on notice below still run.
     */
    public static void applyDownloadedAudioEffect(DownloadedAudioEffect ae){
        boolean wasOn = com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("ae_switch", -1) != -1;
        if (ae.type == 1) {
            applyCloudmusicAe(ae.id, ae.name);
        } else {
            applyDeviceAe(ae.id, ae.device);
        }

        InterestsAuthApi.setInterestsInBackground(ae.id);

        // wasOn holds the ae_switch state read before the apply above, so the "off" notice is
        // sent only for an effect that was on. It must stay before setCurrAeVip so the notice
        // carries the previous vip.
        if (wasOn) {
            notifyAeChanged(false, getCurrentAeVip());
        }

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit()
                .putString("curr_ae_md5", ae.md5)
                .apply();

        // The vip is stored before the broadcast and the on notice, so getCurrentAeVip already
        // returns the new value by then.
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.setCurrAeVip(ae.vip);

        //同步音效
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.sendChangeBroadcast(ae.type, com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getAudioEffectPath(new com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectIdentifier(ae.id, ae.type, ae.md5)));

        // When switching from one effect to another, listeners see off with the old vip, then on
        // with the new one.
        notifyAeChanged(true, ae.vip);
    }


    public static void applyAnimation(long id, String animName, int vipInfo){
        // With a theme active (theme_switch 0) and the same animation id, nothing is written and
        // nothing is notified.
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("theme_switch", -1) == 0 && com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("audio_anim_default", -1) == id) {
            return;
        }

        // If an animation is in effect, it is announced as off with its old vip before
        // curr_anim_vip is overwritten below.
        if (getAnimDefaultId() != -1) {
            notifyAnimChanged(false, getCurrentAnimVip());
        }

        // Each key is committed through its own edit().apply(). anim_switch 0 lets
        // getAnimDefaultId return audio_anim_default unless shouldShowAnim() is true.
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("anim_switch", 0).apply();
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("curr_anim_vip", vipInfo).apply();
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("last_anim_vip", vipInfo).apply();
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putLong("audio_anim_default", id).apply();
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putString("curr_anim_name", animName).apply();
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putString("last_anim_name", animName).apply();
        //重置theme
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.resetThemeSwitch();

        //通知可视化效果切换
        sendVisualizerBroadcast(id);

        notifyAnimChanged(true, vipInfo);
    }

    /**
     * Makes the same switch and id writes as applyCloudmusicAe, but leaves curr_ae_name and
     * last_cloudmusic_ae_name untouched.
     */
    public static void setCloudmusicAeDefault(long id){
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("theme_switch", -1) == 0 && com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("cloudmusic_ae_default", -1) == id) {
            return;
        }

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("ae_switch", 1).apply();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("ae_switch_last", 1).apply();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putLong("cloudmusic_ae_default", id).apply();

        // Sets the flag that isCloudmusicAeChangedIot reads.
        markCloudmusicAeChanged();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.resetThemeSwitch();
    }

    public static void applyCloudmusicAe(long id, String aeName){
        // Returns early, changing no key, name or flag, when a theme is active and this id is
        // already the default.
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("theme_switch", -1) == 0 && com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("cloudmusic_ae_default", -1) == id) {
            return;
        }

        // ae_switch 1 points getCurrentAeId and getCloudmusicAeDefault at cloudmusic_ae_default;
        // ae_switch_last records the same kind.
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("ae_switch", 1).apply();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("ae_switch_last", 1).apply();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putLong("cloudmusic_ae_default", id).apply();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putString("curr_ae_name", aeName).apply();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putString("last_cloudmusic_ae_name", aeName).apply();

        markCloudmusicAeChanged();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.resetThemeSwitch();
    }

    /**
     * device is typed Object. Only an IDeviceAudioEffect instance updates the recent list;
     * anything else, including null, only sets the keys.
     */
    private static void applyDeviceAe(long id, Object device){
        // This early return also skips the recent-list update.
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("theme_switch", -1) == 0 && com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("device_ae_default", -1) == id) {
            return;
        }

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("ae_switch", 2).apply();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("ae_switch_last", 2).apply();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putLong("device_ae_default", id).apply();

        // Every device effect gets the same display name, taken from a string resource rather than
        // from the device's own title.
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putString("curr_ae_name", ApplicationWrapper.getInstance().getString(AudioEffectStrings.deviceAeName)).apply();

        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.resetThemeSwitch();

        if(device instanceof IDeviceAudioEffect){
            updateDeviceAeRecent ((IDeviceAudioEffect)device);
        }

    }

    public static void applyTheme(DownloadedAudioEffect downloadedAudioEffect){
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putLong("theme_default", downloadedAudioEffect.themeId).apply();
        applyDownloadedAudioEffect(downloadedAudioEffect);
        applyAnimation(downloadedAudioEffect.animId, downloadedAudioEffect.animName, downloadedAudioEffect.vip);
        // theme_switch is set to 0 only after both apply calls. If it were written earlier, the
        // theme_switch == 0 guards in those methods could return early when the ids match.
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("theme_switch", 0).apply();
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("curr_theme_vip", downloadedAudioEffect.themeVip).apply();
    }

    /**
     * Example: aeId 1005 gives audioEffectDir + "/" + "1005" on Android, where File.separator is
     * "/".
     */
    public static String getAeFilePath(long aeId){
        return audioEffectDir + File.separator + aeId;
    }


    public static long getCloudmusicAeId() {
        // Returns -1 when the stored effect vip is not 1 and ErrorHandler.hasMusicACookie() is
        // true, even if ae_switch is 1. Otherwise the result matches getCloudmusicAeDefault.
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getCurrAeVip() != 1 && ErrorHandler.hasMusicACookie()) return -1;

        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("ae_switch", -1) != 1)
            return -1;
        return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("cloudmusic_ae_default", -1);
    }

    /**
     * The id of the effect in use: the cloudmusic effect when ae_switch is 1, the device effect
     * when it is 2, else -1.
     */
    public static long getCurrentAeId() {
        // Any other switch value, such as the 5 checked in isSpatialAeEnabled, also yields -1.
        int aeSwitch = com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("ae_switch", -1);
        if (aeSwitch == 1) {
            return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("cloudmusic_ae_default", -1);
        } else if (aeSwitch == 2) {
            return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("device_ae_default", -1);
        }
        return -1;
    }

    public static String getCurrentAeName(){
        return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getString("curr_ae_name", "");
    }

    public static int getCurrentAeVip(){
        return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("curr_ae_vip", 1);
    }

    public static String getAnimVipStrategy(){
        return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getString("KEY_CURR_ANIM_NEW_VIP_STRATEGY", "");
    }

    public static int getCurrentAnimVip(){
        return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("curr_anim_vip", 1);
    }

    public static long getAnimDefaultId(){
        // Returns -1 when anim_switch was never set or was reset to -1, or when shouldShowAnim()
        // returns true; applyAnimation sets anim_switch to 0.
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("anim_switch", -1) == -1 || com.netease.cloudmusic.module.player.special.AudioEffectPrefs.shouldShowAnim()) {
            return -1;
        }

        return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("audio_anim_default", -1);
    }

    public static long getCloudmusicAeDefault(){
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("ae_switch", -1) != 1) {
            return -1;
        }

        return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("cloudmusic_ae_default", -1);
    }

    public static long getDeviceAeDefault(){
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("ae_switch", -1) != 2) {
            return -1;
        }

        return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("device_ae_default", -1);
    }

    public static long getThemeDefault(){
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("theme_switch", -1) == -1) {
            return -1;
        }

        return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getLong("theme_default", -1);
    }

    public static List<DeviceAudioEffectRecent> getDeviceAeRecent() {
        // Unchecked cast of the cached value; updateDeviceAeRecent treats a null result as an
        // empty list.
        return (List<DeviceAudioEffectRecent>) CacheManager2.getInstance().get("deviceAudioEffectRecent");
    }

    public static boolean isCloudmusicAeChangedIot() {
        // Reads the flag set by markCloudmusicAeChanged and defaults to false until the first
        // mark.
        return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getBoolean("key_cloudmusic_ae_chnage_iot", false);
    }

    public static void markCloudmusicAeChanged() {
        com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putBoolean("key_cloudmusic_ae_chnage_iot", true).apply();
    }

    /**
     * 会员策略为 svip、black_vip、vip 时可用；为 free 时仅当当前视觉效果等级为 1 时可用
     *
     * @return 是否可用
     */
    public static boolean canUseVipAnimation()
    {
        // Example: strategy "free" with curr_anim_vip 2 gives false, and with curr_anim_vip 1
        // gives true.
        int animVip = getCurrentAnimVip();

        String vipStrategy = getAnimVipStrategy();

        if (vipStrategy == null)
        {
            vipStrategy = "";
        }

        boolean IsSVip = vipStrategy.equals("svip");
        boolean IsBVip = vipStrategy.equals("black_vip");
        boolean IsCloundMusicVip = vipStrategy.equals("vip");
        boolean IsFree = vipStrategy.equals("free");

        // Any strategy other than these four, including the empty default, falls through to false.
        if ( IsSVip || IsBVip || IsCloundMusicVip)
        {
            return true;
        }

        if (IsFree)
        {
            if (1 == animVip)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        return false;
    }

    /**
     * 首次读取时根据当前音效开关初始化空间音效开关
     *
     * @return 空间音效是否开启
     */
    public static boolean isSpatialAeEnabled()
    {
        // -1000 marks the key as never written, so -1 can be stored as off and still count as
        // initialized.
        if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("spatial_ae_switch", -1000) == -1000)
        {
            // The seed from ae_switch is written once. Later calls read spatial_ae_switch only, so
            // a later change to ae_switch no longer affects the result.
            if (com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("ae_switch", -1) == 5)
            {
                com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("spatial_ae_switch",5).apply();
                return true;
            }
            else
            {
                com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().edit().putInt("spatial_ae_switch",-1).apply();
                return false;
            }
        }
        else
        {
            return com.netease.cloudmusic.module.player.special.AudioEffectPrefs.getPrefs().getInt("spatial_ae_switch",-1000) == 5;
        }
    }

    private static void notifyAeChanged(boolean on, int vip){
        // Without a name provider the listener gets an empty name; on is passed as the string "1"
        // or "0".
        String name = nameProvider != null ? nameProvider.getAeName(vip) : "";
        if (statusListener != null) {
            statusListener.onAeSelected(name, on ? "1" : "0");
        }
    }

    private static void notifyAnimChanged(boolean on, int vip){
        // Uses the same getAeName lookup as notifyAeChanged, keyed here by the animation vip.
        String name = nameProvider != null ? nameProvider.getAeName(vip) : "";
        if (statusListener != null) {
            statusListener.onAnimSelected(name, on ? "1" : "0");
        }
    }

    private static void sendVisualizerBroadcast(long id){
        // LocalBroadcastManager delivers the intent only inside this app process; receivers read
        // the id from the visualizer_id extra.
        LocalBroadcastManager.getInstance(ApplicationWrapper.getInstance()).sendBroadcast(new Intent("com.netease.cloudmusic.action.CHANGE_VISUALIZER").putExtra("visualizer_id", id));
    }

    /**
     * 记录最近使用的设备音效，最多保留 3 个，超出时淘汰最早使用的一个
     */
    private static void updateDeviceAeRecent(final IDeviceAudioEffect device) {
        // Id 1002 skips the recent list, its file and the image work, and only fires
        // changeListener.
        if (device.getAeId() == 1002L) {
            if (changeListener != null) {
                changeListener.onChanged();
            }

            return;
        }

        // The list work runs in the Runnable passed to LoadingTask.submitTask, and changeListener
        // fires from inside it after the put.
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                List<DeviceAudioEffectRecent> list = getDeviceAeRecent();
                List<DeviceAudioEffectRecent> newList;
                boolean isContained = false;

                if (list != null) {
                    // Works on a shallow copy, so the put below replaces the cached list as a
                    // whole, while the entries themselves stay shared.
                    newList = new ArrayList<>(list);
                } else {
                    newList = new ArrayList<>();
                }

                int which = 0;
                // A DeviceAudioEffectRecent only moves its matching entry to the front with a
                // fresh timestamp. With no match, the list is saved unchanged and no image is
                // downloaded.
                if (device instanceof DeviceAudioEffectRecent) {
                    int length = newList.size();
                    for (int i = 0; i < length; i++) {
                        if (newList.get(i).getAeId() == device.getAeId()) {
                            DeviceAudioEffectRecent deviceAudioEffectRecent = newList.get(i);
                            newList.remove(i);
                            deviceAudioEffectRecent.setTimeStamp(System.currentTimeMillis());
                            newList.add(0, deviceAudioEffectRecent);
                            break;
                        }
                    }
                } else {
                    int length = newList.size();
                    for (int i = 0; i < length; i++) {
                        if (newList.get(i).getAeId() == device.getAeId()) {
                            which = i;
                            isContained = true;
                            break;
                        }
                    }

                    if (!isContained) {
                        // When the list is full, the entry with the smallest timestamp is evicted.
                        // Example: timestamps 300, 100, 200 select index 1; on a tie the earlier
                        // index is kept.
                        if (newList.size() >= 3) {
                            DeviceAudioEffectRecent recent = newList.get(0);
                            for (int i = 1; i < newList.size(); i ++) {
                                if (newList.get(i).getTimeStamp() < recent.getTimeStamp()) {
                                    recent = newList.get(i);
                                    which = i;
                                }
                            }
                            // Setting isContained here only routes the eviction through the
                            // removal below.
                            isContained = true;
                        }
                    }

                    if (isContained) {
                        // The file of the replaced or evicted entry is deleted before the entry is
                        // removed. For a re-applied id, this is the same path the download below
                        // writes to.
                        new File(getAeFilePath(newList.get(which).getAeId())).delete();

                        newList.remove(which);
                    }

                    if (imageDownloader != null) {
                        // The image is downloaded to the new id's path, with isBlur passed as
                        // true.
                        imageDownloader.downloadImage(device.getPicUrl(), new File(getAeFilePath(device.getAeId())), true);
                    }

                    // The new entry goes to index 0 with the current time, so the most recently
                    // applied device is first.
                    newList.add(0, new DeviceAudioEffectRecent(device.getAeId(), device.getTitle(), System.currentTimeMillis(), device.getMd5()));
                }

                CacheManager2.getInstance().put("deviceAudioEffectRecent", newList);

                if (changeListener != null) {
                    changeListener.onChanged();
                }
            }
        });
    }

    public static void setStatusListener(AudioEffectStatusListener statusListener) {
        AudioEffectManager.statusListener = statusListener;
    }

    public static void setImageDownloader(AudioEffectImageDownloader imageDownloader) {
        AudioEffectManager.imageDownloader = imageDownloader;
    }

    public static void setStateObserver(AudioEffectStateObserver stateObserver) {
        AudioEffectManager.stateObserver = stateObserver;
    }

    public static void setNameProvider(AudioEffectNameProvider nameProvider) {
        AudioEffectManager.nameProvider = nameProvider;
    }

    public static void reset(){
        // Full reset that also clears ae_switch_last.
        resetAudioEffect(true);
    }
}
