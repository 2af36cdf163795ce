/*
 * Loads an effect package from a file path, an asset name or the saved preferences, depending on a
 * format code. Codes 1 and 2 read the whole source into a stream and let readAudioEffectStream
 * split it into a type tag and a payload. Tag 1 is parsed as JSON text and any other tag as
 * binary. Code 3 returns the default equalizer package from AudioEffectPrefs. Every other code, a
 * read failure or a null parse result gives null.
 */
package com.netease.cloudmusic.module.player.audioeffect.core;

import androidx.core.util.Pair;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.module.player.audioeffect.core.meta.AudioEffectBinaryPackage;
import com.netease.cloudmusic.module.player.audioeffect.core.meta.AudioEffectJsonPackage;
import com.netease.cloudmusic.module.player.audioeffect.core.meta.IAudioEffectPackage;
import com.netease.cloudmusic.module.player.special.AudioEffectPrefs;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioEffectPackageLoader {
    private static int FORMAT_JSON = 1;

    public static IAudioEffectPackage loadPackage(int format, String path) {
        if (format == 1 || format == 2) {
            Pair<Integer, byte[]> data;
            try {
                InputStream is;
                long len;
                // Absolute paths are read from the file system, anything else from the assets.
                if (path.startsWith(File.separator)) {
                    is = new FileInputStream(path);
                    // The file length is taken from the file system and later narrowed to int for
                    // the parser.
                    len = new File(path).length();
                } else {
                    // available() can under-report, so the asset is read to its end first.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    IoUtils.copyStream(ApplicationWrapper.getInstance().getAssets().open(path), bytes, null);
                    is = new ByteArrayInputStream(bytes.toByteArray());
                    len = bytes.size();
                }
                // For example, an asset copied into a 2048-byte buffer gives len 2048, so the
                // parser receives exactly the bytes held in the stream.
                data = NeteaseMusicUtils.readAudioEffectStream(is, (int) len);
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException from opening or reading is printed and turned into a null
                // result.
                return null;
            }

            if (data != null) {
                if (data.first == FORMAT_JSON) {
                    // The payload bytes are decoded with the platform default charset before JSON
                    // parsing.
                    return AudioEffectJsonPackage.load(new String(data.second));
                } else {
                    return AudioEffectBinaryPackage.load(data.second);
                }
            }
        } else if (format == 3) {
            // Format 3 skips all reading and comes straight from the preferences.
            return AudioEffectPrefs.getDefaultEqualizerPackage();
        }
        return null;
    }
}
