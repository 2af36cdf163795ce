/*
 * Builds a play request over a list of tracks and narrows it, on demand, to the tracks the
 * privilege check lets play. The nested builders collect the list and the shuffle and repeat
 * flags, which the constructor copies into final fields. getPlayableMusics filters once, caches
 * the result and moves startPosition to the start track's place in that list.
 */
package com.netease.cloudmusic.module.player.singlemusic;

import android.content.Context;

import com.netease.cloudmusic.meta.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A play request over a list of tracks: the start index points into the full list, and the
 * playable list keeps the tracks that pass the privilege check.
 */
public class PlaylistBuilder extends PlayMusicHelper {

    protected final List<MusicInfo> musics;
    protected final boolean shuffle;
    protected final boolean repeat;

    protected PlaylistBuilder(BaseBuilder<?, ?> builder) {
        super(builder);
        musics = builder.musics;
        shuffle = builder.shuffle;
        repeat = builder.repeat;
    }

    public static DefaultBuilder builder(List<MusicInfo> musics) {
        return new DefaultBuilder(musics);
    }

    @Override
    public List<MusicInfo> getMusics() {
        return musics;
    }

    @Override
    public List<MusicInfo> getPlayableMusics(Context context) {
        if (musics == null) {
            return null;
        }
        // Without a privilege check the full list is returned as it is, and startPosition keeps
        // its value.
        if (!needsPrivilegeCheck) {
            return musics;
        }
        // Later calls reuse the first non-empty filtered list, so later changes to musics are not
        // seen.
        if (cachedPlayableMusics != null) {
            return cachedPlayableMusics;
        }
        List<MusicInfo> playable = new ArrayList<>(musics.size());
        MusicInfo start = getStartMusic();
        for (MusicInfo music : musics) {
            if (canPlay(music)) {
                playable.add(music);
            }
        }
        // When every track is filtered out, a failure is reported and nothing is cached, so each
        // further call filters and notifies again.
        if (playable.isEmpty()) {
            PlayFailureHandler.notifyFailure(this);
            return null;
        }
        // The start index moves with its track; a filtered-out start track starts the list.
        int index = start == null ? -1 : playable.indexOf(start);
        // For example, with musics A, B, C and B filtered out, a start of C gives playable A, C
        // and startPosition 1, while a start of B gives -1, clamped to 0.
        startPosition = Math.max(index, 0);
        return cachedPlayableMusics = playable;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public boolean isRepeat() {
        return repeat;
    }

    /**
     * The self type B lets shuffle and repeat return the concrete builder, so a chain of calls
     * keeps the subclass's methods.
     */
    public abstract static class BaseBuilder<T extends PlaylistBuilder, B extends BaseBuilder<T, B>> extends PlayMusicHelper.Builder<T, B> {
        final List<MusicInfo> musics;
        boolean shuffle;
        boolean repeat;

        protected BaseBuilder(List<MusicInfo> musics) {
            this.musics = musics;
        }

        @SuppressWarnings("unchecked")
        public B shuffle(boolean shuffle) {
            this.shuffle = shuffle;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B repeat(boolean repeat) {
            this.repeat = repeat;
            return (B) this;
        }
    }

    public static final class DefaultBuilder extends BaseBuilder<PlaylistBuilder, DefaultBuilder> {
        DefaultBuilder(List<MusicInfo> musics) {
            super(musics);
        }

        @Override
        public PlaylistBuilder build() {
            return new PlaylistBuilder(this);
        }
    }
}
