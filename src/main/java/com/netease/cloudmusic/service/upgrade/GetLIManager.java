/*
 * Runs a batch matching task over local music ids and reports its state to the UI through local
 * broadcasts. Callers pass a Bundle built with buildGetLIBuddle to onGetLICommand, which records
 * the command in the static run state and dispatches to a handler; start-type handlers build an id
 * list and hand it to a new GetLITask. The task reports back through getLITaskListener, which
 * updates the per-id status map and the total, complete and success counters that the broadcasts
 * carry. A SharedPreferences file keeps the finished result and, after an interrupt-cancel, the
 * counters and last id so a later run can resume from that id.
 */
package com.netease.cloudmusic.service.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Held as a process-wide singleton; destroy() only drops the reference, so the next getInstance
 * call builds a fresh manager with zeroed counters and an empty map.
 */
public class GetLIManager {

    /**
     * The lower-case values are preference keys in the recorder file; the upper-case ones are used
     * as bundle keys, intent actions and extras.
     */
    public static class GetLIConst {
        public static final String GET_LI_BUNDLE = "GET_LI_BUNDLE";

        public static final String GET_LI_COMMAND = "GET_LI_COMMAND";

        public static final String GET_LI_MY_MUSICINFO_INFO_ACTION = "GET_LI_MY_MUSICINFO_INFO_ACTION";

        public static final String GET_LI_MY_MUSICINFO_INFO = "GET_LI_MY_MUSICINFO_INFO";

        public static final String GET_IMAGE_LYRIC_TYPE = "GET_IMAGE_LYRIC_TYPE";

        public static final String GET_IMAGE_LYRIC_RUN_STATE = "GET_IMAGE_LYRIC_RUN_STATE";

        public static final String GET_IMAGE_LYRIC_ACTION = "GET_IMAGE_LYRIC_ACTION";

        public static final String GET_IMAGE_LYRIC_RESUME_ACTION = "GET_IMAGE_LYRIC_RESUME_ACTION";

        public static final String GET_IMAGE_LYRIC_SHOW_RESULT_ACTION = "GET_IMAGE_LYRIC_SHOW_RESULT_ACTION";

        public static final String GET_IMAGE_LYRIC_SHOW_DESTROY_ACTION = "GET_IMAGE_LYRIC_SHOW_DESTROY_ACTION";

        public static final String GET_IMAGE_LYRIC_PROGRESS_ACTION = "GET_IMAGE_LYRIC_PROGRESS_ACTION";

        public static final String GET_IMAGE_LYRIC_PROGRESS_TOTAL = "GET_IMAGE_LYRIC_PROGRESS_TOTAL";

        public static final String GET_IMAGE_LYRIC_PROGRESS_SUCCESS = "GET_IMAGE_LYRIC_PROGRESS_SUCCESS";

        public static final String GET_IMAGE_LYRIC_PROGRESS_COMPLETE = "GET_IMAGE_LYRIC_PROGRESS_COMPLETE";

        public static final String GET_LI_RESULT = "get_li_result";

        public static final String GET_LI_TOTAL_RECORD = "get_li_total_record";

        public static final String GET_LI_SUCCESS_RECORD = "get_li_success_record";

        public static final String GET_LI_COMPLETE_RECORD = "get_li_complete_record";

        /**
         * Long.MAX_VALUE under this key is the "no interrupt recorded" sentinel, read by
         * isInteruptedLastTime and totalStartInner.
         */
        public static final String GET_LI_LAST_GETLI_ID = "get_li_last_getli_id";  //上次在一键图词过程中,进行到哪首音乐的id

        public static final String GET_IMAGE_LYRIC_PAUSE_FROM_INTERUPT = "GET_IMAGE_LYRIC_PAUSE_FROM_INTERUPT";  //表示需要从中断时暂停的命令
    }


