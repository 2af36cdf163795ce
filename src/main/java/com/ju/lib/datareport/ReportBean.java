/*
 * A row of the report table: one event with its app key, type code, event code, JSON data string
 * and time, mapped column by column through the datalayer annotations. The five-argument
 * constructor fills every column but id, and the no-argument constructor leaves all fields at
 * their defaults.
 */
package com.ju.lib.datareport;

import com.ju.lib.datalayer.database.annotation.Column;
import com.ju.lib.datalayer.database.annotation.NotNull;
import com.ju.lib.datalayer.database.annotation.PrimaryKey;
import com.ju.lib.datalayer.database.annotation.Table;
import com.ju.lib.datalayer.database.enums.AssignType;

@Table("report")
class ReportBean {
    @Column("app_key")
    @NotNull
    private String appKey;
    @Column("data")
    @NotNull
    private String data;
    @Column("event_code")
    @NotNull
    private String eventCode;
    @Column("id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    @Column("time")
    @NotNull
    private long time;
    @Column("type")
    @NotNull
    private int type;

    public static class Columns {
    }

    public ReportBean() {
    }

    /**
     * Arguments come in the order app key, type, event code, data, time, which differs from the
     * field order.
     */
    public ReportBean(String str, int i, String str2, String str3, long j) {
        this.appKey = str;
        this.type = i;
        this.eventCode = str2;
        this.data = str3;
        this.time = j;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getData() {
        return this.data;
    }

    public String getEventCode() {
        return this.eventCode;
    }

    public long getId() {
        return this.id;
    }

    public long getTime() {
        return this.time;
    }

    public int getType() {
        return this.type;
    }

    public void setData(String str) {
        this.data = str;
    }

    @Override
    public String toString() {
        return "ReportBean: id = " + this.id + ", app_key = " + this.appKey + ", type = " + this.type + ", event_code = " + this.eventCode + ", time = " + this.time + ", data = " + this.data;
    }
}
