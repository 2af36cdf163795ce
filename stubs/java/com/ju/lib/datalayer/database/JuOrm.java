// Stand-in for the partner TV ORM (not served): stores annotated entities in Android's SQLite. Each entity's table
// is made on first use; save inserts or replaces a row and fills a system-assigned key; queries read rows back into
// new entities.
package com.ju.lib.datalayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ju.lib.datalayer.database.asist.QueryBuilder;
import com.ju.lib.datalayer.database.asist.SQLiteHelper;
import com.ju.lib.datalayer.database.asist.WhereBuilder;
import com.ju.lib.datalayer.database.config.DatabaseConfig;
import com.ju.lib.datalayer.database.model.EntityTable;
import com.ju.lib.datalayer.database.model.Property;
import com.ju.lib.datalayer.database.table.TableManager;
import com.ju.lib.datalayer.database.utils.ClassUtils;
import com.ju.lib.datalayer.database.utils.FieldUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class JuOrm {
    private final SQLiteHelper helper;
    private final Set<Class<?>> madeTables = new HashSet<>();

    private JuOrm(DatabaseConfig config) {
        helper = new SQLiteHelper(config.context, config.dbName, config.dbVersion, config.onUpdateListener);
    }

    public static JuOrm newInstance(DatabaseConfig config) {
        return new JuOrm(config);
    }

    /** Inserts the entity, replacing a row that has its key; returns the row id, or -1. */
    public synchronized long save(Object entity) {
        EntityTable table = table(entity.getClass());
        try {
            ContentValues values = new ContentValues();
            for (Property p : table.properties) {
                Object value = p == table.key ? FieldUtils.getAssignedKeyValue(table.key, entity)
                        : FieldUtils.getFieldValue(p.field, entity);
                if (value == null) {
                    continue;
                }
                put(values, p.column, value);
            }
            long id = helper.getWritableDatabase().insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_NONE);
            if (id != -1 && table.key != null) {
                FieldUtils.setNumber(entity, table.key, FieldUtils.getFieldValue(table.key.field, entity), id);
            }
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        EntityTable table = table(builder.getQueryClass());
        ArrayList<T> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery(builder.createStatement(table.name, false), builder.getWhereArgs())) {
            while (c.moveToNext()) {
                T entity = ClassUtils.createInstance(builder.getQueryClass());
                for (Property p : table.properties) {
                    int pos = c.getColumnIndex(p.column);
                    if (pos >= 0 && !c.isNull(pos)) {
                        FieldUtils.setFieldValue(p.field, entity, read(c, p, pos));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public synchronized long queryCount(QueryBuilder<?> builder) {
        EntityTable table = table(builder.getQueryClass());
        try (Cursor c = helper.getReadableDatabase().rawQuery(builder.createStatement(table.name, true), builder.getWhereArgs())) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public synchronized int delete(WhereBuilder where) {
        EntityTable table = table(where.getTableClass());
        return helper.getWritableDatabase().delete(table.name, where.createWhereString(), where.getWhereArgs());
    }

    /** Deletes the rows of these entities by their keys; returns how many went. */
    public synchronized int deleteAll(Collection<?> entities) {
        int deleted = 0;
        for (Object entity : entities) {
            EntityTable table = table(entity.getClass());
            Object key = FieldUtils.getPrimaryKeyValue(entity);
            deleted += helper.getWritableDatabase().delete(table.name, table.key.column + "=?", new String[]{String.valueOf(key)});
        }
        return deleted;
    }

    private EntityTable table(Class<?> claxx) {
        EntityTable table = TableManager.getTable(claxx);
        if (madeTables.add(claxx)) {
            helper.getWritableDatabase().execSQL(table.createSql);
        }
        return table;
    }

    private static Object read(Cursor c, Property p, int pos) {
        switch (p.classType) {
            case 2:
                return c.getInt(pos) != 0;
            case 3:
                return c.getDouble(pos);
            case 8:
                return (byte) c.getShort(pos);
            case 9:
                return c.getBlob(pos);
            default:
                return FieldUtils.readCursorValue(c, p, pos);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, value.toString());
        }
    }
}
