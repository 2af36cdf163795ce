/*
 * Database row for the "strategy" table, with one row per app key; REPLACE on conflict makes a
 * later insert overwrite the earlier one. content holds the plain strategy XML after decryption
 * and decompression, and policy holds its sequence number, which is sent back as policySeq on the
 * next request.
 */
package com.ju.lib.datareport;

import com.ju.lib.datalayer.database.annotation.Column;
import com.ju.lib.datalayer.database.annotation.Conflict;
import com.ju.lib.datalayer.database.annotation.NotNull;
import com.ju.lib.datalayer.database.annotation.PrimaryKey;
import com.ju.lib.datalayer.database.annotation.Table;
import com.ju.lib.datalayer.database.enums.AssignType;

@Table("strategy")
class StrategyBean {
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("app_key")
    @Conflict(com.ju.lib.datalayer.database.enums.Strategy.REPLACE)
    private String appKey;
    @Column("content")
    @NotNull
    private byte[] content;
    @NotNull
    @Column("policy")
    private long policy;

    public StrategyBean() {
    }

    public byte[] getContent() {
        return content;
    }

    public long getPolicy() {
        return policy;
    }

    @Override
    public String toString() {
        return "StrategyBean: " + appKey + ", " + policy;
    }

    public static class Columns {
    }

    public StrategyBean(String appKey, byte[] content, long policySeq) {
        this.appKey = appKey;
        this.content = content;
        this.policy = policySeq;
    }
}
