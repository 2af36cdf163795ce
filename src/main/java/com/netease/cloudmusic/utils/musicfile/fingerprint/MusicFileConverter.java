/*
 * Cuts a time window out of a music file and resamples it to 8000 Hz in two passes of one
 * AudioProcessor, then fingerprints the result. getPcmFile drives the steps: trim the source into
 * a temp file, reset the processor, read the source's sample rate, convert the temp file into the
 * destination, then delete the temp file. getBase64Fingerprint reads the destination file's bytes,
 * passes them to the native extractor and Base64-encodes what comes back.
 */
package com.netease.cloudmusic.utils.musicfile.fingerprint;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.module.aveditor.AVMediaInfo;
import com.netease.cloudmusic.module.aveditor.AVRetriever;
import com.netease.cloudmusic.module.aveditor.AudioProcessor;
import com.netease.cloudmusic.utils.BASE64Encoder;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.RecordingPaths;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.music.jni.FingerprintExtractor;

import java.io.File;

public class MusicFileConverter {
    private FingerprintExtractor extractor;

    public MusicFileConverter() {
        extractor = new FingerprintExtractor();
    }

    private File convertToTemp(AudioProcessor process, @NonNull File musicSrc, @NonNull File destSrc, float sourceBegin, float duration) {
        // The temp file sits in the recognize directory, named after the destination plus "_temp",
        // so windows with different destinations never share a temp file.
        File temp = RecognizeFiles.getRecognizeFile(destSrc.getName() + "_temp");
        process.setSource(musicSrc.getAbsolutePath());
        process.setOutputSource(temp.getAbsolutePath());
        // The trim takes a start and an end time, so begin 10 and duration 5 trim from 10 to 15.
        process.setTrimDuration(sourceBegin, sourceBegin + duration);
        process.setOutputFormat(-1, 1, 1);
        int ret = process.process(705600);
        // A failure is only logged and the temp file is deleted, but the file object is still
        // returned and the second pass runs anyway.
        if (ret != 0) {
            FileUtils2.deleteFile(temp);
            IotLogger.recordDebug("MusicFileConverter", "convert to temp fail:" + ret);
        }
        return temp;
    }

    /**
     * The rate comes from the original source, because it describes the temp file's samples in the
     * second pass; an open failure is only logged and the media info is read anyway.
     */
    private int getSampleRate(File musicSrc) {
        AVRetriever retriever1 = new AVRetriever();
        AVMediaInfo mediaInfo = new AVMediaInfo();
        if (retriever1.openAudio(musicSrc.getAbsolutePath()) != 0) {
            IotLogger.recordDebug("MusicFileConverter", "get sampleRate failed");
        }
        retriever1.getMediaInfo(mediaInfo);
        return mediaInfo.audio_samplerate;
    }

    private int convertToDest(AudioProcessor process, @NonNull File temp, @NonNull File destSrc, int sampleRate) {
        process.setSource(temp.getAbsolutePath());
        process.setInputFormat(sampleRate, 1, 1);
        process.setOutputSource(destSrc.getAbsolutePath());
        process.setOutputFormat(8000, 1, 1);
        int ret2 = process.process(128000);
        // The destination is deleted on failure so that a later getPcmFile call does not find a
        // partial file and report success at its existence check.
        if (ret2 != 0) {
            FileUtils2.deleteFile(destSrc);
            IotLogger.recordDebug("MusicFileConverter", "convert to dest fail:" + ret2);
        }
        return ret2;
    }


    public boolean getPcmFile(@NonNull File musicSrc, @NonNull File destSrc, float sourceBegin, float duration) {
        int ret2;
        IotLogger.recordDebug("MusicFileConverter", "getPcmFile start:");

        // An existing destination counts as success without converting again, whatever begin and
        // duration are asked for.
        if (destSrc.exists()) {
            IotLogger.recordDebug("MusicFileConverter", "getPcmFile end exist:" + destSrc.getAbsolutePath());
            return true;
        }

        AudioProcessor process = new AudioProcessor();
        File temp = convertToTemp(process, musicSrc, destSrc, sourceBegin, duration);

        // The reset clears the trim and the output settings of the first pass before the processor
        // is reused.
        process.reset();
        int sampleRate = getSampleRate(musicSrc);
        ret2 = convertToDest(process, temp, destSrc, sampleRate);

        // The temp file is removed whether or not the second pass worked.
        FileUtils2.deleteFile(temp);

        IotLogger.recordDebug("MusicFileConverter", "getPcmFile end:" + ret2);
        return ret2 == 0;
    }


    public String getBase64Fingerprint(File file, float dest) {
        String base64Fp;
        byte[] buf = FileUtils2.readFileBytes(file.getAbsolutePath());
        // An unreadable file yields an empty string, not null.
        if (buf == null) return "";
        // The raw bytes are turned into a short array before the native extractor gets them, along
        // with the dest value.
        byte[] fp = extractor.extractFingerprint(RecordingPaths.toShortArray(buf, 0, buf.length), dest);
        base64Fp = new BASE64Encoder().encode(fp);
        return base64Fp;
    }

}
