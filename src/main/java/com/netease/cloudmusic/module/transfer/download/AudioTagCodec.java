/*
 * Stores and reads back download metadata inside an audio file's comment tag. The writers build a
 * JSON description of a song, a program (with its main song nested inside) or an MV. They prefix
 * it with a type word ("music:", "dj:" or "mv:"), AES-encrypt it with a fixed key, Base64-encode
 * it and place it after a fixed text prefix in the Comment tag, next to plain title, artist, album
 * and cover tags. Targets with an encrypted-file path go through NativeMusicSource.encryptFile;
 * all others go through AudioTagIO.write. readTagPayload and decodePayload undo those steps to
 * give back the type and JSON, and getGain and getPeak read single numbers out of that result,
 * falling back to 0 on any miss.
 */
package com.netease.cloudmusic.module.transfer.download;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.meta.Album;
import com.netease.cloudmusic.meta.MV;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.utils.AesUtils;
import com.netease.cloudmusic.utils.AudioTagIO;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.musicfile.MusicFileReader;
import com.netease.cloudmusic.module.vipprivilege.MusicEncryptUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioTagCodec {
    private static final String LOG_TAG = "Id3Porter";

    /**
     * Maps an absent key or a JSON null to 0. A present value that is not numeric still makes
     * getDouble throw JSONException, which the calling getters catch and turn into 0.
     */
    private static float getFloat(JSONObject target, String name) throws JSONException {
        if (!target.isNull(name)) {
            return (float) target.getDouble(name);
        }

        return 0f;
    }

    /**
     * Shared by writeSongTags, which stores the result under "music:", and by writeProgramTags,
     * which nests it as "mainMusic". Any JSONException returns null, and both callers treat that
     * as a failed write. The "format" key is added only when typeFormat is non-null, so a
     * program's main song never carries one.
     */
    private static JSONObject buildSongJson(MusicInfo song, int bitrate, String typeFormat) {
        try {
            JSONObject songObject = new JSONObject();
            if (typeFormat != null) {
                songObject.put("format", typeFormat);
            }

            songObject.put("musicId", song.getId());
            songObject.put("musicName", song.getMusicName());

            JSONArray artists = new JSONArray();

            // Each artist entry is a two-element array of name and id, for example ["Singer",
            // 123]. An unmatched private cloud song stores its single cloud artist string with id
            // 0, or nothing if that string is empty.
            if (song.isPrivateCloudNotMatchMusic()) {
                String singer = song.getCloudSong().getArtist();
                if (!TextUtils.isEmpty(singer)) {
                    JSONArray info = new JSONArray();
                    info.put(singer);
                    info.put(0);
                    artists.put(info);
                }
            } else {
                List<IArtist> songArtists = song.getArtists();
                int artistCount = songArtists.size();
                for (int i = 0; i < artistCount; i++) {
                    IArtist artist = songArtists.get(i);
                    final long artistId = artist.getId();
                    // Artists with id 0 are skipped, so a song whose artists all have id 0 ends up
                    // with an empty "artist" array.
                    if (artistId != 0) {
                        JSONArray info = new JSONArray();
                        info.put(artist.getName());
                        info.put(artistId);
                        artists.put(info);
                    }
                }
            }

            songObject.put("artist", artists);
            songObject.put("album", song.getAlbumName());
            Album album = song.getAlbum();
            songObject.put("albumId", album.getId());
            // The cover document id comes from the cloud song for unmatched private cloud songs
            // and from the album otherwise, so the two sources are never mixed.
            songObject.put("albumPicDocId",
                    song.isPrivateCloudNotMatchMusic() ? song.getCloudSong().getCover() : album.getImageDocId());
            songObject.put("albumPic", album.getImage());
            songObject.put("mvId", song.getMvId());
            songObject.put("flag", song.getSp().getFlag());
            songObject.put("bitrate", bitrate);
            songObject.put("duration", song.getDuration());
            // getGain reads this value back. No "peak" key is written in this method, so getPeak
            // returns 0 for payloads built by this class.
            songObject.put("gain", song.getGain());

            IotLogger.warn(LOG_TAG, LOG_TAG + " put" + " gain: " + song.getGain());


            JSONArray aliasArray = new JSONArray();
            List<String> aliasList = song.getAlias();
            // A null alias list still yields an empty "alias" array, so readers always find the
            // key. The trans-name list below follows the same rule.
            if (aliasList != null) {
                int aliasCount = aliasList.size();
                for (int i = 0; i < aliasCount; i++) {
                    String one = aliasList.get(i);
                    aliasArray.put(one);
                }
            }

            songObject.put("alias", aliasArray);

            JSONArray transNames = new JSONArray();
            List<String> actualTransNames = song.getTransNames();
            if (actualTransNames != null) {
                int transNameCount = actualTransNames.size();
                for (int i = 0; i < transNameCount; i++) {
                    String one = actualTransNames.get(i);
                    transNames.put(one);
                }
            }

            songObject.put("transNames", transNames);

            return songObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * An empty path or an unreadable payload gives 0. Type 1 reads the top-level "gain", type 2
     * reads it from the nested "mainMusic", and type 3 (MV) falls through to 0. The casts unbox
     * the Integer that decodePayload puts in slot 0.
     */
    public static float getGain(String file) {
        if (TextUtils.isEmpty(file)) {
            return 0F;
        }

        Object[] obj = readTagPayload(file);
        if (obj == null) {
            return 0F;
        }

        try {
            if ((int) obj[0] == 1) {
                JSONObject musicJson = (JSONObject) obj[1];
                return getFloat(musicJson, "gain");
            } else if ((int) obj[0] == 2) {
                JSONObject programJson = (JSONObject) obj[1];
                // A program payload without "mainMusic" falls through to the final 0 instead of
                // throwing.
                if (!programJson.isNull("mainMusic")) {
                    JSONObject musicJson = programJson.getJSONObject("mainMusic");
                    return getFloat(musicJson, "gain");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0F;
    }

    /**
     * Same lookup path as getGain, but for the "peak" key, with the same 0 fallbacks.
     */
    public static float getPeak(@Nullable String file) {
        if (TextUtils.isEmpty(file)) {
            return 0F;
        }

        Object[] obj = readTagPayload(file);
        if (obj == null) {
            return 0F;
        }

        try {
            if ((int) obj[0] == 1) {
                JSONObject musicJson = (JSONObject) obj[1];
                return getFloat(musicJson, "peak");
            } else if ((int) obj[0] == 2) {
                JSONObject programJson = (JSONObject) obj[1];
                if (!programJson.isNull("mainMusic")) {
                    JSONObject musicJson = programJson.getJSONObject("mainMusic");
                    return getFloat(musicJson, "peak");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0F;
    }

    /**
     * Returns null when the tags cannot be read; otherwise the comment bytes go straight to
     * decodePayload.
     */
    public static Object[] readTagPayload(String targetFile) {
        AudioTagIO.TagInfo metaData = AudioTagIO.read(targetFile);
        if (metaData == null) {
            return null;
        }

        byte[] rawComment = metaData.getCommentBytes();
        return decodePayload(rawComment);
    }

    /**
     * Returns {type, json} where type is 1 for music, 2 for a program and 3 for an MV,
     * or null when the comment holds no readable payload.
     */
    public static Object[] decodePayload(byte[] rawPayload) {
        Object[] payloadArrayObject = null;
        // The payload must be strictly longer than the prefix, so null or an equal-length comment
        // yields null. The prefix is skipped by length only and its bytes are not compared, so a
        // foreign comment simply fails in the decode step below.
        if (rawPayload != null && rawPayload.length > "163 key(Don't modify):"
                .getBytes().length) {
            byte[] key163bytes = ("163 key(Don't modify):").getBytes();

            byte[] encryptBytes = new byte[rawPayload.length - key163bytes.length];
            System.arraycopy(rawPayload, key163bytes.length, encryptBytes, 0, encryptBytes.length);

            byte[] output;
            try {
                // Any Throwable from Base64 decoding or decryption, such as from malformed input,
                // is logged and turned into null rather than passed to the caller.
                byte[] content = Base64.decode(encryptBytes, Base64.NO_WRAP);
                output = AesUtils.decryptBytes(content, "TAG_AES_KEY_PLACEHOLDER");
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }

            if (output != null) {
                String text;
                try {
                    // UTF-8 is a required charset on every Java platform, so the default-charset
                    // fallback is not expected to run.
                    text = new String(output, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    text = new String(output);
                }

                int type = -1;
                // The leading word picks the type, and the substring then skips that word plus its
                // colon. For example, "music:{...}" gives type 1 and parses from index 6, and
                // "dj:{...}" gives type 2 and parses from index 3. Text with any other leading
                // word leaves type at -1 and returns null.
                if (text.startsWith("music")) {
                    type = 1;
                } else if (text.startsWith("dj")) {
                    type = 2;
                } else if (text.startsWith("mv")) {
                    type = 3;
                }

                if (type != -1) {
                    try {
                        JSONObject json = null;
                        switch (type) {
                            case 1:
                                json = new JSONObject(text.substring("music:".length()));
                                break;
                            case 3:
                                json = new JSONObject(text.substring("mv:".length()));
                                break;
                            case 2:
                                json = new JSONObject(text.substring("dj:".length()));
                                break;
                            default:
                                break;
                        }

                        // The type is stored as a boxed Integer, which is why callers read it back
                        // with an (int) cast.
                        return new Object[]{type, json};
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }

        return payloadArrayObject;
    }

    /**
     * inputSuffix is used both as the JSON "format" and as the format handed to AudioTagIO.write.
     * It must be non-null, because equalsIgnoreCase is called on it and only
     * UnsupportedEncodingException is caught here.
     */
    public static boolean writeSongTags(MusicInfo song, int bitrate, String targetFile,
                                        String inputSuffix) {
        try {
            JSONObject songObject = buildSongJson(song, bitrate, inputSuffix);
            if (songObject == null) {
                return false;
            }

            HashMap<AudioTagIO.TagKey, String> gaCollector = new HashMap<>();
            gaCollector.put(AudioTagIO.TagKey.SongName, song.getMusicName());
            String singer = song.getSingerName();
            String coverPath = null;
            gaCollector.put(AudioTagIO.TagKey.ArtistName, singer);
            // Plain FLAC files get no album artist and no CD track tag.
            if (!inputSuffix.equalsIgnoreCase("flac") || MusicEncryptUtils.isEncryptedFilePath(targetFile)) {
                gaCollector.put(AudioTagIO.TagKey.AlbumArtist, singer);

                if (!TextUtils.isEmpty(song.getTrackCd())) {
                    gaCollector.put(AudioTagIO.TagKey.TrackCd, song.getTrackCd());
                }

            }
            gaCollector.put(AudioTagIO.TagKey.AlbumName, song.getAlbumName());
            // The cover comes only from a locally cached image at the hashed path of the album
            // image URL. If that file is absent, the AlbumPic tag is omitted and coverPath stays
            // null for encryptFile.
            File coverFile = new File(ImageUrlUtils.getHashedImagePath(song.getAlbum().getImage()));
            if (coverFile.exists()) {
                coverPath = coverFile.getPath();
            }

            if (coverPath != null) {
                gaCollector.put(AudioTagIO.TagKey.AlbumPic, coverFile.getPath());
            }
            int trackNo = song.getTrackNo();
            if (trackNo > 0) {
                gaCollector.put(AudioTagIO.TagKey.Track, String.valueOf(trackNo));
            }

            // The tag pipeline is "music:" plus the JSON, encrypted with the fixed key,
            // Base64-encoded without line wraps and read as UTF-8. decodePayload reverses these
            // steps in the opposite order, so the prefix, type word and key must stay identical on
            // both sides.
            String identify = new String(Base64.encode(AesUtils.encryptString("music:" + songObject.toString(), "TAG_AES_KEY_PLACEHOLDER"), Base64.NO_WRAP), "utf-8");
            gaCollector.put(AudioTagIO.TagKey.Comment, "163 key(Don't modify):" + identify);

            // On the encrypted-path branch, only the comment bytes and the cover path are passed
            // on. The title, artist, album and track entries collected above are used only by
            // AudioTagIO.write.
            if (MusicEncryptUtils.isEncryptedFilePath(targetFile)) {
                return MusicFileReader.NativeMusicSource.encryptFile(targetFile, gaCollector.get(AudioTagIO.TagKey.Comment).getBytes(), coverPath);
            } else {
                return AudioTagIO.write(targetFile, inputSuffix, gaCollector);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The main song JSON is nested under "mainMusic" with no format key, which is where getGain
     * and getPeak look for type 2 payloads. The radio fields and the AlbumName tag are added only
     * when the program has a radio.
     */
    public static boolean writeProgramTags(Program program, int bitrate, String targetFile) {
        try {
            JSONObject mainMusicJson = buildSongJson(program.getMainSong(), bitrate, null);
            if (mainMusicJson == null) {
                return false;
            }

            JSONObject programObject = new JSONObject();
            programObject.put("programId", program.getId());
            String programName = program.getName();
            programObject.put("programName", program.getName());
            programObject.put("mainMusic", mainMusicJson);
            Profile djProfile = program.getDj();
            String djName = djProfile.getNickname();
            programObject.put("djId", djProfile.getUserId());
            programObject.put("djName", djName);
            String avatarUrl = djProfile.getAvatarUrl();
            // A null avatar URL is stored as an empty string, so the "djAvatarUrl" key is always
            // present.
            programObject.put("djAvatarUrl", avatarUrl == null ? "" : avatarUrl);
            programObject.put("createTime", program.getCreateTime());
            programObject.put("brand", program.getBrand());
            programObject.put("serial", program.getSerial());
            programObject.put("programDesc", program.getIntroduction());
            programObject.put("programFeeType", program.getProgramFeeType());
            programObject.put("programBuyed", program.isPurchased());

            Radio radio = program.getRadio();
            if (radio != null) {
                programObject.put("radioId", radio.getRadioId());
                programObject.put("radioName", radio.getName());
                programObject.put("radioCategory", radio.getCategory());
                programObject.put("radioCategoryId", radio.getCategoryId());
                programObject.put("radioDesc", radio.getDesc());
                programObject.put("radioFeeType", radio.getRadioFeeType());
                programObject.put("radioFeeScope", radio.getFeeScope());
                programObject.put("radioBuyed", radio.isBuyed());
                programObject.put("radioPrice", radio.getPrice());
                programObject.put("radioPurchaseCount", radio.getPurchaseCount());
            }

            HashMap<AudioTagIO.TagKey, String> gaCollector = new HashMap<>();
            gaCollector.put(AudioTagIO.TagKey.SongName, programName);
            gaCollector.put(AudioTagIO.TagKey.ArtistName, djName);
            gaCollector.put(AudioTagIO.TagKey.AlbumArtist, djName);
            if (radio != null) {
                gaCollector.put(AudioTagIO.TagKey.AlbumName, radio.getName());
            }

            File coverFile = new File(ImageUrlUtils.getHashedImagePath(program.getCoverUrl()));
            String coverPath = null;
            if (coverFile.exists()) {
                coverPath = coverFile.getPath();
            }
            if (coverPath != null) {
                gaCollector.put(AudioTagIO.TagKey.AlbumPic, coverFile.getPath());
            }


            // The "dj:" word is what makes decodePayload report type 2 for this payload.
            String identify = "dj:" + programObject.toString();

            identify = new String(Base64.encode(AesUtils.encryptString(identify
                    , "TAG_AES_KEY_PLACEHOLDER"), Base64.NO_WRAP), "utf-8");

            gaCollector.put(AudioTagIO.TagKey.Comment, "163 key(Don't modify):" + identify);
            if (MusicEncryptUtils.isEncryptedFilePath(targetFile)) {
                return MusicFileReader.NativeMusicSource.encryptFile(targetFile, gaCollector.get(AudioTagIO.TagKey.Comment).getBytes(), coverPath);
            } else {
                // Here the format comes from the target file's own suffix, whereas writeSongTags
                // receives it as an argument.
                String mMusicFormat = FileUtils2.getSuffix(targetFile);
                return AudioTagIO.write(targetFile, mMusicFormat, gaCollector);
            }

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Package-private and returns nothing. Any exception, including JSON errors, is printed and
     * swallowed, so a caller gets no result to check. It always writes through AudioTagIO.write,
     * never through encryptFile. AlbumPic is set to the hashed cover path without checking that
     * the file exists, unlike the song and program writers.
     */
    static void writeMvTags(MV mv, int bitrate, String targetFile) {
        try {
            String name = mv.getName();
            String singer = mv.getArtistName();
            JSONObject mvJson = new JSONObject();
            mvJson.put("title", name);
            mvJson.put("mvId", mv.getId());
            mvJson.put("artistId", mv.getArtistId());
            mvJson.put("artistName", singer);
            mvJson.put("picId", mv.getCoverId());
            mvJson.put("pubTime", mv.getPublishTime());
            mvJson.put("bitrate", bitrate);
            mvJson.put("duration", mv.getDuration());
            mvJson.put("briefIntro", mv.getBriefDesc());
            mvJson.put("detailIntro", mv.getDesc());


            HashMap<AudioTagIO.TagKey, String> gaCollector = new HashMap<>();
            gaCollector.put(AudioTagIO.TagKey.SongName, name);
            gaCollector.put(AudioTagIO.TagKey.ArtistName, singer);
            gaCollector.put(AudioTagIO.TagKey.AlbumPic, ImageUrlUtils.getHashedImagePath(mv.getCover()));

            // The "mv:" word makes decodePayload report type 3, which getGain and getPeak map to
            // 0.
            String identify = "mv:" + mvJson.toString();

            identify = new String(Base64.encode(AesUtils.encryptString(identify
                    , "TAG_AES_KEY_PLACEHOLDER"), Base64.NO_WRAP), "utf-8");

            gaCollector.put(AudioTagIO.TagKey.Comment, "163 key(Don't modify):" + identify);

            String mMusicFormat = FileUtils2.getSuffix(targetFile);

            AudioTagIO.write(targetFile, mMusicFormat, gaCollector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
