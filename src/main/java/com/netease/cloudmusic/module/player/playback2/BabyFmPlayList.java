/*
 * Supplies a vehicle radio player with the baby FM feed, one page per fetch. Each fetchRadioGroups
 * call asks the repository for the page after the stored cursor, keeps the returned cursor for the
 * next call and returns the groups. The car-mode extra info and play type 11 tag this feed.
 */
package com.netease.cloudmusic.module.player.playback2;

import android.util.Pair;

import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.service.PlayService;

import java.util.ArrayList;
import java.util.Collection;

public class BabyFmPlayList extends VehicleRadioManager {
    /**
     * Paging position sent with each fetch. It starts at 0 and moves only when a fetch succeeds.
     */
    private long cursor;

    @Override
    protected PlayExtraInfo createCarModeExtra() {
        return new PlayExtraInfo(0L, "baby_fm");
    }

    @Override
    protected ArrayList<RadioGroup2> fetchRadioGroups() {
        ArrayList<RadioGroup2> musics = new ArrayList<>();
        try {
            Pair pair = MusicRepository.getInstance().fetchBabyFm(cursor);
            cursor = (Long) pair.second;
            musics.addAll((Collection) pair.first);
        } catch (NetworkException2 networkException2) {
            // On a network failure the method returns an empty list and leaves cursor unchanged,
            // so the next call asks for the same page again.
            networkException2.printStackTrace();
        }
        return musics;
    }

    @Override
    public int getPlayType() {
        return 11;
    }

    public BabyFmPlayList(PlayService service, int incomingSourceType) {
        super(service, incomingSourceType);
    }
}
