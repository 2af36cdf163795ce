/*
 * A Serializable holder for a list of entries, each pairing a business id string with a list of
 * strings. It has only plain getters and setters with no checks, so every field is null until set.
 */
package com.netease.cloudmusic.utils.mobsecurity;

import java.io.Serializable;
import java.util.List;

/**
 * The web pages that need an anti-spam token ("yidun#paths" custom config): per business id, the
 * URLs it covers.
 */
public class H5AntiSpamEntity implements Serializable {
    private List<WhiteListEntity> whiteList;

    public List<WhiteListEntity> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<WhiteListEntity> whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * Also Serializable, so a whole holder with its entries can be written through
     * ObjectOutputStream.
     */
    public static class WhiteListEntity implements Serializable {
        private String businessId;
        private List<String> list;

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}
