// Stand-in for the editing engine's data types (no engine library here): plain holders of the fields the callers set and read.
package com.netease.avsdk.type;

public class NeAVDataType {

    public static class NeAVPoint {
        public float X;
        public float Y;

        public NeAVPoint(float x, float y) {
            X = x;
            Y = y;
        }
    }

    public static class NeAVColor {
        public float r;
        public float g;
        public float b;
        public float a;

        public NeAVColor(float r, float g, float b, float a) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }
    }

    public static class NeAVLyricsTimeInfo {
    }

    public static class NeAVItemInfo {
    }

    public static class NeOverlayVideoSource {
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
