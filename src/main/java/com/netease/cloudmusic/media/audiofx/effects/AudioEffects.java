/*
 * Wraps one native audio-effects instance behind a long handle. The constructor gets the handle
 * from create(), and each public setter checks that it is nonzero, then forwards its arguments
 * unchanged to a native method, with the handle as the first argument. finalize passes the handle
 * to finalizer() once and then zeroes it. Most effects pair an ON switch with one or more
 * parameter setters, and nothing in Java checks ranges or call order. Once the handle is 0,
 * because create() returned 0 or finalize has run, every public call returns without reaching
 * native code.
 */
package com.netease.cloudmusic.media.audiofx.effects;

public class AudioEffects {

    // Parametric EQ filter types
    public static final int PARAMETRICEQ_FILTERTYPE_LOWPASS = 0;      /**< Low-pass filter */
    /**
     * Filter types run 0 to 10 with no gaps; as plain ints they carry no type check, so any int
     * given as the mode of setParametricEQFilterParams reaches native code without a Java range
     * check.
     */
    public static final int PARAMETRICEQ_FILTERTYPE_HIPASS  = 1;      /**< High-pass filter */
    public static final int PARAMETRICEQ_FILTERTYPE_BANDPASS = 2;     /**< Band-pass filter */
    public static final int PARAMETRICEQ_FILTERTYPE_NOTCH = 3;        /**< Notch filter */
    public static final int PARAMETRICEQ_FILTERTYPE_LOWSHELF = 4;     /**< Low-shelf filter */
    public static final int PARAMETRICEQ_FILTERTYPE_HISHELF = 5;      /**< Hi-shelf filter */
    public static final int PARAMETRICEQ_FILTERTYPE_PEAKINGEQ = 6;    /**< Peaking filter */
    public static final int PARAMETRICEQ_FILTERTYPE_LOWSHELF_Q = 7;   /**< Low-shelf filter, use Q as the filter control */
    public static final int PARAMETRICEQ_FILTERTYPE_HISHELF_Q = 8;    /**< Hi-shelf filter, use Q as the filter control */
    public static final int PARAMETRICEQ_FILTERTYPE_LOWPASS_Q = 9;    /**< Low-pass filter, use Q as the filter control */
    public static final int PARAMETRICEQ_FILTERTYPE_HIPASS_Q  = 10;   /**< High-pass filter, use Q as the filter control */

