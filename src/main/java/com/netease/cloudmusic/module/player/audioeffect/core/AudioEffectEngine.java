/*
 * Singleton wrapper over the native effect processor that turns parsed effect packages into
 * parameter calls on the AudioEffects base class. Loading the class first loads the native library
 * and then builds the one shared INSTANCE. Each apply method first checks that the native instance
 * handle is non-zero and calls resetParams. It then sets only what its package carries, so
 * applying one package replaces whatever an earlier one set. The player passed to setPlayer is
 * held weakly and is used only at finalization.
 */
package com.netease.cloudmusic.module.player.audioeffect.core;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.media.audiofx.effects.AudioEffects;
import com.netease.cloudmusic.module.player.audioeffect.core.meta.AudioEffectBinaryPackage;
import com.netease.cloudmusic.module.player.audioeffect.core.meta.AudioEffectJsonPackage;
import com.netease.cloudmusic.module.player.engine.IAudioPlayer;
import com.netease.nis.bugrpt.user.ReLinker;

import java.lang.ref.WeakReference;
import java.util.List;

public class AudioEffectEngine extends AudioEffects {
    /**
     * Weak so the engine does not keep the player reachable; it is read only in finalize.
     */
    private WeakReference<IAudioPlayer> playerRef;

    static {
        // Static initializers run in textual order, so the native library is loaded before the
        // INSTANCE field below constructs the first engine.
        ReLinker.loadLibrary(ApplicationWrapper.getInstance(), "neaudioeffects");
    }

    public static final AudioEffectEngine INSTANCE = new AudioEffectEngine();

    public void setPlayer(WeakReference<IAudioPlayer> player) {
        playerRef = player;
    }

    /**
     * After the reset, FIR data is set and FIR is switched on only when the package holds at least
     * one byte; an empty array leaves the engine in its reset state with FIR off.
     */
    public void applyFirPackage(AudioEffectBinaryPackage aebp) {
        // With a zero native handle the method returns before resetParams, so the earlier settings
        // stay untouched.
        if(getNativeInstance()==0){
            return;
        }

        resetParams();
        if (aebp.getData().length > 0) {
            setFIRParams(aebp.getData());
            setFIRON(true);
        }
    }

    /**
     * Same flow as applyFirPackage, but the bytes go to the headphone stage and switch it on.
     */
    public void applyHeadphonePackage(AudioEffectBinaryPackage aebp) {
        if(getNativeInstance()==0){
            return;
        }

        resetParams();
        if (aebp.getData().length > 0) {
            setHeadphoneParams(aebp.getData());
            setHeadphoneON(true);
        }
    }

