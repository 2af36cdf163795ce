/*
 * Fetches songs or programs by id in the background step and hands them to the player. A static
 * entry point checks the type and ids, then starts a task. The constructor captures the refer map,
 * realDoInBackground loads data per type and applies that map, and realOnPostExecute picks the
 * matching player entry and then passes the result to the PlayCallback. A network failure becomes
 * a null result and shows an error toast; errors and cancellation report null to the callback.
 */
package com.netease.cloudmusic.tv.play;

import android.content.Context;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.singlemusic.PlayMusicHelper;
import com.netease.cloudmusic.module.player.singlemusic.PlayerListFilter;
import com.netease.cloudmusic.module.player.singlemusic.PlaylistBuilder;
import com.netease.cloudmusic.module.player.singlemusic.SingleMusicPlayList;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper;
import com.netease.cloudmusic.utils.PlayStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayTask extends LoadingTask<Void, Void, Object> {
    /**
     * Called with the loaded MusicInfo, Program or list, or with null after a failure, error or
     * cancellation.
     */
    public interface PlayCallback {
        void onResult(Object result);
    }

    private PlayCallback callback;
    // 1: single song, 2: single program, 3: song list, 4: program list
    private int type;
    private long[] ids;
    private PlayExtraInfo extraInfo;
    private boolean autoPlay = false;
    private boolean fromPlaylist = false;
    /**
     * Id at the requested start position. After loading, it is used to find where playback should
     * begin, even if the fetched list comes back in a different order.
     */
    private long startId;
    /**
     * Refer data captured at construction and later applied to the fetched items.
     */
    private final Map<String, String> extraMap = new HashMap<>();

    /**
     * Starts a type 2 task, which loads a single program, for one id, starting at index 0 and not
     * from a playlist.
     */
    public static void playById(Context context, long id, PlayCallback callback, PlayExtraInfo extraInfo, boolean autoPlay) {
        PlayTask.playByType(context, 2,
            new long[] {id}, callback, extraInfo, autoPlay);
    }

    private static void playByType(Context context, int type, long[] ids, PlayCallback callback, PlayExtraInfo extraInfo, boolean autoPlay) {
        PlayTask.startTask(context, type, ids, callback, extraInfo, autoPlay, false, 0);
    }

    private static void startTask(Context context, int type, long[] ids, PlayCallback callback, PlayExtraInfo extraInfo, boolean autoPlay, boolean fromPlaylist, int startIndex) {
        // Empty ids, or a type other than 1 to 4, get a toast instead; no task runs and the
        // callback is not called.
        if (ids == null || ids.length == 0 || (type != 3 && type != 1 && type != 2 && type != 4)) {
            DialogUtils.showContextToastById(context, R.string.b5f);
            return;
        }
        new PlayTask(context, type, ids, callback, extraInfo, autoPlay, fromPlaylist, startIndex).doExecute(new Void[0]);
    }

    public PlayTask(Context context, int type, long[] ids, PlayCallback callback, PlayExtraInfo extraInfo, boolean autoPlay, boolean fromPlaylist, int startIndex) {
        super(context, R.string.b5t);
        this.callback = callback;
        this.type = type;
        this.ids = ids;
        this.extraInfo = extraInfo;
        this.autoPlay = autoPlay;
        this.fromPlaylist = fromPlaylist;
        // startIndex must be a valid index into ids, or this line throws; playByType passes 0.
        this.startId = ids[startIndex];

        PlayStateUtils.fillReferMap(this.extraMap);
    }

    @Override
    protected Object realDoInBackground(Void... voids) {
        try {
            if (this.type == 1) {
                MusicInfo tmp = MusicRepository.getInstance().getMusicInfo(this.ids[0]);
                ArrayList list = new ArrayList();
                list.add(tmp);
                PlayStateUtils.applyReferMap(this.extraMap, list);
                return tmp;
            } else if (this.type == 2) {
                Program radio = MusicRepository.getInstance().getProgram(this.ids[0]);
                List list = new ArrayList();
                list.add(radio);
                PlayStateUtils.applyReferMap(this.extraMap, list);
                return radio;
            } else if (this.type == 3) {
                List<Long> idList = new ArrayList<>();
                for (long id : ids) {
                    idList.add(id);
                }
                List<MusicInfo> musicInfos = MusicRepository.getInstance().getMusicInfos(idList);
                PlayStateUtils.applyReferMap(this.extraMap, musicInfos);
                return musicInfos;
            } else if (this.type == 4) {
                List<Long> idList = new ArrayList<>();
                for (long id : ids) {
                    idList.add(id);
                }
                // Type 4 dereferences extraInfo, so callers must pass a non-null one for program
                // lists.
                List<Program> programs = MusicRepository.getInstance().getPrograms(idList, extraInfo.getSourceName(), extraInfo.getSourceId());
                PlayStateUtils.applyReferMap(this.extraMap, programs);
                return programs;
            }
            return null;
        } catch (NetworkException2 e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onError(Throwable e) {
        super.onError(e);
        if (this.callback != null) {
            this.callback.onResult((Object) null);
        }
    }

    @Override
    protected void realOnCancelled() {
        super.realOnCancelled();
        if (this.callback != null) {
            this.callback.onResult((Object) null);
        }
    }

    @Override
    protected void realOnPostExecute(Object result) {
        if (result == null) {
            DialogUtils.showContextToastById(this.context, R.string.b5f);
        } else {
            if (this.type != 3 && this.type != 1) {
                if (this.type == 2 && result instanceof Program) {
                    Program tmpRadio = (Program) result;
                    // A program without its main song or radio cannot be played, so a separate
                    // toast is shown instead.
                    if (tmpRadio.getMainSong() != null && tmpRadio.getRadio() != null) {
                        // A source id of 0 is replaced with the program's radio id.
                        if (this.extraInfo != null && this.extraInfo.getSourceId() == 0) {
                            this.extraInfo.setSourceId(tmpRadio.getRadioId());
                        }

                        PlayEntranceHelper.playSingleProgramWith(context, tmpRadio, extraInfo, autoPlay);
                    } else {
                        DialogUtils.showContextToastById(this.context, R.string.bvx);
                    }
                } else if (this.type == 4) {
                    ArrayList<Program> programs = (ArrayList<Program>) result;
                    // Finds the position of startId, or starts at 0 when it is absent. With ids
                    // {5,7,9} and startIndex 1, startId is 7; a fetched order of [5,9,7] gives
                    // index 2.
                    int startIndex = 0;
                    for (int i = 0; i < programs.size(); i++) {
                        if (programs.get(i).getId() == startId) {
                            startIndex = i;
                            break;
                        }
                    }
                    // Program lists always start with autoplay off, whatever the autoPlay field
                    // holds.
                    PlayEntranceHelper.playProgramsAt(context, programs, startIndex, extraInfo, false);
                } else {
                    DialogUtils.showContextToastById(this.context, R.string.b5f);
                }
            } else {
                ArrayList<MusicInfo> infos;
                // A type 3 list is used as it is; a type 1 MusicInfo is wrapped in a one-item
                // list.
                if (result instanceof List) {
                    infos = (ArrayList<MusicInfo>) result;
                } else if (result instanceof MusicInfo) {
                    infos = new ArrayList<>();
                    infos.add((MusicInfo) result);
                } else {
                    infos = null;
                }

                // From a playlist, the list plays as given with the filter off. Otherwise
                // privileges are applied and a PlayerListFilter is attached.
                if (this.fromPlaylist) {
                    // Same startId search as for program lists, defaulting to 0.
                    int startIndex = 0;
                    for (int i = 0; i < infos.size(); i++) {
                        if (infos.get(i).getId() == startId) {
                            startIndex = i;
                            break;
                        }
                    }
                    PlayEntranceHelper.playMusicsFromHelper(context, PlaylistBuilder.builder(infos)
                            .playExtraInfo(extraInfo)
                            .startIndex(startIndex)
                            .useFilter(false)
                            .autoPlay(autoPlay).build());
                } else {
                    PlayStateUtils.applyPrivileges(null, infos, null, true);
                    PlayMusicHelper playHelper;
                    // A single MusicInfo uses the single-song builder; lists use PlaylistBuilder.
                    if (result instanceof MusicInfo) {
                        playHelper = SingleMusicPlayList.builder((MusicInfo) result).playExtraInfo(extraInfo).filter(new PlayerListFilter()).build();
                    } else {
                        playHelper = PlaylistBuilder.builder(infos).playExtraInfo(extraInfo).filter(new PlayerListFilter()).build();
                    }
                    playHelper.setAutoPlay(autoPlay);
                    PlayEntranceHelper.startPlayer(context, playHelper);
                }
            }
        }
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }
}