    // Reverb
    public static final int REVERB_ER_PATTERN_BRIGHT_CHAMBER = 0;       /**< Bright Chamber early reflection pattern */
    /**
     * Early-reflection patterns run 0 to 30 with no gaps; they are plain ints, so nothing in Java
     * rejects a value outside that range.
     */
    public static final int REVERB_ER_PATTERN_DARK_CHAMBER = 1;         /**< Dark Chamber early reflection pattern */
    public static final int REVERB_ER_PATTERN_CONCRETE_VENUE_1 = 2;     /**< Concrete Venue 1 early reflection pattern */
    public static final int REVERB_ER_PATTERN_CONCRETE_VENUE_2 = 3;     /**< Concrete Venue 2 early reflection pattern */
    public static final int REVERB_ER_PATTERN_NIGHT_CLUB = 4;           /**< Night Club early reflection pattern */
    public static final int REVERB_ER_PATTERN_WAREHOUSE = 5;            /**< Warehouse early reflection pattern */
    public static final int REVERB_ER_PATTERN_SMALL_CHURCH = 6;         /**< Small Church early reflection pattern */
    public static final int REVERB_ER_PATTERN_MEDIUM_CHURCH = 7;        /**< Medium Church early reflection pattern */
    public static final int REVERB_ER_PATTERN_LARGE_CHURCH = 8;         /**< Large Church early reflection pattern */
    public static final int REVERB_ER_PATTERN_CATHEDRAL = 9;            /**< Cathedral early reflection pattern */
    public static final int REVERB_ER_PATTERN_SHORT_DARK_HALL = 10;     /**< Short Dark Hall early reflection pattern */
    public static final int REVERB_ER_PATTERN_LONG_DARK_HALL = 11;      /**< Long Dark Hall early reflection pattern */
    public static final int REVERB_ER_PATTERN_BRIGHT_HALL = 12;         /**< Bright Hall early reflection pattern */
    public static final int REVERB_ER_PATTERN_SMALL_HALL = 13;          /**< Small Hall early reflection pattern */
    public static final int REVERB_ER_PATTERN_MEDIUM_HALL = 14;         /**< Medium Hall early reflection pattern */
    public static final int REVERB_ER_PATTERN_LARGE_HALL = 15;          /**< Large Hall early reflection pattern */
    public static final int REVERB_ER_PATTERN_LECTURE_HALL = 16;        /**< Lecture Hall early reflection pattern */
    public static final int REVERB_ER_PATTERN_RECITAL_HALL = 17;        /**< Recital Hall early reflection pattern */
    public static final int REVERB_ER_PATTERN_SMALL_PLATE = 18;         /**< Small Plate reflection pattern */
    public static final int REVERB_ER_PATTERN_MEDIUM_PLATE = 19;        /**< Medium Plate reflection pattern */
    public static final int REVERB_ER_PATTERN_LARGE_PLATE = 20;         /**< Large Plate reflection pattern */
    public static final int REVERB_ER_PATTERN_VOCAL_PLATE = 21;         /**< Vocal Plate reflection pattern */
    public static final int REVERB_ER_PATTERN_SMALL_ROOM = 22;          /**< Small Room reflection pattern */
    public static final int REVERB_ER_PATTERN_LARGE_ROOM = 23;          /**< Large Room reflection pattern */
    public static final int REVERB_ER_PATTERN_BATHROOM = 24;            /**< Bathroom reflection pattern */
    public static final int REVERB_ER_PATTERN_BEDROOM = 25;             /**< Bedroom reflection pattern */
    public static final int REVERB_ER_PATTERN_TILED_ROOM = 26;          /**< Tiled Room reflection pattern */
    public static final int REVERB_ER_PATTERN_PHONE_BOOTH = 27;         /**< Phone Booth reflection pattern */
    public static final int REVERB_ER_PATTERN_POOL = 28;                /**< Pool reflection pattern */
    public static final int REVERB_ER_PATTERN_GYM = 29;                 /**< Gym reflection pattern */
    public static final int REVERB_ER_PATTERN_GARAGE = 30;              /**< Garage reflection pattern */

    /**
     * Curve values 0 to 2 and insert values 0 to 3 overlap, so swapping the adjacent tcCurveMode
     * and tcInsertMode arguments of setReverbFilterParams still compiles: for example, HIGHSHELF
     * (2) in the insert slot is read as REVERBONLY (2).
     */
    public static final int REVERB_TC_CURVE_LOWSHELF = 0;               /**< LowShelf filter*/
    public static final int REVERB_TC_CURVE_PEAKING = 1;                /**< PeakingEQ filter */
    public static final int REVERB_TC_CURVE_HIGHSHELF = 2;              /**< HighShelf filter */
    public static final int REVERB_TC_INSERT_OFF = 0;
    public static final int REVERB_TC_INSERT_ERONLY = 1;
    public static final int REVERB_TC_INSERT_REVERBONLY = 2;
    public static final int REVERB_TC_INSERT_ERANDREVERB = 3;

    /**
     * Ambience presets run 0 to 7 and, like the other selector constants, are only plain ints with
     * no range check on the Java side.
     */
    public static final int STEREOENHANCER_AMBIENCE_FLAT = 0;           /**< Flat preset */
    public static final int STEREOENHANCER_AMBIENCE_STUDIO = 1;         /**< Studio */
    public static final int STEREOENHANCER_AMBIENCE_LOFT = 2;           /**< Loft */
    public static final int STEREOENHANCER_AMBIENCE_CONCERTHALL = 3;    /**< Concert hall */
    public static final int STEREOENHANCER_AMBIENCE_SURROUND = 4;       /**< Surround */
    public static final int STEREOENHANCER_AMBIENCE_FOREST = 5;         /**< Forest */
    public static final int STEREOENHANCER_AMBIENCE_BUBBLE = 6;         /**< Bubble */
    public static final int STEREOENHANCER_AMBIENCE_CRYSTAL_CAVE = 7;   /**< Crystal cave */