    /**
     * Resets every effect, then handles the JSON sections in a fixed order: EQ, bass/treble,
     * stereo enhancer, reverb, 3D rotate and spatial audio. For each section that is present, its
     * parameters are set only when it is on, and its on flag is then written either way. A missing
     * section keeps its reset state, except spatial audio, which is switched off explicitly.
     */
    public void applyJsonPackage(AudioEffectJsonPackage aejp) {
        if(getNativeInstance()==0){
            return;
        }

        resetParams();
        boolean is_on;

        AudioEffectJsonPackage.Eq eq = aejp.getEq();
        if (eq != null) {
            is_on = eq.isOn();
            if (is_on) {
                // The graphic EQ takes exactly ten gains: only the first ten list entries are
                // copied, and the list must hold at least ten or get throws.
                float[] eqs = new float[10];
                List<Float> equalizer = eq.getEqs();
                for (int i = 0; i < 10; i++) {
                    eqs[i] = equalizer.get(i);
                }
                setGraphEQGains(eqs);
            }
            setGraphEQON(is_on);
        }


        AudioEffectJsonPackage.Bt bt = aejp.getBt();
        if (bt != null) {
            is_on = bt.isOn();
            if (is_on) {
                setBassTrebleParams(bt.getBass(),
                        bt.getTreble());
            }
            setBassTrebleON(is_on);
        }

        AudioEffectJsonPackage.Se se = aejp.getSe();
        if (se != null) {
            is_on = se.isOn();
            if (is_on) {
                setStereoEnhancerParams(se.getPresence(),
                        se.getStereoizer(),
                        se.isSshaper(),
                        se.getAmbience());
            }
            setStereoEnhancerON(is_on);
        }

        AudioEffectJsonPackage.Reverb rvb = aejp.getRvb();
        if (rvb != null) {
            is_on = rvb.isOn();
            if (is_on) {
                // Early reflections are sent either with their pattern, room size and delay, or as
                // disabled with all three zeroed.
                AudioEffectJsonPackage.Reverb.Er er = rvb.getEr();
                if (er != null) {
                    if (er.isOn()) {
                        setReverbERParams(true, er.getPattern(),
                                er.getRsize(), er.getSdelay());
                    } else {
                        setReverbERParams(false, 0, 0, 0);
                    }
                }

                AudioEffectJsonPackage.Reverb.Rvb rvb1 = rvb.getRvb();
                if (rvb1 != null) {
                    setReverbParams(rvb1.getPdelay(),
                            rvb1.getDtime(),
                            rvb1.getHfdamping(),
                            rvb1.getDensity(),
                            rvb1.getRshape(),
                            rvb1.getQ(),
                            rvb1.getDiffusion(),
                            rvb1.getSwidth());
                }

                AudioEffectJsonPackage.Reverb.Tc tc = rvb.getTc();
                if (tc != null) {
                    boolean tc_on = tc.isOn();
                    if (tc_on) {
                        // Each non-null filter entry is applied in list order, and null entries
                        // are skipped; the tone-control switch is written after all of them.
                        for (AudioEffectJsonPackage.Reverb.Tc.TcInner inner : tc.getF()) {
                            if (inner != null) {
                                setReverbFilterParams(inner.getBand(), inner.getInsert(),
                                        inner.getCurve(),
                                        inner.getGain(),
                                        inner.getFreq(),
                                        inner.getQ());
                            }
                        }
                    }
                    setReverbTCEnable(tc_on);
                }

                AudioEffectJsonPackage.Reverb.Il il = rvb.getIl();
                if (il != null) {
                    setReverbInputLevelParams(il.getCenter(),
                            il.getLfe());
                }


                AudioEffectJsonPackage.Reverb.Rl rl = rvb.getRl();
                if (rl != null) {
                    setReverbLevelParams(rl.getFront(),
                            rl.getRear(),
                            rl.getCenter(),
                            rl.getLfe());
                }


                AudioEffectJsonPackage.Reverb.Ol ol = rvb.getOl();
                if (ol != null) {
                    setReverbOutputLevelParams(ol.getDry(),
                            ol.getEr(),
                            ol.getRvb());
                }
            }
            // When reverb is off, none of its sub-stages are touched after the reset and only this
            // master switch is written.
            setReverbON(is_on);
        }

        AudioEffectJsonPackage.Rotate rotate = aejp.getRotate();
        if (rotate != null) {
            is_on = rotate.isOn();
            if (is_on) {
                setRotate3DParams(rotate.getVelocity());
            }
            setRotate3DON(is_on);
        }

        AudioEffectJsonPackage.Spatial spatial = aejp.getSpatial();
        if (spatial != null) {
            is_on = spatial.isOn();
            if (is_on) {
                setSpatialAudioParams(spatial.getGlobal(),
                        spatial.getFl(),
                        spatial.getFr(),
                        spatial.getC(),
                        spatial.getSl(),
                        spatial.getSr(),
                        spatial.getRl(),
                        spatial.getRr(),
                        spatial.getLfe(),
                        spatial.getWidth(),
                        spatial.getDelay(),
                        spatial.getCutoff(),
                        spatial.isEnhance());
            }
            setSpatialAudioON(is_on);
        } else {
            setSpatialAudioON(false);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Hands the player a zero effect handle before the base class finalizer runs; a cleared
        // weak reference skips this.
        IAudioPlayer player = playerRef.get();
        if (player != null) {
            player.setAudioEffect(0L);
        }
        super.finalize();
    }
}
