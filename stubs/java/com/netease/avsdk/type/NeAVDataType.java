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
        public float red;
        public float green;
        public float blue;
        public float alpha;

        public NeAVColor(float red, float green, float blue, float alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }
    }

    public static class NeAVTransform {
        public float posX;
        public float posY;
        public float anchorX;
        public float anchorY;
        public float scaleX;
        public float scaleY;
        public float rotation;
        public int opacity;

        public NeAVTransform(float posX, float posY, float anchorX, float anchorY, float scaleX, float scaleY,
                             float rotation, int opacity) {
            this.posX = posX;
            this.posY = posY;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotation = rotation;
            this.opacity = opacity;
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
