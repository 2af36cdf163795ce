/*
 * Opens the DNS_CACHE SQLite database at schema version 1002 and gives its writable connection to
 * both table managers. onCreate builds both tables. Moving to a higher version drops and recreates
 * them, so all stored rows are lost. initDatabase must run before DnsServerManager can read or
 * write.
 */
package dns.cache2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dns.cache.dao.DnsCacheItemManager;
import dns.cache.dao.DnsServerManager;
import net.calnovan.HttpDnsIpc;

public class DnsCacheOpenHelper extends SQLiteOpenHelper {
    public DnsCacheOpenHelper(Context context) {
        // Raising this version makes the open call onUpgrade, which rebuilds both tables.
        super(context, "DNS_CACHE", null, 1002);
    }

    public void initDatabase() {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            DnsCacheItemManager.getInstance().setDatabase(writableDatabase);
            DnsServerManager.getInstance().setDatabase(writableDatabase);
        } catch (Throwable e) {
            HttpDnsIpc.logger.errorWithCause("[DNSCacheOpenHelper]init, error: ", e);
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        DnsCacheItemManager.getInstance().createTable(db);
        DnsServerManager.getInstance().createTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (newVersion > oldVersion) {
            // Dropping before creating throws away cached rows instead of migrating them.
            DnsCacheItemManager.getInstance().dropTable(db);
            DnsServerManager.getInstance().dropTable(db);
            DnsCacheItemManager.getInstance().createTable(db);
            DnsServerManager.getInstance().createTable(db);
        }
    }
}
