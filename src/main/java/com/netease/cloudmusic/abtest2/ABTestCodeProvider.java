/*
 * Keeps one set of providers for the whole process, filled through register or setProvider. On
 * request it merges the providers' names into a single list, and no provider can be removed.
 */
package com.netease.cloudmusic.abtest2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the experiment names that the modules register, for the AB test manager.
 */
public class ABTestCodeProvider {

    /**
     * A synchronized LinkedHashSet. Adding the same provider twice keeps one entry, and iteration
     * follows registration order but needs the set's lock, as both getters hold it.
     */
    private static final Set<OrderItemClickListener> PROVIDERS = Collections.synchronizedSet(new LinkedHashSet<>());

    public static void register(OrderItemClickListener... providers) {
        Collections.addAll(PROVIDERS, providers);
    }

    public static void setProvider(OrderItemClickListener provider) {
        PROVIDERS.add(provider);
    }

    /**
     * For example, providers with [a, b] and [b, c] give [a, b, c]: the first occurrence fixes a
     * name's place.
     */
    public static List<String> getCodes() {
        Set<String> codes = new LinkedHashSet<>();
        synchronized (PROVIDERS) {
            for (OrderItemClickListener provider : PROVIDERS) {
                codes.addAll(provider.getFlags());
            }
        }
        return new ArrayList<>(codes);
    }

    /**
     * Runs the same merge over getSubFlags. With no providers, both getters return an empty list.
     */
    public static List<String> getFhCodes() {
        Set<String> codes = new LinkedHashSet<>();
        synchronized (PROVIDERS) {
            for (OrderItemClickListener provider : PROVIDERS) {
                codes.addAll(provider.getSubFlags());
            }
        }
        return new ArrayList<>(codes);
    }
}
