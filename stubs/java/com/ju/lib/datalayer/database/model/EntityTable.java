// Stand-in for the partner TV ORM (not served): an entity class's table, key and other columns.
package com.ju.lib.datalayer.database.model;

import java.util.List;

public class EntityTable {
    public final Class<?> claxx;
    public final String name;
    public final PrimaryKey key;
    /** Every stored property, the key among them. */
    public final List<Property> properties;
    /** The CREATE TABLE statement, made from the annotations. */
    public final String createSql;

    public EntityTable(Class<?> claxx, String name, PrimaryKey key, List<Property> properties, String createSql) {
        this.claxx = claxx;
        this.name = name;
        this.key = key;
        this.properties = properties;
        this.createSql = createSql;
    }
}
