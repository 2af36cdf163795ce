/*
 * Reserved key names, kept in insertion order; as an interface field it is public, static and
 * final, but the set itself can still be changed.
 */
package com.netease.cloudmusic.impress.cell;

import java.util.HashSet;
import java.util.LinkedHashSet;

public interface ImpressKeys {
    HashSet<String> reservedKeys = new LinkedHashSet<String>() {
        private static final long serialVersionUID = -4380854243366615123L;

        {
            add("_page");
            add("_subpage");
            add("_module");
            add("_module_position");
            add("_id");
            add("_global_position");
            add("_module_inner_position");
        }
    };
}