    /**
     * 一键图词任务的控制命令
     */
    public enum GetImageLyricTaskCommand {
        GET_IL_START,  //全部从头开始匹配
        GET_IL_CONTINUE,  //表示未匹配先匹配
        GET_IL_CONTINUE_FROM_INTERUPT,  //表示从断点处继续下载，对应程序中断之前的正在下载的那首开始进行匹配
        GET_IL_PAUSE_FROM_INTERUPT,  //中断后不要自动进行匹配，停在中断处
        GET_IL_CONTROL_PAUSE,
        GET_IL_NETWORK_PAUSE,  //因网络问题导致暂停
        GET_IL_RESUME,
        GET_IL_CANCEL,  //匹配任务已经取消
        GET_IL_INTERRUPT_CANCEL,  //程序异常终止中断任务
        GET_IL_DESTROY,  //当一键图词所有过程中止，且所有数据恢复默认的时候使用
        GET_IL_RESULT,  //表示已经匹配过了
        GET_IL_COMPLETE;


        /**
         * Any name that matches no constant falls back to GET_IL_COMPLETE instead of throwing,
         * e.g. "GET_IL_FOO" yields GET_IL_COMPLETE.
         */
        public static GetImageLyricTaskCommand toGetCommand(String command) {
            try {
                return valueOf(command);
            } catch (IllegalArgumentException e) {
                return GET_IL_COMPLETE;
            }
        }
    }

    /**
     * Last command seen by onGetLICommand, except that GET_IL_RESUME never overwrites it, so after
     * a resume it still holds the state being resumed. Being static, it outlives destroy(), is
     * null until the first command and goes out with every status broadcast.
     */
    public static GetImageLyricTaskCommand GET_LI_RUN_STATE;

    private final String TAG = "一键图词";
    private static GetLIManager instance;
    private Context mContext;
    /**
     * Insertion-ordered, so GET_IL_CONTINUE re-queues unmatched ids in the order they were first
     * added. Values are written by updateGetLIProcess as results arrive and reset to 0 when an id
     * is queued.
     */
    private LinkedHashMap<Long, Long> localMusicIdMap = new LinkedHashMap<Long, Long>();  //音乐id -> 匹配状态（0 未匹配，1 成功，-1 失败）

    /**
     * 1 when the run started on a non-mobile network, 0 when on mobile, -1 before any start;
     * onNetworkChanged pauses on a switch to mobile only when this is 1.
     */
    private int beginNetworkType = -1;

    /**
     * Counters for the current run: completeCount counts every reported result, successCount only
     * results equal to 1, and totalCount is the number of ids set on GET_IL_START or restored from
     * preferences.
     */
    private int completeCount = 0;
    private int successCount = 0;
    private int totalCount = 0;

    private GetLITask getLITask = null;
    /**
     * Callback handed to every GetLITask; only the progress, complete and cancel hooks act, the
     * last two by feeding a command back through onGetLICommand so the run state and broadcasts
     * follow the normal path.
     */
    private GetLITaskListener getLITaskListener = new GetLITaskListener() {
        @Override
        public void preGetLIUpgrade() {
        }

        @Override
        public void singleGetLIComplete(long id, MusicInfo info) {

        }

        @Override
        public void updateGetLIProcess(Long curId, Long ret) {
            // Storing the result keeps the map in step with the counters, so a later
            // GET_IL_CONTINUE re-queues this id only if ret is 0.
            localMusicIdMap.put(curId, ret);
            int complete = ++completeCount;
            // Progress goes out once per result, e.g. the third result out of 10 ids sends total
            // 10, complete 3.
            sendGetLIProgressBroadcast(totalCount, complete);
            if (ret == 1) {
                successCount++;
            } else if (ret == -1) {
                NeteaseMusicUtils.debugLog(TAG, ">>>>>>>: fail");
            }
        }

        @Override
        public void completeGetLIUpgrade() {
            Bundle bundle = buildGetLIBuddle(GetImageLyricTaskCommand.GET_IL_COMPLETE);
            onGetLICommand(bundle);
        }

        @Override
        public void failureGetLIUpgrade() {

        }

        @Override
        public void pauseGetLIUpgrade() {

        }

        @Override
        public void cancelGetLIUpgrade() {
            Bundle bundle = buildGetLIBuddle(GetImageLyricTaskCommand.GET_IL_CANCEL);
            onGetLICommand(bundle);
        }


    };


