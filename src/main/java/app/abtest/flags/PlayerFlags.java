/*
 * Lists player flag strings for the implemented interface. getFlags returns twenty-eight keys with
 * mixed naming. getSubFlags returns a shorter list taken only from the six keys that carry the
 * "FH-" prefix, with that prefix stripped and their relative order kept. Keys without the prefix
 * have no sub-flag entry.
 */
package app.abtest.flags;

import com.netease.cloudmusic.abtest2.OrderItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PlayerFlags implements OrderItemClickListener {
    @Override
    public List<String> getFlags() {
        // A fresh list is built on every call, so callers may change it without affecting later
        // results.
        List<String> flags = new ArrayList<>();
        flags.add("FH-AIDJCrossPlay");
        flags.add("aos-ncm-player-datasource");
        flags.add("aos-tv-player-new");
        flags.add("aos-play-fail-opt");
        flags.add("reset-audio-player-0406");
        flags.add("aos-pCDN-preFetch0223");
        flags.add("aos-p2pCDN-0112");
        flags.add("honor-network-predict");
        flags.add("android-phone-call-state");
        flags.add("apm-player-audio-skip");
        flags.add("apm-player-audio-interrupt");
        flags.add("apm-player-audio-pending");
        flags.add("apm-player-audio-error");
        flags.add("apm-player-audio-play-end");
        flags.add("apm-player-audio-startup");
        flags.add("android-player-update-disc-async");
        flags.add("android-player-lib-flac");
        flags.add("switchNetworkTypeHolder0217");
        flags.add("tv-cache-strategy");
        flags.add("keep-device-awake2");
        flags.add("datasource-abortread-by-client");
        flags.add("wakelock-norelease-whennext");
        flags.add("FH-BgPlayProtectA");
        flags.add("player-network-status");
        flags.add("FH-player-cache-update-A");
        flags.add("FH-player-gapless-fix-A");
        flags.add("FH-LoudnessA");
        flags.add("FH-playlag-and");

        return flags;
    }

    @Override
    public List<String> getSubFlags() {
        // There are only six entries here. "FH-AIDJCrossPlay", the first key of getFlags, becomes
        // "AIDJCrossPlay", while "aos-ncm-player-datasource" has no prefix and is skipped. A new
        // "FH-" key added to getFlags needs its stripped form added here in matching order.
        List<String> flags = new ArrayList<>();
        flags.add("AIDJCrossPlay");
        flags.add("BgPlayProtectA");
        flags.add("player-cache-update-A");
        flags.add("player-gapless-fix-A");
        flags.add("LoudnessA");
        flags.add("playlag-and");

        return flags;
    }
}
