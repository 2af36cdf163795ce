/*
 * Models an audio effect configuration as nested beans that fastjson converts to and from JSON.
 * load parses text into a package, and toJson and save write it back, with every key taken from a
 * getter or setter name. The six sections are independent of each other and any of them may be
 * null. Bt and Eq work out their on flag inside their value setters, so the order in which setters
 * run, including during parsing, decides the final flag. Rotate, Se, Reverb and Spatial keep their
 * flag apart from their values. Reverb.getReverb and the two Eq loaders read preset JSON from the
 * app assets and fall back to null, preset gains or an empty list when reading fails.
 */
package com.netease.cloudmusic.module.player.audioeffect.core.meta;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.annotation.JSONType;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.module.player.presets.AudioEffectPresets;
import com.netease.cloudmusic.music.base.res.arrays.AudioEffectArrays;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * For example the reverb section is stored under the key rvb, which comes from getRvb and setRvb,
 * so the m prefix of the fields never appears in the JSON.
 */
public class AudioEffectJsonPackage implements IAudioEffectPackage {

    /**
     * EQ 设置
     */
    private Eq mEq;

    private Se mSe;

    /**
     * 低音高音设置
     */
    private Bt mBt;

    private Rotate mRotate;

    /**
     * 混响设置
     */
    private Reverb mRvb;

    private Spatial mSpatial;

