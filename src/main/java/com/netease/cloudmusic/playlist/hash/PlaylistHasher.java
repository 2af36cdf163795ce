/*
 * Derives an int fingerprint of a list's contents from the ids of its items.
 */
package com.netease.cloudmusic.playlist.hash;

import android.text.TextUtils;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.module.playlist.meta.VideoInfo;
import com.netease.cloudmusic.module.playlist.meta.VideoInfoExtKt;

import java.util.List;

public class PlaylistHasher {

    public final static int computeListHash(List<?> list) {

        if (list == null || list.isEmpty()) {
            return 0;
        }

        // Ids are appended in list order with no separator, so reordering usually changes the
        // result. Items that are not MusicInfo, Program or VideoInfo add nothing. A list with none
        // of these types returns 0, the same as a null or empty list.
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            if (o instanceof MusicInfo) {
                sb.append(((MusicInfo) o).getFilterMusicId());
            } else if (o instanceof Program) {
                sb.append(((Program) o).getId());
            } else if(o instanceof VideoInfo) {
                sb.append(VideoInfoExtKt.getIdWithType((VideoInfo) o));
            }
        }

        if(!TextUtils.isEmpty(sb.toString())){
            return Math.abs(sb.toString().hashCode());
        }

        return 0;
    }

}
