/*
 * Extends PermissionInfo with one private xmlData string that has no accessors here; toString
 * prints only that field.
 */
package com.ju.component.rights.gamesdk.entity;

import com.hisense.hitv.hicloud.bean.base.PermissionInfo;

public class ChcaDataReply extends PermissionInfo {
    private static final long serialVersionUID = -5343811959625455446L;
    private String xmlData;

    @Override
    public String toString() {
        return "ChcaDataReply{" +
                "xmlData='" + xmlData + '\'' +
                '}';
    }
}