    public static void destroy() {
        instance = null;
    }

    public static synchronized GetLIManager getInstance(Context context) {
        if (instance == null) {
            instance = new GetLIManager(context);
        }
        return instance;
    }

    /**
     * Keeps the first context passed to getInstance; later calls with other contexts return this
     * instance unchanged, and all instance broadcasts use this context.
     */
    private GetLIManager(Context context) {
        mContext = context;
    }

    /**
     * Uses the application instance rather than mContext so the static queries work before any
     * manager exists.
     */
    private static SharedPreferences getGetLIRecorderPreference() {
        return NeteaseMusicApplication.getInstance().getSharedPreferences("localmusic_get_li_task_recorder", Context.MODE_PRIVATE);
    }

    /**
     * Wraps a command under GET_LI_COMMAND, the only key onGetLICommand reads.
     */
    public Bundle buildGetLIBuddle(GetImageLyricTaskCommand command) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(GetLIConst.GET_LI_COMMAND, command);
        return bundle;
    }

    public void onGetLICommand(Bundle bundle) {
        // A bundle without a command is ignored and leaves the run state untouched.
        final GetImageLyricTaskCommand command = (GetImageLyricTaskCommand) bundle.getSerializable(GetLIConst.GET_LI_COMMAND);
        if (command == null) {
            return;
        }

        // E.g. state GET_IL_CONTROL_PAUSE followed by GET_IL_RESUME leaves the state as
        // GET_IL_CONTROL_PAUSE, which totalGetLIResume then rebroadcasts.
        GET_LI_RUN_STATE = command != GetImageLyricTaskCommand.GET_IL_RESUME ? command : GET_LI_RUN_STATE;

        switch (command) {
            case GET_IL_START:
                totalGetLIStart(command);
                break;
            case GET_IL_CONTINUE:
                totalGetLIContinue(command);
                break;
            case GET_IL_CONTINUE_FROM_INTERUPT:
                totalGetLIContinueFromInterupt(command);
                break;
            case GET_IL_PAUSE_FROM_INTERUPT:
                //需要暂停的时候修改界面进度条数字显示，并且界面显示按钮格式
                totalGetLIPauseFromInterupt(command);
                break;
            case GET_IL_CONTROL_PAUSE:
                totalGetLIPause(command);
                break;
            case GET_IL_NETWORK_PAUSE:
                totalGetLINetworkPause(command);
                break;
            case GET_IL_RESUME:
                totalGetLIResume(command);
                break;
            case GET_IL_CANCEL:
                totalGetLICancel(command);
                break;
            case GET_IL_INTERRUPT_CANCEL:
                totalGetLIInterruptCancel(command);
                break;
            case GET_IL_COMPLETE:
                totalGetLIComplete(command);
                break;
            case GET_IL_DESTROY:
                totalGetLIDestroy(command);
                break;
            case GET_IL_RESULT:
                totalGetLIResult(command);
                break;
        }
    }

    /**
     * 已有匹配结果时直接广播保存的结果，而不进行扫描
     */
    private void totalGetLIResult(GetImageLyricTaskCommand command) {
        // Does nothing when no finished run is saved. Only total and success are restored;
        // completeCount keeps its in-memory value in the broadcast.
        if (getGetLIRecorderPreference().getBoolean(GetLIConst.GET_LI_RESULT, false)) {
            totalCount = getGetLIRecorderPreference().getInt(GetLIConst.GET_LI_TOTAL_RECORD, totalCount);
            successCount = getGetLIRecorderPreference().getInt(GetLIConst.GET_LI_SUCCESS_RECORD, successCount);
            sendGetLIBroadcast(command, true);
        }
    }

    /**
     * Persists the result flag with totals so hasResult and GET_IL_RESULT can report it later,
     * then broadcasts status with counts and a summary text formatted with successCount.
     */
    private void totalGetLIComplete(GetImageLyricTaskCommand command) {
        //一键图词完成，记录本次匹配的总数和成功个数
        getGetLIRecorderPreference().edit()
                .putBoolean(GetLIConst.GET_LI_RESULT, true)
                .putInt(GetLIConst.GET_LI_TOTAL_RECORD, totalCount)
                .putInt(GetLIConst.GET_LI_SUCCESS_RECORD, successCount)
                .apply();
        sendGetLIBroadcast(GetImageLyricTaskCommand.GET_IL_COMPLETE, true);

        sendMyMusicInfoGetLIInfo(command);
    }

    /**
     * Announces the destroy before wiping the preference file, which removes both the saved result
     * and any interrupt record; destroy() then drops the singleton while the static run state
     * stays GET_IL_DESTROY.
     */
    private void totalGetLIDestroy(GetImageLyricTaskCommand command) {
        //表示真正的销毁，释放所有保存资源
        sendMyMusicInfoGetLIInfo(command);
        getGetLIRecorderPreference().edit().clear().apply();
        destroy();
    }

    /**
     * Cancel, interrupt-cancel and both pauses share totalGetLIStop, which tells them apart by
     * command.
     */
    private void totalGetLICancel(GetImageLyricTaskCommand command) {
        totalGetLIStop(command);
    }

    private void totalGetLIInterruptCancel(GetImageLyricTaskCommand command) {
        totalGetLIStop(command);
    }

    private void totalGetLIResume(GetImageLyricTaskCommand command) {
        // Re-sends state only: the resume with counts, current progress, then the preserved
        // pre-resume state without counts; getLITask is not touched here.
        sendGetLIBroadcast(command, true);
        sendGetLIProgressBroadcast(totalCount, completeCount);
        sendGetLIBroadcast(GET_LI_RUN_STATE, false);
    }

    private void totalGetLIPause(GetImageLyricTaskCommand command) {
        totalGetLIStop(command);
    }

    private void totalGetLINetworkPause(GetImageLyricTaskCommand command) {
        totalGetLIStop(command);
    }

    private void totalGetLIContinueFromInterupt(GetImageLyricTaskCommand command) {
        totalStartInner(command);
    }

    private void totalGetLIContinue(GetImageLyricTaskCommand command) {
        //表示未匹配先匹配
        totalStartInner(command);
    }

    /**
     * 程序中断后，状态是暂停后按钮变为继续，并且要显示程序已经中断掉的个数
      */
    private void  totalGetLIPauseFromInterupt(GetImageLyricTaskCommand command) {
        // Restores the counters saved by an interrupt-cancel, each falling back to its in-memory
        // value when the key is absent; then sends status without counts, the paused text and
        // progress from the restored numbers, without starting a task.
        totalCount = getGetLIRecorderPreference().getInt(GetLIConst.GET_LI_TOTAL_RECORD, totalCount);
        successCount = getGetLIRecorderPreference().getInt(GetLIConst.GET_LI_SUCCESS_RECORD, successCount);
        completeCount = getGetLIRecorderPreference().getInt(GetLIConst.GET_LI_COMPLETE_RECORD, completeCount);
        sendGetLIBroadcast(command, false);
        sendMyMusicInfoGetLIInfo(command);
        sendGetLIProgressBroadcast(totalCount, completeCount);
    }

    private void totalGetLIStart(GetImageLyricTaskCommand command) {
        totalStartInner(command);
    }

    /**
     * 根据不同类型的command，对应不同的数据来源：
     * 1.GET_IL_START:表示从头开始进行扫描查找
     * 2.GET_IL_CONTINUE:继续匹配尚未匹配的音乐
     * 3.GET_IL_CONTINUE_FROM_INTERUPT:表示从上次中断地方继续进行图词匹配
     *
     */
    private void totalStartInner(GetImageLyricTaskCommand command) {
        // Recorded before the list is built so onNetworkChanged compares against the network this
        // run began on.
        beginNetworkType = !DeviceInfoUtils.isMobileNetwork() ? 1 : 0;
        final ArrayList<Long> ids = new ArrayList<Long>();

        sendGetLIBroadcast(command, false);
        sendMyMusicInfoGetLIInfo(command);
        // Continue reuses the current counters and queues only ids whose status is still 0; e.g.
        // map {5:1, 7:0, 9:-1} queues only 7, so failed ids are not retried.
        if (command == GetImageLyricTaskCommand.GET_IL_CONTINUE) {

            for (Map.Entry<Long, Long> entry : localMusicIdMap.entrySet()) {
                if (entry.getValue() == 0) {
                    ids.add(entry.getKey());
                }
            }
        } else if (command == GetImageLyricTaskCommand.GET_IL_START) {
            //从头进行查找匹配，直接从数据库里获取数据即可
            List<Long> musicDownloads = LocalMusicRepository.getInstance().getLocalMusicIds();
            for (Long musicId : musicDownloads) {
                // Each id is reset to 0 (unmatched); totalCount is then the map size and both
                // counters restart at 0.
                localMusicIdMap.put(musicId, 0l);
                ids.add(musicId);
            }
            totalCount = localMusicIdMap.size();
            completeCount = 0;
            successCount = 0;
            sendGetLIProgressBroadcast(totalCount, 0);
        } else if (command == GetImageLyricTaskCommand.GET_IL_CONTINUE_FROM_INTERUPT) {
            List<Long> musicHidden = LocalMusicRepository.getInstance().getLocalMusicIds();

            boolean canBeInLastTaskList = false;  //是否已到达上次中断时的音乐id
            for (Long musicId : musicHidden) {
                // The sentinel Long.MAX_VALUE means no interrupt was recorded, so the run is
                // cancelled and returns before any task is created.
                long recordLastGetLIId = getGetLIRecorderPreference().getLong(GetLIConst.GET_LI_LAST_GETLI_ID, Long.MAX_VALUE);
                if (recordLastGetLIId == Long.MAX_VALUE) {
                    totalGetLICancel(GetImageLyricTaskCommand.GET_IL_CANCEL);
                    return;
                } else {
                    // Ids are taken in repository order starting from the recorded one; e.g.
                    // repository [3, 8, 2, 6] with last id 2 queues [2, 6]. If the recorded id is
                    // not in the list, nothing is queued.
                    if (musicId == recordLastGetLIId || canBeInLastTaskList) {
                        canBeInLastTaskList = true;
                        localMusicIdMap.put(musicId, 0l);
                        ids.add(musicId);
                    }
                }
            }
            // Clearing removes the interrupt record so isInteruptedLastTime turns false, and it
            // also removes the saved result and counters.
            getGetLIRecorderPreference().edit().clear().apply();
        }
        // Replaces getLITask, the reference that totalGetLIStop later pauses or cancels.
        getLITask = new GetLITask(mContext, getLITaskListener, ids);
        getLITask.doExecute();
    }

    private void totalGetLIStop(GetImageLyricTaskCommand command) {
        // Pause commands only set the paused flag and keep the task object; the other stop
        // commands call cancel(true) on it. Neither does anything if no task was started.
        if (command == GetImageLyricTaskCommand.GET_IL_CONTROL_PAUSE || command == GetImageLyricTaskCommand.GET_IL_NETWORK_PAUSE) {
            //只标记暂停标志位
            if (getLITask != null) {
                getLITask.setPaused(true);
            }
        } else {
            //完全停止整个任务
            if (getLITask != null) {
                getLITask.cancel(true);
            }
        }
        // Only a user cancel carries the counters; pause and interrupt commands broadcast without
        // them and also send the status text, which has no text extra for GET_IL_INTERRUPT_CANCEL.
        if (command == GetImageLyricTaskCommand.GET_IL_CANCEL) {
            sendGetLIBroadcast(command, true);
        } else {
            sendGetLIBroadcast(command, false);

            sendMyMusicInfoGetLIInfo(command);
        }

        // Only an interrupt-cancel saves restart state; the last id is the task's current id, or
        // the Long.MAX_VALUE sentinel when no task exists, in which case isInteruptedLastTime
        // stays false.
        if (command == GetImageLyricTaskCommand.GET_IL_INTERRUPT_CANCEL) {  // 程序真正异常终结时候需要保存
            //中断数据存储用于重启的状态恢复
            getGetLIRecorderPreference().edit()
                    .putInt(GetLIConst.GET_LI_TOTAL_RECORD, totalCount)
                    .putInt(GetLIConst.GET_LI_SUCCESS_RECORD, successCount)
                    .putInt(GetLIConst.GET_LI_COMPLETE_RECORD, completeCount)
                    .putLong(GetLIConst.GET_LI_LAST_GETLI_ID, getLITask != null ? getLITask.getCurGettingId() : Long.MAX_VALUE)
                    .apply();

        }

    }

    //发送一键图词状态广播
    private void sendGetLIBroadcast(GetImageLyricTaskCommand type, boolean needUpdate) {
        Intent intent = new Intent();
        intent.setAction(GetLIConst.GET_IMAGE_LYRIC_ACTION);
        intent.putExtra(GetLIConst.GET_IMAGE_LYRIC_TYPE, type);
        // Each status broadcast also carries GET_LI_RUN_STATE, which can differ from type, e.g.
        // during a resume.
        intent.putExtra(GetLIConst.GET_IMAGE_LYRIC_RUN_STATE, GET_LI_RUN_STATE);

        // Count extras are added only when needUpdate is true; otherwise receivers get none.
        if (needUpdate) {
            intent.putExtra(GetLIConst.GET_IMAGE_LYRIC_PROGRESS_TOTAL, totalCount);
            intent.putExtra(GetLIConst.GET_IMAGE_LYRIC_PROGRESS_SUCCESS, successCount);
            intent.putExtra(GetLIConst.GET_IMAGE_LYRIC_PROGRESS_COMPLETE, completeCount);
        }

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Uses the passed numbers rather than the fields, so callers can send restored or zero values.
     */
    private void sendGetLIProgressBroadcast(int total, int complete) {
        Intent intent = new Intent(GetLIConst.GET_IMAGE_LYRIC_PROGRESS_ACTION);
        intent.putExtra(GetLIConst.GET_IMAGE_LYRIC_PROGRESS_TOTAL, total);
        intent.putExtra(GetLIConst.GET_IMAGE_LYRIC_PROGRESS_COMPLETE, complete);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Static so callers can post the finished-result text without a manager instance, using the
     * caller's context.
     */
    public static void sendHasResultInfo(Context context) {
        Intent intentMyMusic = new Intent(GetLIConst.GET_LI_MY_MUSICINFO_INFO_ACTION);
        intentMyMusic.putExtra(GetLIConst.GET_LI_MY_MUSICINFO_INFO, NeteaseMusicApplication.getInstance().getString(ResourceIds.resIdHasResult));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentMyMusic);
    }

    /**
     * Like sendHasResultInfo but with the paused text.
     */
    public static void sendInterruptInfo(Context context) {
        Intent intentMyMusic = new Intent(GetLIConst.GET_LI_MY_MUSICINFO_INFO_ACTION);
        intentMyMusic.putExtra(GetLIConst.GET_LI_MY_MUSICINFO_INFO, NeteaseMusicApplication.getInstance().getString(ResourceIds.resIdPaused));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentMyMusic);
    }

    private void sendMyMusicInfoGetLIInfo(GetImageLyricTaskCommand cmd) {
        String cmdText = null;
        Intent intentMyMusic = new Intent(GetLIConst.GET_LI_MY_MUSICINFO_INFO_ACTION);
        // GET_IL_COMPLETE and GET_IL_RESULT format their string with successCount, e.g. 12
        // successes fill the format argument with 12.
        switch (cmd) {
            case GET_IL_CONTINUE:
            case GET_IL_START:
            case GET_IL_CONTINUE_FROM_INTERUPT:
            case GET_IL_RESUME:
                cmdText = NeteaseMusicApplication.getInstance().getString(ResourceIds.resIdRunning);
                break;
            case GET_IL_CONTROL_PAUSE:
            case GET_IL_PAUSE_FROM_INTERUPT:
                cmdText = NeteaseMusicApplication.getInstance().getString(ResourceIds.resIdPaused);
                break;
            case GET_IL_NETWORK_PAUSE:
                cmdText = NeteaseMusicApplication.getInstance().getString(ResourceIds.resIdNetworkPaused);
                break;
            case GET_IL_COMPLETE:
                cmdText = NeteaseMusicApplication.getInstance().getString(ResourceIds.resIdComplete, successCount);
                break;
            case GET_IL_RESULT:
                cmdText = NeteaseMusicApplication.getInstance().getString(ResourceIds.resIdComplete, successCount);
                break;
            // Commands with no text here (cancel, interrupt-cancel, destroy) still send the
            // intent, just without the info extra.
            default:
                break;
        }
        if (cmdText != null) {
            intentMyMusic.putExtra(GetLIConst.GET_LI_MY_MUSICINFO_INFO, cmdText);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentMyMusic);
    }



    /**
     * No usable network pauses the run; type 1 (ConnectivityManager.TYPE_WIFI) continues a run
     * paused for the network via GET_IL_CONTINUE, which re-queues only unmatched ids; type 0
     * (TYPE_MOBILE) pauses only if the run began off mobile, so a run started on mobile keeps
     * going.
     */
    public void onNetworkChanged(NetworkInfo info) {
        if (!NeteaseMusicUtils.canUseNetwork()) {
            onGetLICommand(buildGetLIBuddle(GetImageLyricTaskCommand.GET_IL_NETWORK_PAUSE));
        } else if (info != null && info.getType() == 1) {
            //当前网络为wifi时，若之前因网络暂停则继续匹配
            if (GET_LI_RUN_STATE == GetImageLyricTaskCommand.GET_IL_NETWORK_PAUSE) {
                // Marking the start network as non-mobile means a later switch to mobile pauses
                // the run again.
                beginNetworkType = 1;
                onGetLICommand(buildGetLIBuddle(GetImageLyricTaskCommand.GET_IL_CONTINUE));
            }
        } else if (info != null && info.getType() == 0 && beginNetworkType == 1) {
            //如果网络为流量并且之前状态为wifi，则停止匹配
            onGetLICommand(buildGetLIBuddle(GetImageLyricTaskCommand.GET_IL_NETWORK_PAUSE));
        }
    }

    /**
     * Pause and interrupt states count as in progress; only GET_IL_COMPLETE, GET_IL_CANCEL, no
     * state yet, or no instance give false.
     */
    public static boolean isGettingLI() {
        return instance != null && GET_LI_RUN_STATE != null
                && GET_LI_RUN_STATE != GetImageLyricTaskCommand.GET_IL_COMPLETE
                && GET_LI_RUN_STATE != GetImageLyricTaskCommand.GET_IL_CANCEL;
    }

    /**
     * Reads the flag set on completion; false once the file has been cleared by destroy or by
     * resuming an interrupted run.
     */
    public static boolean hasResult() {
        return getGetLIRecorderPreference().getBoolean(GetLIConst.GET_LI_RESULT, false);
    }

    /**
     * True only while an interrupt-cancel record holding a real id is stored.
     */
    public static boolean isInteruptedLastTime() {
        return getGetLIRecorderPreference().getLong(GetLIManager.GetLIConst.GET_LI_LAST_GETLI_ID, Long.MAX_VALUE) != Long.MAX_VALUE;
    }

}
