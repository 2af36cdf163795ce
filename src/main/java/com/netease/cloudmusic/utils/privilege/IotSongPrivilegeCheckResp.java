package com.netease.cloudmusic.utils.privilege;

/**
 * One answer of the song privilege check: the message the device shows.
 */
public class IotSongPrivilegeCheckResp {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
