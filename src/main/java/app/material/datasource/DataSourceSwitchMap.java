/*
 * Lookup table indexed by DataSource.Status ordinal: SUCCESS maps to 1, ERROR maps to 2, and every
 * other status keeps the default of 0.
 */
package app.material.datasource;

import com.netease.aio.material.model.DataSource;

/**
 * DataSource.Status 到分支序号的映射。
 */
public final class DataSourceSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[DataSource.Status.values().length];

    static {
        $EnumSwitchMapping$0[DataSource.Status.SUCCESS.ordinal()] = 1;
        $EnumSwitchMapping$0[DataSource.Status.ERROR.ordinal()] = 2;
    }
}
