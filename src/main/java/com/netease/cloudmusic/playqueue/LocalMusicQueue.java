/*
 * Plays from a fixed set of local songs sorted into six tempo buckets: below 150 bpm, four ten-bpm
 * bands from 150 to 189, and 190 and up. onFetch appends every song of the bucket nearest the
 * requested tempo that is not already queued. playNext records the finished song's id and removes
 * it via findBucket, so played songs are not offered again until all buckets are empty and onFetch
 * refills them from allMusic. onReset reports the played ids to OfflineMusicManager and empties
 * the buckets.
 */
package com.netease.cloudmusic.playqueue;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LocalMusicQueue extends AbstractMusicQueue {
    private HashSet<Long> playedIds = new HashSet<>();
    private List<LocalMusicInfo> allMusic = new ArrayList<>();
    private List[] bpmBuckets = new List[6];

    public LocalMusicQueue(List<LocalMusicInfo> songs) {
        for (LocalMusicInfo m : songs) {
            allMusic.add(m);
        }
        for (int i = 0; i <= 5; i++) {
            bpmBuckets[i] = new ArrayList<LocalMusicInfo>();
        }
        distributeByBpm(allMusic);
    }

    private ArrayList<Long> copyPlayedIds() {
        ArrayList<Long> ids = new ArrayList<>();
        if (playedIds != null) {
            ids.addAll(playedIds);
        }
        return ids;
    }

    // Searches outward from the bucket of the given tempo for the nearest non-empty one
    private ArrayList<MusicInfo> findBucket(int bpm) {
        int target = bpmToIndex(bpm);
        int radius = 0;
        while (radius < bpmBuckets.length) {
            int hi = target + radius;
            int lo = target - radius;
            // Example: bpm 175 is index 3; radius 0 checks 3, then 4 and 2, then 5 and 1, then
            // only 0, and at radius 4 both ends are out of range, so it stops. At each distance
            // the faster bucket is tried first.
            if (hi >= bpmBuckets.length && lo < 0) {
                break;
            }
            if (hi < bpmBuckets.length) {
                ArrayList<MusicInfo> bucket = (ArrayList<MusicInfo>) bpmBuckets[hi];
                if (bucket != null && bucket.size() > 0) {
                    return bucket;
                }
            }
            if (lo >= 0) {
                ArrayList<MusicInfo> bucket = (ArrayList<MusicInfo>) bpmBuckets[lo];
                if (bucket != null && bucket.size() > 0) {
                    return bucket;
                }
            }
            radius++;
        }
        return null;
    }

    private ArrayList<MusicInfo> bucketOf(int bpm) {
        return (ArrayList<MusicInfo>) bpmBuckets[bpmToIndex(bpm)];
    }

    private void distributeByBpm(List<LocalMusicInfo> songs) {
        for (MusicInfo song : songs) {
            ArrayList<MusicInfo> bucket = bucketOf(song.getSongBPM());
            if (bucket != null) {
                bucket.add(song);
            }
        }
    }

    @Override
    public void playNext() {
        MusicInfo removed = playlist.remove(0);
        refreshHeads();
        playedIds.add(removed.getId());
        // At radius 0 findBucket returns the song's own bucket while that still holds songs, so
        // the song is normally removed from there.
        ArrayList<MusicInfo> bucket = findBucket(removed.getSongBPM());
        if (bucket != null) {
            bucket.remove(removed);
        }
    }

    @Override
    protected void onReset() {
        OfflineMusicManager.getInstance().markListened(copyPlayedIds());
        bpmBuckets = new List[6];
        for (int i = 0; i <= 5; i++) {
            bpmBuckets[i] = new ArrayList<LocalMusicInfo>();
        }
        playedIds.clear();
    }

    @Override
    protected void onFetch(int bpm, QueueCallback qc) {
        ArrayList<MusicInfo> bucket = findBucket(bpm);
        if (bucket != null) {
            List<MusicInfo> added = new ArrayList<>(bucket.size());
            for (MusicInfo song : bucket) {
                // Skips songs already in the queue, so a repeated fetch for the same bucket adds
                // only new ones.
                if (!playlist.contains(song)) {
                    added.add(song);
                }
            }
            appendAll(added);
            qc.onLoaded(added);
            return;
        }
        // Every bucket is used up: refill them from the full list
        distributeByBpm(allMusic);
        // Passes the refilled bucket to the callback without appending it; if allMusic is empty,
        // findBucket still finds nothing and the callback receives null.
        qc.onLoaded(findBucket(bpm));
    }

    @Override
    protected boolean isCompatible(int a, int b) {
        // Example: 140 and 150 both fall in the low band; 163 and 168 share 16; 158 and 161 do
        // not, so update drops the queue.
        if (a <= 150 && b <= 150) {
            return true;
        }
        if (a >= 190 && b >= 190) {
            return true;
        }
        return a / 10 == b / 10;
    }

    private int bpmToIndex(int bpm) {
        if (bpm < 150) {
            return 0;
        }
        if (bpm < 160) {
            return 1;
        }
        if (bpm < 170) {
            return 2;
        }
        if (bpm < 180) {
            return 3;
        }
        if (bpm < 190) {
            return 4;
        }
        return 5;
    }
}
