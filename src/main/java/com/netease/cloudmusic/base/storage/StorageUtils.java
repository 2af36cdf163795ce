/*
 * Reports the total size in bytes of the data partition, using StatFs.
 */
package com.netease.cloudmusic.base.storage;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {

	/**
	 * 获得数据分区的总容量。
	 * 
	 * @return 结果的单位是：字节（byte）
	 */
	public static long getTotalStorageSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// One factor is cast to long before multiplying, so block size times block count does not
		// overflow int on large partitions.
		return (stat.getBlockSize() * (long) stat.getBlockCount());
	}
}