    /**
     * Returns null when the text is not valid JSON for this shape, because JSONException is caught
     * and only logged; any other runtime exception still reaches the caller.
     */
    public static AudioEffectJsonPackage load(String json) {
        try {
            return JSON.parseObject(json, AudioEffectJsonPackage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bt getBt() {
        return mBt;
    }

    public Eq getEq() {
        return mEq;
    }

    public Rotate getRotate() {
        return mRotate;
    }

    public Reverb getRvb() {
        return mRvb;
    }

    public Se getSe() {
        return mSe;
    }

    /**
     * Null when the parsed JSON had no spatial key or setSpatial(null) was called, so callers must
     * check it before use.
     */
    @Nullable
    public Spatial getSpatial() {
        return mSpatial;
    }

    /**
     * Writes the same text that toJson returns. With fastjson's default settings null sections are
     * left out, so loading that file gives them back as null.
     */
    public void save(String jsonFilePath) {
        FileUtils2.write(jsonFilePath, JSON.toJSONString(this));
    }

    public void setBt(Bt bt) {
        mBt = bt;
    }

    public void setEq(Eq eq) {
        mEq = eq;
    }

    public void setRotate(Rotate rotate) {
        mRotate = rotate;
    }

    public void setRvb(Reverb rvb) {
        mRvb = rvb;
    }

    public void setSe(Se se) {
        mSe = se;
    }

    public void setSpatial(@Nullable Spatial spatial) {
        mSpatial = spatial;
    }

    /**
     * The Bt section comes out as bass, treble, on in that order because of its JSONType orders
     * list.
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }

    /**
     * Bass and treble section. Its on flag follows the two values unless set explicitly
     * afterwards.
     */
    // "on" is written last so that reading the JSON back applies it after the two values.
    @JSONType(orders = {"bass", "treble", "on"})
    public static class Bt {// 低音高音部分
        // 低音值
        private float mBass = 0.0f;
        // 高音值
        private float mTreble = 0.0f;
        // 是否开启低音高音增强
        private boolean mOn = false;

        // 低音或高音任一非 0 即视为开启
        private void refreshOn() {
            // Example: setBass(3) with treble 0 sets on to true, and a later setBass(0) sets it
            // back to false even if setOn(true) was called in between.
            mOn = mBass != 0.0f || mTreble != 0.0f;
        }

        /**
         * 获取{@link #mBass 低音值}。
         */
        public float getBass() {
            return mBass;
        }

        /**
         * 获取{@link #mTreble 高音值}。
         */
        public float getTreble() {
            return mTreble;
        }

        /**
         * 获取{@link #mOn 是否开启低音高音增强}。
         */
        public boolean isOn() {
            return mOn;
        }

        // Recomputes mOn, so an earlier setOn is overwritten; to force a state, call setOn after
        // both values are set.
        public void setBass(float bass) {
            mBass = bass;
            refreshOn();
        }

        // Holds only until the next setBass or setTreble. For example, with bass 2, setOn(false)
        // keeps the section off until setTreble recomputes the flag to true.
        public void setOn(boolean on) {
            mOn = on;
        }

        public void setTreble(float treble) {
            mTreble = treble;
            refreshOn();
        }
    }

    /**
     * Unlike Bt, the on flag is never worked out from the velocity: the two are set separately,
     * and the velocity starts at 0.
     */
    public static class Rotate {
        // 旋转速度
        private float mVelocity;
        // 是否开启
        private boolean mOn = false;

        /**
         * 获取{@link #mVelocity 旋转速度}。
         */
        public float getVelocity() {
            return mVelocity;
        }

        public boolean isOn() {
            return mOn;
        }

        public void setOn(boolean on) {
            mOn = on;
        }

        public void setVelocity(float velocity) {
            mVelocity = velocity;
        }
    }

    /**
     * None of the setters touch mOn, so a section whose values are all zero can still be on, and
     * one with non-zero values can be off.
     */
    public static class Se {
        private float mPresence = 0.0f;
        private float mStereoizer = 0.0f;
        // 是否开启
        private boolean mOn = false;
        private int mAmbience;
        private boolean mSshaper;

        public int getAmbience() {
            return mAmbience;
        }

        public float getPresence() {
            return mPresence;
        }

        public float getStereoizer() {
            return mStereoizer;
        }

        /**
         * 获取{@link #mOn 是否开启}。
         */
        public boolean isOn() {
            return mOn;
        }

        public boolean isSshaper() {
            return mSshaper;
        }

        public void setAmbience(int ambience) {
            mAmbience = ambience;
        }

        public void setOn(boolean on) {
            mOn = on;
        }

        public void setPresence(float presence) {
            mPresence = presence;
        }

        public void setSshaper(boolean sshaper) {
            mSshaper = sshaper;
        }

        public void setStereoizer(float stereoizer) {
            mStereoizer = stereoizer;
        }
    }

    /**
     * Groups the six sub-blocks, each under a JSON key named after its getter (er, rvb, il, tc,
     * rl, ol), together with the preset file name and the master on flag.
     */
    public static class Reverb {// 混响部分

        // 混响文件名
        private String mFileName;
        private Er mEr;
        private Rvb mRvb;
        private Il mIl;
        private Tc mTc;
        private Rl mRl;
        private Ol mOl;

        // 是否开启混响
        private boolean mOn = false;

        /**
         * 从 Assets 中加载相应序号的混响预设文件，读取失败时返回 null。
         */
        public static Reverb getReverb(int index) {
            // The index selects an entry of the REVERB_FILES resource array and must lie in
            // 0..length-1; there is no bounds check, so an out-of-range index throws
            // ArrayIndexOutOfBoundsException.
            String[] fileNames = ApplicationWrapper.getInstance().getResources()
                    .getStringArray(AudioEffectArrays.REVERB_FILES);
            String fileName = fileNames[index];

            // Reads in 8096-byte chunks into a growing buffer so the whole file is collected. For
            // example, a 10000-byte file takes reads of 8096 and 1904 bytes before read returns
            // -1.
            byte[] buffer = new byte[8096];
            InputStream is = null;
            try {
                is = ApplicationWrapper.getInstance().getAssets().open("audioeffect/reverb/" + fileName);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                // Decodes with the platform default charset, which is UTF-8 on Android. fastjson's
                // JSONException is not an IOException, so malformed preset text is not caught
                // here.
                Reverb reverb = JSON.parseObject(new String(baos.toByteArray()), Reverb.class);
                // Because the file name and on=true are set after parsing, they overwrite whatever
                // the preset JSON held for these keys.
                reverb.setFileName(fileName);
                reverb.setOn(true);
                return reverb;
            } catch (IOException e) {
                // A failed open or read falls through to return null, so callers must handle a
                // null result.
                e.printStackTrace();
            } finally {
                // Runs on every path, including when open threw and is is still null.
                IoUtils.closeQuietly(is);
            }
            return null;
        }

        public Er getEr() {
            return mEr;
        }

        /**
         * 获取{@link #mFileName 文件名称}。
         */
        public String getFileName() {
            return mFileName;
        }

        public Il getIl() {
            return mIl;
        }

        public Ol getOl() {
            return mOl;
        }

        public Rl getRl() {
            return mRl;
        }

        public Rvb getRvb() {
            return mRvb;
        }

        public Tc getTc() {
            return mTc;
        }

        /**
         * 获取{@link #mOn 混响总开关}。
         */
        public boolean isOn() {
            return mOn;
        }

        public void setEr(Er er) {
            mEr = er;
        }

        public void setFileName(String fileName) {
            mFileName = fileName;
        }

        public void setIl(Il il) {
            mIl = il;
        }

        public void setOl(Ol ol) {
            mOl = ol;
        }

        public void setOn(boolean on) {
            mOn = on;
        }

        public void setRl(Rl rl) {
            mRl = rl;
        }

        public void setRvb(Rvb rvb) {
            mRvb = rvb;
        }

        public void setTc(Tc tc) {
            mTc = tc;
        }

        /**
         * Plain holder whose two floats map to the keys center and lfe.
         */
        public static class Il {
            private float mCenter;
            private float mLfe;

            public float getCenter() {
                return mCenter;
            }

            public float getLfe() {
                return mLfe;
            }

            public void setCenter(float center) {
                mCenter = center;
            }

            public void setLfe(float lfe) {
                mLfe = lfe;
            }
        }

        /**
         * Plain holder whose three floats map to the keys rvb, er and dry.
         */
        public static class Ol {
            private float mRvb;
            private float mEr;
            private float mDry;

            public float getDry() {
                return mDry;
            }

            public float getEr() {
                return mEr;
            }

            public float getRvb() {
                return mRvb;
            }


            public void setDry(float dry) {
                mDry = dry;
            }

            public void setEr(float er) {
                mEr = er;
            }

            public void setRvb(float rvb) {
                mRvb = rvb;
            }
        }

        public static class Rl {
            private float mFront;
            private float mCenter;
            private float mLfe;
            private float mRear;


            public float getCenter() {
                return mCenter;
            }

            public float getFront() {
                return mFront;
            }

            public float getLfe() {
                return mLfe;
            }

            public float getRear() {
                return mRear;
            }

            public void setCenter(float center) {
                mCenter = center;
            }

            public void setFront(float front) {
                mFront = front;
            }

            public void setLfe(float lfe) {
                mLfe = lfe;
            }

            public void setRear(float rear) {
                mRear = rear;
            }
        }

        /**
         * mQ is an int here, while TcInner keeps its q as a float.
         */
        public static class Rvb {
            private float mPdelay;
            private float mDiffusion;
            private float mDensity;
            private float mHfdamping;
            private float mDtime;
            private float mRshape;
            private float mSwidth;
            private int mQ;

            public float getDensity() {
                return mDensity;
            }

            public float getDiffusion() {
                return mDiffusion;
            }

            public float getDtime() {
                return mDtime;
            }

            public float getHfdamping() {
                return mHfdamping;
            }

            public float getPdelay() {
                return mPdelay;
            }

            public int getQ() {
                return mQ;
            }

            public float getRshape() {
                return mRshape;
            }

            public float getSwidth() {
                return mSwidth;
            }

            public void setDensity(float density) {
                mDensity = density;
            }

            public void setDiffusion(float diffusion) {
                mDiffusion = diffusion;
            }

            public void setDtime(float dtime) {
                mDtime = dtime;
            }

            public void setHfdamping(float hfdamping) {
                mHfdamping = hfdamping;
            }

            public void setPdelay(float pdelay) {
                mPdelay = pdelay;
            }

            public void setQ(int q) {
                mQ = q;
            }

            public void setRshape(float rshape) {
                mRshape = rshape;
            }

            public void setSwidth(float swidth) {
                mSwidth = swidth;
            }
        }

        /**
         * Has its own on flag, separate from the enclosing Reverb's mOn; nothing here ties the two
         * together.
         */
        public static class Er {
            private boolean mOn;
            private int mPattern;
            private float mRsize;
            private float mSdelay;

            public int getPattern() {
                return mPattern;
            }

            public float getRsize() {
                return mRsize;
            }

            public float getSdelay() {
                return mSdelay;
            }

            public boolean isOn() {
                return mOn;
            }

            public void setOn(boolean on) {
                mOn = on;
            }

            public void setPattern(int pattern) {
                mPattern = pattern;
            }

            public void setRsize(float rsize) {
                mRsize = rsize;
            }

            public void setSdelay(float sdelay) {
                mSdelay = sdelay;
            }
        }

        /**
         * Also switched separately from Reverb.mOn. mF is the list under the key f and stays null
         * when the JSON has no such key.
         */
        public static class Tc {
            private boolean mOn;
            private List<TcInner> mF;

            public List<TcInner> getF() {
                return mF;
            }

            public boolean isOn() {
                return mOn;
            }

            public void setF(List<TcInner> f) {
                mF = f;
            }

            public void setOn(boolean on) {
                mOn = on;
            }

            /**
             * One list entry: band, insert and curve are integers, while freq, gain and q are
             * floats.
             */
            public static class TcInner {
                private int mBand;
                private int mInsert;
                private int mCurve;
                private float mFreq;
                private float mGain;
                private float mQ;

                public int getBand() {
                    return mBand;
                }

                public int getCurve() {
                    return mCurve;
                }

                public float getFreq() {
                    return mFreq;
                }

                public float getGain() {
                    return mGain;
                }

                public int getInsert() {
                    return mInsert;
                }

                public float getQ() {
                    return mQ;
                }

                public void setBand(int band) {
                    mBand = band;
                }

                public void setCurve(int curve) {
                    mCurve = curve;
                }

                public void setFreq(float freq) {
                    mFreq = freq;
                }

                public void setGain(float gain) {
                    mGain = gain;
                }

                public void setInsert(int insert) {
                    mInsert = insert;
                }

                public void setQ(float q) {
                    mQ = q;
                }
            }
        }
    }

    /**
     * Band gains with an on flag that setEqs works out from them, plus the asset file name when
     * the instance comes from one of the static loaders.
     */
    public static class Eq { // 均衡器

        // 是否开启EQ
        private boolean mOn = false;

        // EQ 频段值
        private List<Float> mEqs;

        // 预设文件名称
        private String mFileName;

        /**
         * Leaves mEqs and mFileName null and mOn false.
         */
        public Eq() {
        }

        /**
         * The on flag comes from the gains through setEqs: for example [0, 0, 1.5] gives true, and
         * [0, 0, 0] leaves the default false.
         */
        public Eq(List<Float> eqs) {
            setEqs(eqs);
        }

        /**
         * The index must not be negative. An index at or past the end of EQ_FILES, or an
         * IOException while reading, gives a new Eq built from AudioEffectPresets.getBandGains()
         * with no file name.
         */
        public static Eq getDefaultEqByIndex(int index) {
            try {
                Context context = ApplicationWrapper.getInstance();
                String[] fileNames = ApplicationWrapper.getInstance().getResources()
                        .getStringArray(AudioEffectArrays.EQ_FILES);

                // Example: with 5 entries in EQ_FILES, any index of 5 or more returns the preset
                // gains without touching the assets.
                if (index >= fileNames.length) {
                    return new Eq(AudioEffectPresets.getBandGains());
                }

                String fileName = fileNames[index];

                byte[] buffer = new byte[8096];
                InputStream is = null;
                try {
                    is = context.getAssets().open("audioeffect/eq/" + fileName);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream(200);

                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    // Both setEqs and setOn write mOn, so when the file holds both keys the flag
                    // depends on which setter runs last.
                    Eq eq = JSON.parseObject(new String(baos.toByteArray()), Eq.class);
                    // Assigned straight to the field after parsing, so the asset name replaces any
                    // fileName key in the file.
                    eq.mFileName = fileName;
                    return eq;
                } finally {
                    // Runs whether reading succeeded or not, and also when open threw and is is
                    // still null.
                    IoUtils.closeQuietly(is);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new Eq(AudioEffectPresets.getBandGains());
        }

        /**
         * Builds one Eq for each non-empty name in the audioeffect/eq asset folder, in the order
         * AssetManager.list returns them; these positions need not match the EQ_FILES array used
         * by getDefaultEqByIndex.
         */
        public static List<Eq> getDefaultEqs() {
            try {
                Context context = ApplicationWrapper.getInstance();
                String[] fileNames = context.getAssets().list("audioeffect/eq");

                List<Eq> eqs = new ArrayList<>();
                byte[] buffer = new byte[8096];
                // An IOException on any single file abandons the whole loop and returns an empty
                // immutable list, so that path never yields a partial list.
                for (String fileName : fileNames) {
                    if (!StringUtils.isEmpty(fileName)) {
                        InputStream is = null;
                        try {
                            is = context.getAssets().open("audioeffect/eq/" + fileName);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream(200);

                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                            }
                            Eq eq = JSON.parseObject(new String(baos.toByteArray()), Eq.class);
                            eq.mFileName = fileName;
                            eqs.add(eq);
                        } finally {
                            IoUtils.closeQuietly(is);
                        }
                    }
                }
                return eqs;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Collections.emptyList();
        }

        /**
         * 获取{@link #mEqs 频段值列表}。
         */
        public List<Float> getEqs() {
            return mEqs;
        }

        /**
         * 获取{@link #mFileName 文件名称}。
         */
        public String getFileName() {
            return mFileName;
        }

        /**
         * 获取{@link #mOn EQ是否开启}。
         */
        public boolean isOn() {
            return mOn;
        }

        /**
         * Writes only this section, with the keys eqs, fileName and on taken from its getters, not
         * a whole package.
         */
        public void save(String jsonFilePath) {
            FileUtils2.write(jsonFilePath, JSON.toJSONString(this));
        }

        /**
         * Sets mOn to false for a null list, sets it to true as soon as one gain is non-zero, and
         * leaves it unchanged when every gain is zero. For example, [0, -2, 0] stops at index 1
         * with on true.
         */
        public void setEqs(List<Float> eqs) {
            mEqs = eqs;
            if (eqs == null) {
                mOn = false;
                return;
            }
            // 任一频段值非 0 即认为开启 EQ
            for (int index = 0; index < eqs.size(); index++) {
                // Each element is unboxed for the comparison, so the list must not contain null.
                Float q = eqs.get(index);
                if (q != 0) {
                    mOn = true;
                    return;
                }
            }
        }

        public void setFileName(String fileName) {
            mFileName = fileName;
        }

        /**
         * Holds only until the next setEqs call with a null list or a non-zero gain.
         */
        public void setOn(boolean on) {
            mOn = on;
        }

    }

    /**
     * Channel, width and delay values plus an enhance flag; as in Se, the on flag changes only
     * through setOn and is never worked out from the values.
     */
    public static class Spatial {
        private float mWidth;
        private float mGlobal;
        private float mDelay;
        private float mCutoff;
        private float mFl;
        private float mFr;
        private float mRl;
        private float mRr;
        private float mC;
        private float mLfe;
        private float mSl;
        private float mSr;
        private boolean mEnhance;

        // 是否开启
        private boolean mOn = false;

        public float getC() {
            return mC;
        }

        public float getCutoff() {
            return mCutoff;
        }

        public float getDelay() {
            return mDelay;
        }

        public float getFl() {
            return mFl;
        }

        public float getFr() {
            return mFr;
        }

        public float getGlobal() {
            return mGlobal;
        }

        public float getLfe() {
            return mLfe;
        }

        public float getRl() {
            return mRl;
        }

        public float getRr() {
            return mRr;
        }

        public float getSl() {
            return mSl;
        }

        public float getSr() {
            return mSr;
        }

        public float getWidth() {
            return mWidth;
        }

        public boolean isEnhance() {
            return mEnhance;
        }

        public boolean isOn() {
            return mOn;
        }

        public void setC(float c) {
            mC = c;
        }

        public void setCutoff(float cutoff) {
            mCutoff = cutoff;
        }

        public void setDelay(float delay) {
            mDelay = delay;
        }

        public void setEnhance(boolean enhance) {
            mEnhance = enhance;
        }

        public void setFl(float fl) {
            mFl = fl;
        }

        public void setFr(float fr) {
            mFr = fr;
        }

        public void setGlobal(float global) {
            mGlobal = global;
        }

        public void setLfe(float lfe) {
            mLfe = lfe;
        }

        public void setOn(boolean on) {
            mOn = on;
        }

        public void setRl(float rl) {
            mRl = rl;
        }

        public void setRr(float rr) {
            mRr = rr;
        }

        public void setSl(float sl) {
            mSl = sl;
        }

        public void setSr(float sr) {
            mSr = sr;
        }

        public void setWidth(float width) {
            mWidth = width;
        }
    }
}
