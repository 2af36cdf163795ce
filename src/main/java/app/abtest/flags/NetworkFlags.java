/*
 * Supplies two parallel lists of network flag strings through the implemented interface. getFlags
 * returns fourteen keys, each starting with "FH-". getSubFlags returns the same fourteen with that
 * prefix removed and in the same order, so index i in one list pairs with index i in the other.
 */
package app.abtest.flags;

import com.netease.cloudmusic.abtest2.OrderItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NetworkFlags implements OrderItemClickListener {

    @Override
    public List<String> getFlags() {
        // Each call builds a new list, so a caller that changes the result does not alter what
        // later calls return.
        List<String> flags = new ArrayList<>();
        flags.add("FH-aosHttpDNSRefreshExpiring");
        flags.add("FH-androidHostDSA");
        flags.add("FH-androidV6ClientIP");
        flags.add("FH-APIHostFallback");
        flags.add("FH-IPv6First");
        flags.add("FH-lookDomain");
        flags.add("FH-3operators");
        flags.add("FH-aosvideocdn");
        flags.add("FH-musiccdn435");
        flags.add("FH-piccdn435");
        flags.add("FH-androidbi");
        flags.add("FH-androidnapm");
        flags.add("FH-musicapi435");
        flags.add("FH-newhttpdns540");

        return flags;
    }

    @Override
    public List<String> getSubFlags() {
        // Keep this aligned with getFlags. Adding or reordering an entry in only one list breaks
        // the index pairing; for example, "FH-IPv6First" at index 4 pairs with "IPv6First" at
        // index 4.
        List<String> flags = new ArrayList<>();
        flags.add("aosHttpDNSRefreshExpiring");
        flags.add("androidHostDSA");
        flags.add("androidV6ClientIP");
        flags.add("APIHostFallback");
        flags.add("IPv6First");
        flags.add("lookDomain");
        flags.add("3operators");
        flags.add("aosvideocdn");
        flags.add("musiccdn435");
        flags.add("piccdn435");
        flags.add("androidbi");
        flags.add("androidnapm");
        flags.add("musicapi435");
        flags.add("newhttpdns540");

        return flags;
    }
}
