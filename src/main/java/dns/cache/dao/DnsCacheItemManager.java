/*
 * Keeps one shared instance that creates and drops the dns_cache_item table in a database the
 * caller passes in. Both methods return at once on a null database, and any SQL failure is logged
 * instead of thrown, so schema setup goes on.
 */
package dns.cache.dao;

import android.database.sqlite.SQLiteDatabase;

import net.calnovan.HttpDnsIpc;

@Deprecated
public class DnsCacheItemManager {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static DnsCacheItemManager instance = new DnsCacheItemManager();

    private DnsCacheItemManager() {

    }

    public static DnsCacheItemManager getInstance() {
        return instance;
    }


    private SQLiteDatabase database;


    public void createTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info("[DNSCacheItemManager]createTable: dns_cache_item");
        }
        try {
            // A second row with the same config_id, host and network_type breaks the UNIQUE
            // constraint.
            String sql = "CREATE TABLE IF NOT EXISTS `dns_cache_item` (`config_id` text,`host` varchar(20),`network_type` varchar(20),`content_json` text,`created_at` long, UNIQUE(config_id, host, network_type) " + ");";
            db.execSQL(sql);
        } catch (Throwable e) {
            HttpDnsIpc.logger.errorWithCause("[DNSCacheItemManager]createTable, error: ", e);
        }
    }


    public void dropTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info("[DNSCacheItemManager]dropTable: dns_cache_item");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS dns_cache_item");
        } catch (Throwable e) {
            HttpDnsIpc.logger.errorWithCause("[DNSCacheItemManager]dropTable, error: ", e);
        }
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }
}