    /**
     * Nothing in this class loads this library, so it must be loaded before the constructor runs:
     * create() is native, and an unbound native call throws UnsatisfiedLinkError.
     */
    public static final String libraryName = "neaudioeffects";
    /**
     * Handle used by every method; 0 means no instance, and each public method tests it before any
     * native call. It is protected, so a subclass can read or overwrite it.
     */
    protected long mNativeInstance;

    /**
     * Stores whatever create() returns without checking it; if that is 0, the object still exists
     * but every later call does nothing.
     */
    public AudioEffects() {
        mNativeInstance = create();
    }

    /**
     * Runs when the garbage collector finalizes the object, at an unspecified time and possibly
     * never. The nonzero test and the reset to 0 make a repeated finalize skip finalizer(), so the
     * handle goes to finalizer() at most once from here, and super.finalize() runs either way.
     */
    @Override
    protected void finalize() throws Throwable {
        if (mNativeInstance != 0) {
            finalizer(mNativeInstance);
            mNativeInstance = 0;
        }
        super.finalize();
    }

    /**
     * Returns the raw handle, which reads 0 after finalize; a copy taken earlier is not reset and
     * still holds the value that was passed to finalizer().
     */
    public long getNativeInstance() {
        return mNativeInstance;
    }

    /**
     * The Java object keeps no parameter state besides the handle, so the whole reset happens in
     * the native overload.
     */
    public void resetParams() {
        if (mNativeInstance != 0) {
            resetParams(mNativeInstance);
        }
    }

    /**
     * Inverts the flag for the native bypass call: setON(true) sends shouldBypass false, and
     * setON(false) sends true. The per-effect ON setters are separate native calls.
     */
    public void setON(boolean on) {
        if (mNativeInstance != 0) {
            setBypassMode(mNativeInstance, !on);
        }
    }

    /**
     * Takes nothing but the handle and returns nothing, so any output it makes comes from the
     * native side.
     */
    public void dumpParams() {
        if (mNativeInstance != 0) {
            dumpParams(mNativeInstance);
        }
    }

    /**
     * Like every ON setter here, it only forwards the flag; parameters are sent on separate calls,
     * so Java enforces no order between switching and configuring.
     */
    public void setBassTrebleON(boolean on) {
        if (mNativeInstance != 0) {
            setBassTrebleON(mNativeInstance, on);
        }
    }

    /**
     * Sends only the two gains; the frequencies go out only through setBassTrebleExtraParams,
     * which sends all four values in one call.
     */
    public void setBassTrebleParams(float bassGain, float trebbleGain) {
        if (mNativeInstance != 0) {
            setBassTrebleParams(mNativeInstance, bassGain, trebbleGain);
        }
    }

    public void setBassTrebleExtraParams(float bassGain, float bassFreq, float trebbleGain, float trebbleFreq) {
        if (mNativeInstance != 0) {
            setBassTrebleExtraParams(mNativeInstance, bassGain, bassFreq, trebbleGain, trebbleFreq);
        }
    }

    public void setCompressorON(boolean on) {
        if (mNativeInstance != 0) {
            setCompressorON(mNativeInstance, on);
        }
    }

    /**
     * All seven floats pass through without range checks; setPostCompressorParams has the same
     * signature but a separate native target, so the two compressors are set independently.
     */
    public void setCompressorParams(float threshold, float ratio, float width,
            float release, float voiceLift, float headroom, float knee) {
        if (mNativeInstance != 0) {
            setCompressorParams(mNativeInstance, threshold, ratio, width, release, voiceLift, headroom, knee);
        }
    }

    public void setDelayON(boolean on) {
        if (mNativeInstance != 0) {
            setDelayON(mNativeInstance, on);
        }
    }

    /**
     * The four floats are forwarded as given; their units and scale are not interpreted here.
     */
    public void setDelayParams(float dryGain, float wetGain, float feedbackGain, float delayTime) {
        if (mNativeInstance != 0) {
            setDelayParams(mNativeInstance, dryGain, wetGain, feedbackGain, delayTime);
        }
    }

