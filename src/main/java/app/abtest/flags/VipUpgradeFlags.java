/*
 * Lists five VIP upgrade flag strings, four car variants from Upgrade4 down to Upgrade1 followed
 * by one TV key, and an empty sub-flag list; none of these keys carries the "FH-" prefix.
 */
package app.abtest.flags;

import com.netease.cloudmusic.abtest2.OrderItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class VipUpgradeFlags implements OrderItemClickListener {
    @Override
    public List<String> getFlags() {
        List<String> result = new ArrayList<>();
        result.add("CAR_VIP_Upgrade4");
        result.add("CAR_VIP_Upgrade3");
        result.add("CAR_VIP_Upgrade2");
        result.add("CAR_VIP_Upgrade1");
        result.add("TV_VIP_Upgrade");
        return result;
    }

    @Override
    public List<String> getSubFlags() {
        return new ArrayList<>();
    }
}
