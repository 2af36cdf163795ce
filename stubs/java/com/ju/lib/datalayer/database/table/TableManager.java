// Stand-in for the partner TV ORM (not served): reads an entity class's annotations into its table (once per class).
package com.ju.lib.datalayer.database.table;

import com.ju.lib.datalayer.database.annotation.Column;
import com.ju.lib.datalayer.database.annotation.Conflict;
import com.ju.lib.datalayer.database.annotation.NotNull;
import com.ju.lib.datalayer.database.annotation.Table;
import com.ju.lib.datalayer.database.enums.AssignType;
import com.ju.lib.datalayer.database.model.EntityTable;
import com.ju.lib.datalayer.database.model.PrimaryKey;
import com.ju.lib.datalayer.database.model.Property;
import com.ju.lib.datalayer.database.utils.FieldUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableManager {
    private static final Map<Class<?>, EntityTable> TABLES = new ConcurrentHashMap<>();

    private TableManager() {
    }

    public static EntityTable getTable(Object entity) {
        return getTable(entity.getClass());
    }

    public static EntityTable getTable(Class<?> claxx) {
        EntityTable table = TABLES.get(claxx);
        if (table == null) {
            table = build(claxx);
            TABLES.put(claxx, table);
        }
        return table;
    }

    private static EntityTable build(Class<?> claxx) {
        Table t = claxx.getAnnotation(Table.class);
        String name = t != null ? t.value() : claxx.getSimpleName();
        PrimaryKey key = null;
        List<Property> properties = new ArrayList<>();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (Field f : FieldUtils.getPersistentFields(claxx)) {
            Column c = f.getAnnotation(Column.class);
            if (c == null) {
                continue;
            }
            int type = typeCode(f.getType());
            com.ju.lib.datalayer.database.annotation.PrimaryKey pk =
                    f.getAnnotation(com.ju.lib.datalayer.database.annotation.PrimaryKey.class);
            Property p;
            if (pk != null) {
                key = new PrimaryKey(c.value(), f, type, pk.value());
                p = key;
            } else {
                p = new Property(c.value(), f, type);
            }
            properties.add(p);
            if (properties.size() > 1) {
                sql.append(", ");
            }
            sql.append(c.value()).append(' ').append(sqlType(type));
            if (pk != null) {
                sql.append(" PRIMARY KEY");
                if (pk.value() == AssignType.AUTO_INCREMENT) {
                    sql.append(" AUTOINCREMENT");
                }
            }
            if (f.getAnnotation(NotNull.class) != null) {
                sql.append(" NOT NULL");
            }
            Conflict conflict = f.getAnnotation(Conflict.class);
            if (conflict != null) {
                sql.append(" ON CONFLICT ").append(conflict.value().name());
            }
        }
        sql.append(')');
        return new EntityTable(claxx, name, key, properties, sql.toString());
    }

    private static int typeCode(Class<?> t) {
        if (t == boolean.class || t == Boolean.class) return 2;
        if (t == double.class || t == Double.class) return 3;
        if (t == float.class || t == Float.class) return 4;
        if (t == long.class || t == Long.class) return 5;
        if (t == int.class || t == Integer.class) return 6;
        if (t == short.class || t == Short.class) return 7;
        if (t == byte.class || t == Byte.class) return 8;
        if (t == byte[].class) return 9;
        return 1;
    }

    private static String sqlType(int code) {
        switch (code) {
            case 1:
                return "TEXT";
            case 3:
            case 4:
                return "REAL";
            case 9:
                return "BLOB";
            default:
                return "INTEGER";
        }
    }
}
