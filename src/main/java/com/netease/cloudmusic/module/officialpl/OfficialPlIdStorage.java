/*
 * A lazily created singleton over the official_pl_id_storage_file preferences. It stores a string
 * set of ids and an update time taken from an OfficialPlIds value, and reads that time back.
 */
package com.netease.cloudmusic.module.officialpl;

import android.content.SharedPreferences;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

public class OfficialPlIdStorage {
    private SharedPreferences preferences;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static OfficialPlIdStorage mInstance;

    private OfficialPlIdStorage(){
        preferences = CommonPreferenceUtils.getPreferences("official_pl_id_storage_file", false);
    }

    public static OfficialPlIdStorage getInstance() {
        if (mInstance == null) {
            synchronized (OfficialPlIdStorage.class) {
                if (mInstance == null) {
                    mInstance = new OfficialPlIdStorage();
                }
            }
        }
        return mInstance;
    }

    /**
     * Does nothing when ids or its id list is null; otherwise both values go into one apply(),
     * which stores them asynchronously.
     */
    public void saveIds(OfficialPlIds ids){
        if (ids != null && ids.getIds() != null){
            preferences.edit().putStringSet("OFFICIAL_IDS", ids.getIdStrs()).putLong("OFFICIAL_IDS_ADDALL_TIME", ids.getUpdateTime()).apply();
        }
    }

    /**
     * Returns 0 when saveIds has never stored a time.
     */
    public long getAddAllTime(){
        return preferences.getLong("OFFICIAL_IDS_ADDALL_TIME", 0);
    }
}
