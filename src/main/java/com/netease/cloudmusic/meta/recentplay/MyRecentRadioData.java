/*
 * Holds a recently played radio: its name, DJ nickname, picture URL and date go to
 * MyRecentAbsData, and the radio id and alg string are kept here.
 */
package com.netease.cloudmusic.meta.recentplay;

import com.netease.cloudmusic.meta.Radio;

public class MyRecentRadioData extends MyRecentAbsData {
    private long radioId;
    private String alg;

    public MyRecentRadioData(String name, String djName, String picUrl, long radioId, long date, String alg) {
        super(name, djName, picUrl, date);
        this.radioId = radioId;
        this.alg = alg;
    }

    public static MyRecentRadioData create(Radio radio, long date) {
        // A radio with no DJ gets an empty description instead of failing on the nickname lookup.
        return new MyRecentRadioData(radio.getName(),
                radio.getDj() == null ? "" : radio.getDj().getNickname(),
                radio.getPicUrl(),
                radio.getRadioId(),
                date, radio.getAlg());
    }

    public String getAlg() {
        return alg;
    }

    public long getRadioId() {
        return radioId;
    }
}