    public void setFIRON(boolean on) {
        if (mNativeInstance != 0) {
            setFIRON(mNativeInstance, on);
        }
    }

    /**
     * Skips the call for an empty array, so a zero-length impulse never reaches native code. With
     * a nonzero handle, null data throws NullPointerException at data.length; with handle 0 the &&
     * short-circuits and null passes silently.
     */
    public void setFIRParams(byte[] data) {
        if (mNativeInstance != 0 && data.length > 0) {
            setFIRImpulse(mNativeInstance, data);
        }
    }

    /**
     * Unlike the byte[] setters, this one has no length test, so a null or empty gains array
     * reaches native code as given.
     */
    public void setGraphEQGains(float[] gains) {
        if (mNativeInstance != 0) {
            setGraphEQGains(mNativeInstance, gains);
        }
    }

    public void setGraphEQON(boolean on) {
        if (mNativeInstance != 0) {
            setGraphEQON(mNativeInstance, on);
        }
    }

    public void setHeadphoneON(boolean on) {
        if (mNativeInstance != 0) {
            setHeadphoneON(mNativeInstance, on);
        }
    }

    /**
     * Uses the same guard as setFIRParams: an empty array is skipped, and null throws only while
     * the handle is nonzero.
     */
    public void setHeadphoneParams(byte[] data) {
        if (mNativeInstance != 0 && data.length > 0) {
            setHeadphoneImpulse(mNativeInstance, data);
        }
    }

    public void setLimiterON(boolean on) {
        if (mNativeInstance != 0) {
            setLimiterON(mNativeInstance, on);
        }
    }

    /**
     * The five floats and the lookahead boolean are forwarded in this exact order, matching the
     * native signature.
     */
    public void setLimiterParams(float threshold, float release,
            float ceiling, float post_gain, boolean lookahead, float volume_compensate) {
        if (mNativeInstance != 0) {
            setLimiterParams(mNativeInstance, threshold, release, ceiling, post_gain, lookahead, volume_compensate);
        }
    }

    public void setLoudnessON(boolean on) {
        if (mNativeInstance != 0) {
            setLoudnessON(mNativeInstance, on);
        }
    }

    /**
     * Sets the target and full-scale levels together; setLoudnessPlaybackRef sends the playback
     * reference on its own native call, so either can change without resending the other.
     */
    public void setLoudnessParams(float targetPlaybackLevelSPL, float fullScaleSPL) {
        if (mNativeInstance != 0) {
            setLoudnessParams(mNativeInstance, targetPlaybackLevelSPL, fullScaleSPL);
        }
    }

    public void setLoudnessPlaybackRef(float playbackRef) {
        if (mNativeInstance != 0) {
            setLoudnessPlaybackRef(mNativeInstance, playbackRef);
        }
    }

    public void setParametricEQON(boolean on) {
        if (mNativeInstance != 0) {
            setParametricEQON(mNativeInstance, on);
        }
    }

    /**
     * Sets only the pre-gain; each filter band goes through setParametricEQFilterParams instead.
     */
    public void setParametricEQParams(float preGain) {
        if (mNativeInstance != 0) {
            setParametricEQParams(mNativeInstance, preGain);
        }
    }

    /**
     * One call configures one filter, chosen by filterIndex, so configuring N filters takes N
     * calls; neither filterIndex nor mode is range-checked in Java.
     */
    public void setParametricEQFilterParams(int filterIndex, int mode, float centerFreq,
            float magnitude, float Q, boolean antiClip) {
        if (mNativeInstance != 0) {
            setParametricEQFilterParams(mNativeInstance, filterIndex, mode, centerFreq, magnitude, Q, antiClip);
        }
    }

    public void setPitchChangerON(boolean on) {
        if (mNativeInstance != 0) {
            setPitchChangerON(mNativeInstance, on);
        }
    }

    /**
     * Takes a double, while setRotate3DParams takes a float; each value is forwarded in its own
     * type.
     */
    public void setPitchChangerParams(double mIntensity) {
        if (mNativeInstance != 0) {
            setPitchChangerParams(mNativeInstance, mIntensity);
        }
    }

