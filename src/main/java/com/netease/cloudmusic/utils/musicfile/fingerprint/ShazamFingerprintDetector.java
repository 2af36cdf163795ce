/*
 * Detects a track by cutting three planned windows into 8000 Hz PCM files, fingerprinting each one
 * and collecting its Base64 fingerprint, start time and length. The list is handed to the sender
 * in the callback holder. match forwards args[0], cast to a List, to RemoteMusicMatcher.
 */
package com.netease.cloudmusic.utils.musicfile.fingerprint;

import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.musicfile.fingerprint.detector.FingerprintDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShazamFingerprintDetector extends FingerprintDetector {

    public ShazamFingerprintDetector(String path) {
        super(path);
    }


    @Override
    public MusicInfo match(String arist, String album, String songName, String arithmetic, Object ... args) {
        return RemoteMusicMatcher.matchMusic(arist, album, songName, arithmetic, (List)args[0]);
    }

    @Override
    public boolean detect() {
        return sendShazamFingerprints(new File(path));
    }


    private boolean sendShazamFingerprints(File musicSrc){
        List<Map<String,String>> rawDatas= new ArrayList<>();
        FingerprintSegmentPlanner planner = new FingerprintSegmentPlanner();
        Map<File, Float> map = planner.planSegments(path);
        // This is read after planSegments, so it holds this track's window length and not the
        // default.
        float destDuration = planner.getSegmentDuration();
        // A null plan, from unreadable meta or a duration that is not positive, aborts before any
        // conversion.
        if(map==null) {
            return false;
        }
        MusicFileConverter converter = new MusicFileConverter();
        // The plan is a HashMap, so windows are handled and sent in no particular start-time
        // order.
        for (Map.Entry<File, Float> fileFloatEntry : map.entrySet()) {
            Map<String,String> data = new HashMap<>();
            File destSrc = fileFloatEntry.getKey();
            LogUtil.e("ShazamMusicFileDetector", "destFile: " + destSrc.getAbsolutePath() + "startT: " + fileFloatEntry.getValue());
            if(!converter.getPcmFile(musicSrc, destSrc, fileFloatEntry.getValue(), destDuration)){
                LogUtil.e("ShazamMusicFileDetector", "convert failed...");
                // One failed conversion abandons the whole detection, and nothing is sent.
                return false;
            }
            // The window's start time is passed as the extractor's dest argument; fingerprinting
            // must happen before the PCM file is deleted below.
            data.put("base64Fp", converter.getBase64Fingerprint(destSrc, fileFloatEntry.getValue()));
            data.put("begin", String.valueOf(fileFloatEntry.getValue()));
            data.put("duration", String.valueOf(destDuration));
            rawDatas.add(data);
            FileUtils2.deleteFile(destSrc);
        }
        return this.callbackHolder.sender.sendFingerprintToServer(rawDatas);
    }

}
