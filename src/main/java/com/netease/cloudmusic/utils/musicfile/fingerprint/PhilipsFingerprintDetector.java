/*
 * Fingerprints a track with the native extractor in MusicDetectorUtil. It takes 3-second chunks at
 * three points in the track and hands them, with the track's meta info, to the sender in the
 * callback holder. match forwards to MusicRepository.
 */
package com.netease.cloudmusic.utils.musicfile.fingerprint;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.utils.AudioMetaReader;
import com.netease.cloudmusic.utils.MusicDetectorUtil;
import com.netease.cloudmusic.utils.musicfile.fingerprint.detector.FingerprintDetector;

import java.util.ArrayList;
import java.util.List;

public class PhilipsFingerprintDetector extends FingerprintDetector {

    public PhilipsFingerprintDetector(String path) {
        super(path);
    }

    @Override
    public MusicInfo match(String arist, String album, String songName, String arithmetic, Object ... args) {
        // args must hold an Integer at index 0 and a List at index 1, or the casts and the
        // indexing throw.
        return MusicRepository.getInstance().matchFingerprint(arist, album, songName, (Integer) args[0], (List)args[1]);
    }

    @Override
    public boolean detect() {
        return sendFingerprints();
    }

    public Boolean sendFingerprints() {
        try {
            final AudioMetaReader.Meta meta = AudioMetaReader.read(path);
            if (meta == null || meta.duration <= 0) {
                return Boolean.FALSE;
            }
            List<byte[]> datas = new ArrayList<>();

            // sample at 1/5, 2/5 and 3/5 of the track
            int total = 3;
            // For a 200 s track, unit is 40, so chunks start at 40, 80 and 120 seconds; the
            // timestamps are truncated to whole seconds.
            float unit = meta.duration / (float)(total + 2);


            for (int i = 0; i < total; i++) {
                int timeStamp = (int) (unit * (i + 1));
                byte[] buffer = getFingerprintChunk(timeStamp, 3);
                // A chunk that fails is skipped. The method reports false only when all three
                // fail.
                if (buffer == null) continue;
                datas.add(buffer);
            }
            if(datas.isEmpty()){
                return Boolean.FALSE;
            }

            return this.callbackHolder.sender.sendFingerprintToServer(meta.getMetaInfo(), datas);
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public byte[] getFingerprintChunk(int begin, int duration) {
        // The lock is on the class, so chunk extraction runs one at a time across every instance.
        synchronized (PhilipsFingerprintDetector.class) {
            return MusicDetectorUtil.FileAFPExtractorV2(path, begin, duration);
        }
    }
}