    public void setPostCompressorON(boolean on) {
        if (mNativeInstance != 0) {
            setPostCompressorON(mNativeInstance, on);
        }
    }

    /**
     * Same seven parameters in the same order as setCompressorParams, routed to a separate native
     * setter.
     */
    public void setPostCompressorParams(float threshold, float ratio, float width,
            float release, float voiceLift, float headroom, float knee) {
        if (mNativeInstance != 0) {
            setPostCompressorParams(mNativeInstance, threshold, ratio, width, release, voiceLift, headroom, knee);
        }
    }

    /**
     * reverbEChoice is an int forwarded unchanged, and the REVERB_ER_PATTERN constants give names
     * for 0 to 30.
     */
    public void setReverbERParams(boolean reverseE, int reverbEChoice,
            float widenE, float balanceE) {
        if (mNativeInstance != 0) {
            setReverbERParams(mNativeInstance, reverseE, reverbEChoice, widenE, balanceE);
        }
    }

    /**
     * filterIndex selects the filter these values apply to. The two adjacent int modes have
     * overlapping ranges, so an argument swap is not caught at compile time.
     */
    public void setReverbFilterParams(int filterIndex, int tcCurveMode,
            int tcInsertMode, float frequency, float gain, float Q) {
        if (mNativeInstance != 0) {
            setReverbFilterParams(mNativeInstance, filterIndex, tcCurveMode, tcInsertMode, frequency, gain, Q);
        }
    }

    /**
     * Sends the left and right input levels as a pair; early-reflection and reverb levels go
     * through setReverbLevelParams instead.
     */
    public void setReverbInputLevelParams(float levelLeft, float levelRight) {
        if (mNativeInstance != 0) {
            setReverbInputLevelParams(mNativeInstance, levelLeft, levelRight);
        }
    }

    /**
     * Sends four levels in one call, ordered early left, early right, reverb left, reverb right;
     * since all four are floats, a swapped pair compiles unnoticed.
     */
    public void setReverbLevelParams(float earlyReflectionLevelLeft,
            float earlyReflectionLevelRight, float reverbLevelLeft, float reverbLevelRight) {
        if (mNativeInstance != 0) {
            setReverbLevelParams(mNativeInstance, earlyReflectionLevelLeft, earlyReflectionLevelRight, reverbLevelLeft, reverbLevelRight);
        }
    }

    public void setReverbON(boolean on) {
        if (mNativeInstance != 0) {
            setReverbON(mNativeInstance, on);
        }
    }

    /**
     * The gain and both balance values are always sent together, so changing one means resending
     * the other two.
     */
    public void setReverbOutputLevelParams(float gain, float speakerbalance, float headphonebalance) {
        if (mNativeInstance != 0) {
            setReverbOutputLevelParams(mNativeInstance, gain, speakerbalance, headphonebalance);
        }
    }

    /**
     * reverbChoice is the only int among seven floats, in the sixth position; it is forwarded
     * unchanged with no Java range check.
     */
    public void setReverbParams(float width, float pan, float microwidth,
            float microdiffuse, float distance, int reverbChoice,
            float tankDiffuse, float cutoffFRQ) {
        if (mNativeInstance != 0) {
            setReverbParams(mNativeInstance, width, pan, microwidth, microdiffuse, distance, reverbChoice, tankDiffuse, cutoffFRQ);
        }
    }

    /**
     * This flag is separate from setReverbON, and each is sent on its own native call.
     */
    public void setReverbTCEnable(boolean on) {
        if (mNativeInstance != 0) {
            setReverbTCEnable(mNativeInstance, on);
        }
    }

    public void setRotate3DON(boolean on) {
        if (mNativeInstance != 0) {
            setRotate3DON(mNativeInstance, on);
        }
    }

    public void setRotate3DParams(float mIntensity) {
        if (mNativeInstance != 0) {
            setRotate3DParams(mNativeInstance, mIntensity);
        }
    }

    public void setRobotizationON(boolean on) {
        if (mNativeInstance != 0) {
            setRobotizationON(mNativeInstance, on);
        }
    }

