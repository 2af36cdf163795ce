/*
 * Keeps queued report rows and fetched strategy rows in one ORM-backed SQLite file named
 * "report.db", shared by the whole process through getInstance. Callers count, page, query or
 * delete report rows filtered by the "type" and "app_key" columns, and read or save strategy rows
 * by app key. Every method hands its work straight to the one orm object, so all reporters read
 * and write the same tables.
 */
package com.ju.lib.datareport;

import android.content.Context;

import com.ju.lib.datalayer.database.JuOrm;
import com.ju.lib.datalayer.database.asist.QueryBuilder;
import com.ju.lib.datalayer.database.asist.WhereBuilder;
import com.ju.lib.datalayer.database.config.DatabaseConfig;
import com.ju.lib.utils.log.HintManager;

import java.util.Collection;
import java.util.List;

/**
 * 数据库操作管理类
 */
class ReportDatabase {
    private static final String logTag = ReportDatabase.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call; the Context passed on later calls is ignored.
     */
    private static ReportDatabase instance;

    private JuOrm orm;

    /**
     * The schema version is fixed at 1 and debug output is off; the ORM is built once for each
     * instance.
     */
    private ReportDatabase(Context ctx) {
        DatabaseConfig config = new DatabaseConfig(ctx, "report.db");
        config.debugMode = false;
        config.dbVersion = 1;
        orm = JuOrm.newInstance(config);
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two ORM instances over the
     * same file.
     */
    public static synchronized ReportDatabase getInstance(final Context ctx) {
        if (instance == null) {
            instance = new ReportDatabase(ctx);
        }
        return instance;
    }

    /**
     * 保存上报数据
     */
    public long insertReport(ReportBean bean) {
        // Returns the result of orm.save unchanged; ReportExecutor treats a value above 0 as a
        // successful insert.
        return orm.save(bean);
    }

    /**
     * 返回type的数据量
     */
    public long countByType(int type) {
        QueryBuilder builder = QueryBuilder.create(ReportBean.class).whereEquals("type", type);
        return orm.queryCount(builder);
    }


    /**
     * 返回type,key的数据量
     */
    public long countByTypeAndKey2(String key, int type){
        // Uses the same filter as queryByTypeAndKey but only counts the rows; ReportExecutor uses
        // it to refresh a type's in-memory count.
        QueryBuilder builder = QueryBuilder.create(ReportBean.class).whereEquals("type", type).and().whereEquals("app_key", key);
        return orm.queryCount(builder);
    }

    /**
     * 查询分页数据
     */
    public List<ReportBean> queryPage(String key ,int type ,int bufferSize){
        // Offset 0 with a limit of bufferSize returns at most bufferSize rows for this key and
        // type. For example, bufferSize 10 with 25 matching rows returns 10 of them.
        QueryBuilder builder = QueryBuilder.create(ReportBean.class).whereEquals("type", type).and().whereEquals("app_key", key).limit(0,bufferSize);
        return orm.query(builder);
    }

    /**
     * 返回type的队列信息
     */
    public List<ReportBean> queryByType(int type) {
        QueryBuilder builder = QueryBuilder.create(ReportBean.class).whereEquals("type", type);
        return orm.query(builder);
    }

    /**
     * 返回type,key的队列信息
     */
    public List<ReportBean> queryByTypeAndKey(String key, int type) {
        QueryBuilder builder = QueryBuilder.create(ReportBean.class).whereEquals("type", type).and().whereEquals("app_key", key);
        return orm.query(builder);
    }

    /**
     * 删除type,key对应的数据，返回删除的数量
     */
    public int countByTypeAndKey(String key, int type) {
        // Despite its name, this method removes every report row that matches both type and
        // app_key and returns how many rows were removed.
        HintManager.debug(logTag, "filter: key = " + key + ", type = " + type); // DEBUG
        WhereBuilder builder = WhereBuilder.create(ReportBean.class).equalTo("type", type).and().equalTo("app_key", key);
        return orm.delete(builder);
    }

    /**
     * 按照策略数据删除数据库数据
     */
    public int deleteByEventCodes(String key, Collection<String> eventCodes) {
        HintManager.debug(logTag, "filter: APP_KEY=:", key, ", eventCodes = ", eventCodes); // DEBUG
        // An empty code set would give an empty NOT IN list, so this branch removes every row of
        // the key instead.
        if (eventCodes.size() == 0) {
            // 事件码队列为空，直接删除该key的所有记录。
            WhereBuilder builder = WhereBuilder.create(ReportBean.class).equalTo("app_key", key);
            return orm.delete(builder);
        }
        // Keeps only rows whose event_code is in eventCodes. For example, codes {"a","b"} delete
        // every row of this key whose code is neither "a" nor "b".
        WhereBuilder builder = WhereBuilder.create(ReportBean.class).equalTo("app_key", key).and().notIn("event_code",
                eventCodes.toArray());
        return orm.delete(builder);
    }

    /**
     * 查询策略信息
     */
    public StrategyBean loadStrategy(String appKey) {
        QueryBuilder builder = QueryBuilder.create(StrategyBean.class).whereEquals("app_key", appKey);
        List<StrategyBean> result = orm.query(builder);
        // A null or empty result gives null; if several strategy rows share the key, only the
        // first one returned is used.
        if (result != null && !result.isEmpty()) {
            HintManager.debug(logTag, "Strategy size is " + result.size()); // DEBUG
            return result.get(0); // JM_TIP: 当前暂时只取一个策略信息。
        }
        HintManager.debug(logTag, "NO Strategy! "); // DEBUG
        return null;
    }

    public long insertStrategy(StrategyBean bean) {
        return orm.save(bean);
    }

    /**
     * Returns the number of rows removed; ReportExecutor reads 0 as a failed delete.
     */
    public int deleteReports(Collection<ReportBean> reportList) {
        return orm.deleteAll(reportList);
    }
}
