/*
 * Process-wide singleton that stores a cell-binding callback and a config set by init, and
 * forwards each dispatched impression to the callback's bindCell.
 */
package com.netease.cloudmusic.impress.view;

import android.view.View;

import com.netease.cloudmusic.impress.ImpressCellBinder;
import com.netease.cloudmusic.impress.cell.ImpressCell;

public class ImpressManager {

    private ImpressConfig config;
    private ImpressCellBinder callback;

    /**
     * Class initialization creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final ImpressManager INSTANCE = new ImpressManager();
    }

    public static ImpressManager getInstance() {
        return ImpressManager.InstanceHolder.INSTANCE;
    }

    public void init(ImpressCellBinder callback, ImpressConfig config) {
        this.callback = callback;
        this.config = config;
    }

    public void dispatchImpress(View view, ImpressCell cell) {
        // Impressions dispatched before init are dropped.
        if (callback != null) {
            callback.bindCell(view, cell);
        }
    }

    public ImpressConfig getConfig() {
        if (this.config == null) {
            // Before init, each call builds a new default config, which also re-runs
            // ImpressConfig's log-flag setup.
            return new ImpressConfig.Builder().build();
        }
        return this.config;
    }
}
