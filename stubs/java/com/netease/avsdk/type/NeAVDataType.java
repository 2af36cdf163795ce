// Stand-in for the editing engine's data types (no engine library here): plain holders of the fields the callers set and read.
package com.netease.avsdk.type;

public class NeAVDataType {

    public static class NeAVPoint {
        public float X;
        public float Y;
    }

    public static class NeAudioMediaInfo {
        public String m_strId;
        public String m_strPath;
        public int m_mainColor;
    }

    public static class NeCropInfo {
    }

    public static class NeMusicInfo {
        public String m_mainSinger;
        public String m_lyricsWriter;
        public String m_songWriter;
        public String m_Album;
    }
}
