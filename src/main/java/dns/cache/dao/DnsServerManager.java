/*
 * Stores DNS server records in the dns_server table, one per network type, through one shared
 * instance. setDatabase must run first, and every read or write method checks that the stored
 * database is set and open; if not, it returns false, null or nothing. createOrUpdate looks for an
 * existing row with isExist, then updates that row or inserts a new one. createTable and dropTable
 * take the database as an argument instead, so they also work during schema setup before
 * setDatabase. SQL errors are logged, not thrown.
 */
package dns.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.netease.httpdns.module.NetworkEnvironment;
import com.netease.httpdns.provider.dal.model.DNSServer;
import net.calnovan.HttpDnsIpc;

public class DnsServerManager {

    private static DnsServerManager instance = new DnsServerManager();

    private DnsServerManager() {

    }

    public static DnsServerManager getInstance() {
        return instance;
    }


    private SQLiteDatabase database;

    /**
     * True only when a database has been set and is still open.
     */
    private boolean isDatabaseOpen() {
        return this.database != null && this.database.isOpen();
    }

    /**
     * Maps the cursor's current row to a DNSServer. NetworkEnvironment.fromCode turns the two
     * integer environment columns back into values. All five dns_server columns must be in the
     * row, as SELECT * gives them.
     */
    private DNSServer readServer(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        DNSServer dnsServer = new DNSServer();
        dnsServer.setNetworkType(cursor.getString(cursor.getColumnIndex("network_type")));
        dnsServer.setContentJson(cursor.getString(cursor.getColumnIndex("content_json")));
        dnsServer.setIpEnvironment(NetworkEnvironment.fromCode(cursor.getInt(cursor.getColumnIndex("network_environment"))));
        dnsServer.setUseIpType(NetworkEnvironment.fromCode(cursor.getInt(cursor.getColumnIndex("use_environment"))));
        dnsServer.setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
        return dnsServer;
    }

    public void clearTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info("[DNSServerManager]clearTable: dns_server");
        }
        // Deletes every row but keeps the table and its schema.
        String sql = "DELETE FROM dns_server";
        try {
            this.database.execSQL(sql);
        } catch (Throwable e) {
            HttpDnsIpc.logger.errorWithCause("[DNSServerManager]clearTable, error: ", e);
        }
    }

    public void insertServer(DNSServer dnsServer) {
        if (!isDatabaseOpen()) {
            return;
        }
        if (dnsServer == null) {
            return;
        }
        try {
            // The values are positional, so they must follow the table's column order:
            // network_type, network_environment, use_environment, content_json, created_at. A
            // second row for the same network type breaks the UNIQUE constraint, and that error is
            // logged.
            this.database.execSQL("INSERT INTO dns_server VALUES(?, ?, ?, ?, ?)", new Object[]{
                    dnsServer.getNetworkType(),
                    dnsServer.getIpEnvironment().getCode(),
                    dnsServer.getUseIpType().getCode(),
                    dnsServer.getContentJson(),
                    dnsServer.getCreatedAt()
            });
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info("[DNSServerManager]create");
            }
        } catch (Throwable e) {
            HttpDnsIpc.logger.error("[DNSServerDatabaseManager]save error: " + e.getMessage());
        }
    }

    public void createOrUpdate(DNSServer dnsServer) {
        if (!isDatabaseOpen()) {
            return;
        }
        if (dnsServer == null) {
            return;
        }
        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info("[DNSServerManager]createOrUpdate");
        }
        // Checking before writing keeps one row per network type. If the lookup fails, isExist
        // returns false and the insert is tried.
        if (isExist(dnsServer.getNetworkType())) {
            updateServer(dnsServer);
        } else {
            insertServer(dnsServer);
        }
    }

    public void createTable(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info("[DNSServerManager]createTable: dns_server");
        }
        try {
            // UNIQUE(network_type) allows only one server record for each network type.
            String sql = "CREATE TABLE IF NOT EXISTS `dns_server` (`network_type` varchar(20)," +
                    "`network_environment` integer," +
                    "`use_environment` integer," +
                    "`content_json` text," +
                    "`created_at` long, UNIQUE(network_type) " + ");";
            database.execSQL(sql);
        } catch (Throwable e) {
            HttpDnsIpc.logger.errorWithCause("[DNSServerManager]createTable, error", e);
        }
    }


    public void dropTable(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info("[DNSServerManager]dropTable: dns_server");
        }
        try {
            database.execSQL("DROP TABLE IF EXISTS dns_server");
        } catch (Throwable e) {
            HttpDnsIpc.logger.errorWithCause("[DNSServerManager]dropTable, error: ", e);
        }
    }

    public boolean isExist(String networkType) {
        if (!isDatabaseOpen()) {
            return false;
        }
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM dns_server where network_type= ? ";
            cursor = this.database.rawQuery(sql, new String[]{networkType});
            // moveToFirst is true only when at least one row matched.
            result = cursor.moveToFirst();
        } catch (Throwable e) {
            HttpDnsIpc.logger.errorWithCause("[DNSServerManager]isExist, error: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Nullable
    public DNSServer queryServer(String networkType) {
        if (!isDatabaseOpen()) {
            return null;
        }
        DNSServer dnsServer = null;
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("SELECT * FROM dns_server WHERE network_type = ?",
                    new String[]{networkType});
            // The last matching row wins
            while (cursor.moveToNext()) {
                dnsServer = readServer(cursor);
            }
        } catch (Throwable th) {
            // On any error the method returns null, even if an earlier row was already read.
            dnsServer = null;
            HttpDnsIpc.logger.errorWithCause("[DNSServerDatabaseManager]queryAll, error: ", th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dnsServer;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void updateServer(DNSServer server) {
        if (!isDatabaseOpen()) {
            return;
        }
        if (server == null) {
            return;
        }
        try {
            // Only content_json and the two environment codes change; created_at keeps the value
            // from the insert.
            this.database.execSQL(
                    "UPDATE dns_server SET "
                            + "content_json = ? ,"
                            + "network_environment = ? ,"
                            + "use_environment = ? "
                            + " WHERE "
                            + "network_type = ?",
                    new Object[]{
                            server.getContentJson(),
                            server.getIpEnvironment().getCode(),
                            server.getUseIpType().getCode(),
                            server.getNetworkType()
                    });
        } catch (Throwable e) {
            HttpDnsIpc.logger.errorWithCause("[DNSServerDatabaseManager]save error: ", e);
        }
    }
}