    /**
     * type is an int with no named constants in this class, and it is forwarded as given.
     */
    public void setRobotizationParams(int type) {
        if (mNativeInstance != 0) {
            setRobotizationParams(mNativeInstance, type);
        }
    }

    public void setTremoloON(boolean on) {
        if (mNativeInstance != 0) {
            setTremoloON(mNativeInstance, on);
        }
    }

    /**
     * depth comes before frequency, both doubles; setVibratoParams takes the same pair in the same
     * order.
     */
    public void setTremoloParams(double depth, double frequency) {
        if (mNativeInstance != 0) {
            setTremoloParams(mNativeInstance, depth, frequency);
        }
    }

    public void setVibratoON(boolean on) {
        if (mNativeInstance != 0) {
            setVibratoON(mNativeInstance, on);
        }
    }

    public void setVibratoParams(double depth, double frequency) {
        if (mNativeInstance != 0) {
            setVibratoParams(mNativeInstance, depth, frequency);
        }
    }

    public void setStereoEnhancerON(boolean on) {
        if (mNativeInstance != 0) {
            setStereoEnhancerON(mNativeInstance, on);
        }
    }

    /**
     * width and wide are both floats, so swapping them compiles unnoticed; ambience is the last
     * argument.
     */
    public void setStereoEnhancerParams(float width, float wide, boolean comp, int ambience) {
        if (mNativeInstance != 0) {
            setStereoEnhancerParams(mNativeInstance, width, wide, comp, ambience);
        }
    }

    public void setSpatialAudioON(boolean on) {
        if (mNativeInstance != 0) {
            setSpatialAudioON(mNativeInstance, on);
        }
    }

    /**
     * Thirteen values are forwarded in declaration order, ending with the only boolean; since the
     * other twelve are floats, a misordered argument still compiles and is passed as is.
     */
    public void setSpatialAudioParams(float azimuth, float elevation, float distance, float mix, float roomScale, float reverb, float damping, float brightness, float lowCutoff, float highCutoff, float envelopmentWidth, float hrtfNearField, boolean headTrackingEnabled) {
        if (mNativeInstance != 0) {
            setSpatialAudioParams(mNativeInstance, azimuth, elevation, distance, mix, roomScale, reverb, damping, brightness, lowCutoff, highCutoff, envelopmentWidth, hrtfNearField, headTrackingEnabled);
        }
    }

    /**
     * Returns the handle stored in mNativeInstance, and a 0 return leaves the object without an
     * instance. Most natives below share a name with a public wrapper and differ only by the
     * leading long handle.
     */
    protected native long create();
    /**
     * Called only from finalize, and only with a nonzero handle.
     */
    protected native void finalizer(long nativeInstance);

    protected native void resetParams(long nativeInstance);
    /**
     * Receives the inverted flag from setON.
     */
    protected native void setBypassMode(long nativeInstance, boolean shouldBypass);
    protected native void dumpParams(long nativeInstance);

    protected native void setBassTrebleON(long nativeInstance, boolean on);
    protected native void setBassTrebleParams(long nativeInstance, float bassGain, float trebbleGain);
    protected native void setBassTrebleExtraParams(long nativeInstance, float bassGain, float bassFreq, float trebbleGain, float trebbleFreq);

    protected native void setCompressorON(long nativeInstance, boolean on);
    protected native void setCompressorParams(long nativeInstance, float threshold, float ratio, float width,
                                                float release, float voiceLift, float headroom, float knee);

    protected native void setDelayON(long nativeInstance, boolean on);
    protected native void setDelayParams(long nativeInstance, float dryGain, float wetGain, float feedbackGain, float delayTime);

    protected native void setFIRON(long nativeInstance, boolean on);
    /**
     * Within this class, it is reached only with a non-empty array from setFIRParams.
     */
    protected native void setFIRImpulse(long nativeInstance, byte[] data);

    protected native void setGraphEQON(long nativeInstance, boolean on);
    /**
     * May receive null or an empty array, since setGraphEQGains does not check gains.
     */
    protected native void setGraphEQGains(long nativeInstance, float[] gains);

