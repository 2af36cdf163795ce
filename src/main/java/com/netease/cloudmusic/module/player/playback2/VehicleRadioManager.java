/*
 * Serves car-mode radio programs as a player controller, keeping a queue of radio groups fetched
 * from MusicRepository. The head group is the one playing, and its program list is consumed from
 * the front. A normal advance drops the finished head program, while an explicit skip drops the
 * whole head group. When lists run low, background tasks fetch more groups or pages; their results
 * are applied on the player handler, clear the loading flag and may restart with playFromStart.
 * currentProgram and nextProgram come from the head group's first two programs and back
 * getCurrentMusic and getNextMusicInfo.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import com.netease.cloudmusic.lyric.log.MiniBarLog;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PageValue;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.task.ResourceInfoTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VehicleRadioManager extends BasePlayerController<Program> {
    /**
     * Index 0 is the playing group. release2 sets this to null, and both task callbacks check for
     * that before touching it.
     */
    private ArrayList<RadioGroup2> radioGroups = new ArrayList<RadioGroup2>();
    /**
     * Set while playback waits on a fetch; while it is set, an explicit skip sends end-of-radio
     * instead of starting more work. Both task callbacks clear it.
     */
    private boolean loading;
    /**
     * Radio id of the head group; ProgramLoadTask queries pages for this id.
     */
    private long currentRadioId;
    private Program currentProgram, nextProgram;
    /**
     * Task references are kept so a dropped group's fetch, or all fetches on release2, can be
     * cancelled.
     */
    private RadioListLoadTask radioLoadTask;
    private ProgramLoadTask programLoadTask;
    private ResourceInfoTask songDetailTask;

    public VehicleRadioManager(PlayService service, int mode) {
        super(service, mode);
        MiniBarLog.logDebugMessage("VehicleRadioManager() invoke");
    }

    private class RadioListLoadTask extends LoadingTask<Void, Void, ArrayList<RadioGroup2>> {

        /**
         * When true, the first fetched group becomes current and playback restarts; when false,
         * the groups are only appended as a prefetch.
         */
        private boolean initial;

        public RadioListLoadTask(boolean init) {
            super(playService);
            this.initial = init;
        }

        @Override
        protected ArrayList<RadioGroup2> realDoInBackground(Void... voids) {
            return fetchRadioGroups();
        }

        @Override
        protected void realOnPostExecute(final ArrayList<RadioGroup2> result) {
            runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    // Cleared before any early return, so a failed or discarded load never leaves
                    // playback blocked.
                    loading = false;
                    if (radioGroups == null) {
                        return;
                    }
                    // An empty result, or an initial load whose first group has no programs, is
                    // reported to the service as error 50; current and next are then refreshed
                    // from what remains.
                    if (result.size() == 0 || (initial && result.get(0).programs.size() == 0)) {
                        if (playService != null)
                            playService.onError(50, 0L);
                        updateCurrentAndNext();
                        return;
                    }
                    // Initial loads are issued only when the queue is empty, so after appending,
                    // index 0 is the first fetched group.
                    radioGroups.addAll(result);
                    if (initial) {
                        currentRadioId = radioGroups.get(0).radioId;
                        playFromStart();
                    }
                }
            });
        }
    }

    private class ProgramLoadTask extends LoadingTask<Void, Void, ArrayList<Program>> {
        private boolean loadNext;

        public ProgramLoadTask(boolean loadNext) {
            super(playService);
            this.loadNext = loadNext;
        }

        @Override
        protected ArrayList<Program> realDoInBackground(Void... voids) {
            ArrayList<Program> result;
            try {
                // Asks for 5 programs of the current radio, starting at the head group's stored
                // offset; a network failure yields null, which the callback ignores.
                result = (ArrayList<Program>) MusicRepository.getInstance().getRadioPrograms(currentRadioId, 5, radioGroups.get(0).pageValue.getIntValue(), true, false, radioGroups.get(0).pageValue)[0];
            } catch (NetworkException2 networkException) {
                networkException.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void realOnPostExecute(final ArrayList<Program> result) {
            runOnPlayerHandler(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    if (result == null) {
                        return;
                    }

                    if (radioGroups == null || radioGroups.size() == 0)
                        return;

                    // A next-page request that returns nothing means the head group is used up, so
                    // the code moves on to the next group.
                    if (loadNext && result.size() == 0) {
                        // Played as nextDataSource plays an explicit skip: playFromStart would
                        // go through prepareDataSource and drop the new group's head program.
                        MusicInfo next = nextMusic(true);
                        if (next != null) {
                            playService.playDataSource(createDataSource(currentProgram, next, getPlayIndex(), isNetworkAllowed()), 0);
                        }
                        return;
                    }

                    radioGroups.get(0).programs.addAll(result);
                    PageValue pageValue = radioGroups.get(0).pageValue;
                    // The stored offset moves by the number received: for example, offset 3 with 5
                    // new programs becomes 8.
                    pageValue.setIntValue(pageValue.getIntValue() + result.size());

                    // loadNext means advanceToNextSong found the group empty and returned null, so
                    // playback is waiting and is restarted here.
                    if (loadNext) {
                        playFromStart();
                        // Cleared again after the restart, so a wait flag raised during
                        // playFromStart does not remain.
                        loading = false;
                    }
                }
            });
        }
    }

    /**
     * One radio's state: its pending programs, paging data (an int offset for the next page plus a
     * has-more flag) and its radio id.
     */
    public static class RadioGroup2 {
        List<Program> programs;
        PageValue pageValue;
        long radioId;

        public RadioGroup2(List<Program> programs, PageValue pv, long radioId) {
            this.programs = programs;
            this.pageValue = pv;
            this.radioId = radioId;
        }
    }

    /**
     * While a load is pending, this signals end of radio. Otherwise it drops the head group and
     * cancels its page fetch; an empty queue starts an initial load. For example, with queue
     * [A,B], skipping drops A, adopts B's id and, because only one group remains, prefetches more
     * groups before advancing within B.
     */
    private MusicInfo skipToNextMusic() {
        if (loading) {
            sendEndOfRadio();
            return null;
        }
        if (radioGroups.size() <= 0) {
            loading = true;
            loadRadioGroups(true);
            return null;
        }
        if (programLoadTask != null)
            programLoadTask.cancel(true);
        radioGroups.remove(0);
        if (radioGroups.size() <= 0) {
            loadRadioGroups(true);
            loading = true;
            return null;
        }
        currentRadioId = radioGroups.get(0).radioId;
        if (radioGroups.size() < 2) {
            loadRadioGroups(false);
        }
        return advanceToNextSong();
    }

    /**
     * Replaces the stored task without cancelling the previous one.
     */
    private void loadMorePrograms(boolean loadNext) {
        programLoadTask = new ProgramLoadTask(loadNext);
        programLoadTask.doExecute();
    }

    private void loadRadioGroups(boolean initial) {
        // An initial load means the head group is gone, so its pending page fetch is cancelled.
        if (initial && programLoadTask != null)
            programLoadTask.cancel(true);
        radioLoadTask = new RadioListLoadTask(initial);
        radioLoadTask.doExecute();
    }

    /**
     * Extra info with id 0 and source "carmode", attached to play reports.
     */
    protected PlayExtraInfo createCarModeExtra() {
        return new PlayExtraInfo(0L, "carmode");
    }

    public Program getCurrentRadioProgram() {
        return currentProgram;
    }

    @Override
    public Program getCurrent() {
        return getCurrentRadioProgram();
    }

    private List<Program> getCurrentPrograms() {
        // An empty queue yields a fresh empty list, so a removal through it changes no state.
        return radioGroups.size() == 0 ? new ArrayList<Program>() : radioGroups.get(0).programs;
    }

    /**
     * False when the queue is null or empty, otherwise the head group's has-more flag.
     */
    private boolean hasMoreInCurrentGroup() {
        return radioGroups != null && radioGroups.size() != 0 && radioGroups.get(0).pageValue.isHasMore();
    }

    /**
     * Nothing is reported when there is no current program.
     */
    private void logPlayEvent(String action, Object... kv) {
        Program program = getCurrentRadioProgram();
        if (program == null) {
            return;
        }
        ProgramPlayer.reportPlay(action, playService, program, createCarModeExtra(), kv);
    }

    @Override
    protected String getCachedPath(MusicInfo song, int quality) {
        return null;
    }

    /**
     * Runs on the background thread. A network failure gives an empty list, which
     * RadioListLoadTask reports as an error. At most two groups come back, radio1 then radio2,
     * each with its offset starting at 3 and its radio id taken from its first program, or 0 when
     * it has none.
     */
    protected ArrayList<RadioGroup2> fetchRadioGroups() {
        HashMap<String, Object> result = null;
        try {
            result = (HashMap<String, Object>) MusicRepository.getInstance().getCarModeRadios();
        } catch (NetworkException2 networkException) {
            networkException.printStackTrace();
        }

        ArrayList<RadioGroup2> list = new ArrayList<RadioGroup2>();

        if (result != null) {
            ArrayList<Program> radio1 = (ArrayList<Program>) result.get("radio1");
            ArrayList<Program> radio2 = (ArrayList<Program>) result.get("radio2");
            PageValue pv1 = new PageValue();
            PageValue pv2 = new PageValue();
            final int PAGE_SIZE = 3;
            pv1.setIntValue(PAGE_SIZE);
            pv2.setIntValue(PAGE_SIZE);
            if (radio1 != null) {
                pv1.setHasMore((Boolean) result.get("radio1More"));
                list.add(new RadioGroup2(radio1, pv1, radio1.size() == 0 ? 0 : radio1.get(0).getRadioId()));
            }
            if (radio2 != null) {
                pv2.setHasMore((Boolean) result.get("radio2More"));
                list.add(new RadioGroup2(radio2, pv2, radio2.size() == 0 ? 0 : radio2.get(0).getRadioId()));
            }
        }
        return list;
    }

    /**
     * explicit=true drops the whole group. Otherwise the finished head program is removed: for
     * example, [p1,p2] with no more pages becomes [p2] and returns p2's song, while [p1] with no
     * more pages moves to the next group.
     */
    public MusicInfo nextMusic(boolean explicit) {
        if (explicit) {
            return skipToNextMusic();
        } else {
            final List<Program> programs = getCurrentPrograms();
            if (programs.size() > 0) {
                programs.remove(0);
            }

            if (programs.size() <= 0 && !hasMoreInCurrentGroup()) {
                return skipToNextMusic();
            }
            return advanceToNextSong();
        }
    }

    /**
     * Below three programs, a next page is prefetched if the server has more. At zero, a waiting
     * load is started and null is returned without updating currentProgram.
     */
    private MusicInfo advanceToNextSong() {
        List<Program> programs = getCurrentPrograms();
        Program togo;
        if (programs.size() < 3) {
            if (programs.size() == 0) {
                loading = true; //current music group is exhausted, so set to true
                loadMorePrograms(true);
                return null;
            }
            if (hasMoreInCurrentGroup()) {  //current music group is running out, try to load more
                loadMorePrograms(false);
            }
            togo = programs.get(0);
        } else {
            togo = programs.get(0);
        }
        updateCurrentAndNext();
        return (togo == null) ? null : togo.getMainSong();
    }

    private void updateCurrentAndNext() {
        // The head program becomes current and the second becomes next; each is null when absent.
        currentProgram = (getCurrentPrograms().size() > 0) ? getCurrentPrograms().get(0) : null;
        nextProgram = (getCurrentPrograms().size() > 1) ? getCurrentPrograms().get(1) : null;
    }

    @Override
    public MusicInfo getNextMusicInfo() {
        // Before returning the song, its album image is set to the program's cover URL;
        // getCurrentMusic does the same for the current program.
        if (nextProgram == null) {
            return null;
        }
        MusicInfo mainSong = nextProgram.getMainSong();
        if (mainSong != null) {
            mainSong.getAlbum().setImage(nextProgram.getCoverUrl());
        }
        return mainSong;
    }

    @Override
    public MusicInfo getCurrentMusic() {
        if (currentProgram == null) {
            return null;
        }
        MusicInfo mainSong = currentProgram.getMainSong();
        if (mainSong != null) {
            mainSong.getAlbum().setImage(currentProgram.getCoverUrl());
        }
        return mainSong;
    }

    private void sendEndOfRadio() {
        // Message 139 goes through the base controller's sendMessage.
        sendMessage(139, 0, 0, null);
    }

    @Override
    public MusicInfo getLastMusic() {
        return null;
    }

    @Override
    public void unregisterReceiver() {

    }

    @Override
    public FmPlayer setPlayParams(Serializable musicListsProvider, PlayExtraInfo extraInfo, int startIndex, int startTimeMs, int playSource, boolean cleanOld, boolean manual) {
        return this;
    }

    @Override
    public void saveCurrentPosition(int songPostion) {

    }

    @Override
    public List<Program> getMusicList() {
        return null;
    }

    @Override
    public void setPlayStatus(Boolean pause, int errorCode) {
        logPlayEvent("play", "end", PlayQueueSource.getStopReason(pause, errorCode), "errorcode", errorCode);
        PlayerLog.logAbnormalObject(PlayerLog.tagWithHash("PlayService", this), "play", PlayerLog.buildJson("end", PlayQueueSource.getStopReason(pause, errorCode), "errorcode", errorCode));

    }

    @Override
    public int getLoopMode() {
        return 0;
    }

    @Override
    public int getPlayType() {
        return 8;
    }

    @Override
    public List<MusicInfo> getMusics() {
        return null;
    }

    @Override
    public void onSourceChanged(PlayExtraInfo extra, int sourceId) {

    }

    @Override
    public void startPlayback() {
    }

    @Override
    public void release() {
        logPlayEvent("startplay");
        PlayerLog.logAbnormal(PlayerLog.tagWithHash("PlayService", this), "startplay");
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForPrevious(boolean byUser) {
        return null;
    }

    @Override
    public IDataSource<MusicInfo> getDataSourceForIndex(int index) {
        return null;
    }

    @Override
    public IDataSource<MusicInfo> nextDataSource(boolean byUser) {
        prepareSongChange(byUser);
        MusicInfo mi = nextMusic(byUser);
        return createDataSource(currentProgram, mi, getPlayIndex(), isNetworkAllowed());
    }

    @Override
    public IDataSource<MusicInfo> prepareDataSource() {
        MusicInfo mi = nextMusic(false);
       return createDataSource(currentProgram, mi, getPlayIndex(), isNetworkAllowed());
    }

    @Override
    public MusicInfo getPreviousMusic() {
        return null;
    }

    @Override
    public MusicInfo peekMusic() {
        return null;
    }

    @Override
    public void onPlaybackStatusChanged(int mStatus) {

    }

    @Override
    public void onDestroy() {


    }

    /**
     * Cancels both fetch tasks and discards the queue; callbacks still pending then see null
     * radioGroups and return.
     */
    public void release2() {
        if (radioLoadTask != null) {
            radioLoadTask.cancel(true);
            radioLoadTask = null;
        }
        if (programLoadTask != null) {
            programLoadTask.cancel(true);
            programLoadTask = null;
        }
        radioGroups.clear();
        radioGroups = null;
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 16) {
            Program program = getCurrentRadioProgram();
            if (program == null) {
                return;
            }
            if (songDetailTask != null && songDetailTask.getStatus() == AsyncTask.Status.RUNNING &&
                    songDetailTask.matchesResource(program.getId())) {
                return;
            }

            if (songDetailTask != null) {
                songDetailTask.cancel(true);
            }

            songDetailTask = new ResourceInfoTask(playService, program.getId());
            songDetailTask.setProgram(getCurrentRadioProgram());
            songDetailTask.doExecute();
        }
    }
}