    protected native void setHeadphoneON(long nativeInstance, boolean on);
    /**
     * Within this class, it is reached only with a non-empty array from setHeadphoneParams.
     */
    protected native void setHeadphoneImpulse(long nativeInstance, byte[] data);

    protected native void setLimiterON(long nativeInstance, boolean on);
    protected native void setLimiterParams(long nativeInstance, float threshold,
            float release,
            float ceiling,
            float post_gain,
            boolean lookahead,
            float volume_compensate);

    protected native void setLoudnessON(long nativeInstance, boolean on);
    protected native void setLoudnessParams(long nativeInstance, float targetPlaybackLevelSPL, float fullScaleSPL);
    protected native void setLoudnessPlaybackRef(long nativeInstance, float playbackRef);

    protected native void setParametricEQON(long nativeInstance, boolean on);
    protected native void setParametricEQParams(long nativeInstance, float preGain);
    protected native void setParametricEQFilterParams(long nativeInstance, int filterIndex, int mode,
                                                        float centerFreq,
                                                        float magnitude,
                                                        float Q,
                                                        boolean antiClip);

    protected native void setPitchChangerON(long nativeInstance, boolean on);
    /**
     * Takes a double intensity, while the rotate-3D native takes a float.
     */
    protected native void setPitchChangerParams(long nativeInstance, double mIntensity);

    protected native void setPostCompressorON(long nativeInstance, boolean on);
    protected native void setPostCompressorParams(long nativeInstance, float threshold, float ratio, float width,
                                                    float release, float voiceLift, float headroom, float knee);

    protected native void setReverbERParams(long nativeInstance, boolean reverseE, int reverbEChoice,
                                                float widenE,
                                                float balanceE);
    /**
     * tcCurveMode and tcInsertMode are adjacent ints whose named values overlap.
     */
    protected native void setReverbFilterParams(long nativeInstance, int filterIndex, int tcCurveMode, int tcInsertMode,
                                                    float frequency,
                                                    float gain,
                                                    float Q);
    protected native void setReverbInputLevelParams(long nativeInstance, float levelLeft, float levelRight);
    protected native void setReverbLevelParams(long nativeInstance, float earlyReflectionLevelLeft,
                                                float earlyReflectionLevelRight,
                                                float reverbLevelLeft,
                                                float reverbLevelRight);
    protected native void setReverbON(long nativeInstance, boolean on);
    protected native void setReverbOutputLevelParams(long nativeInstance, float gain,
                                                        float speakerbalance,
                                                        float headphonebalance);
    protected native void setReverbParams(long nativeInstance, float width,
                                            float pan,
                                            float microwidth,
                                            float microdiffuse,
                                            float distance,
                                            int reverbChoice,
                                            float tankDiffuse,
                                            float cutoffFRQ);
    protected native void setReverbTCEnable(long nativeInstance, boolean on);

    protected native void setRotate3DON(long nativeInstance, boolean on);
    protected native void setRotate3DParams(long nativeInstance, float mIntensity);

    protected native void setRobotizationON(long nativeInstance, boolean on);
    protected native void setRobotizationParams(long nativeInstance, int type);

    protected native void setVibratoON(long nativeInstance, boolean on);
    protected native void setVibratoParams(long nativeInstance, double depth, double frequency);
    protected native void setTremoloON(long nativeInstance, boolean on);
    protected native void setTremoloParams(long nativeInstance, double depth, double frequency);

    protected native void setStereoEnhancerON(long nativeInstance, boolean on);
    protected native void setStereoEnhancerParams(long nativeInstance, float width, float wide, boolean comp, int ambience);

    protected native void setSpatialAudioON(long nativeInstance, boolean on);
    /**
     * Parameter order here must match the public wrapper exactly, because the wrapper forwards
     * positionally.
     */
    protected native void setSpatialAudioParams(long nativeInstance, float azimuth, float elevation, float distance, float mix, float roomScale, float reverb, float damping, float brightness, float lowCutoff, float highCutoff, float envelopmentWidth, float hrtfNearField, boolean headTrackingEnabled);
}
