// Stand-in for the partner TV ORM (not served): one stored field, its column and its type code
// (1 text, 2 boolean, 3 double, 4 float, 5 long, 6 int, 7 short, 8 byte, 9 blob).
package com.ju.lib.datalayer.database.model;

import java.lang.reflect.Field;

public class Property {
    public final String column;
    public final Field field;
    public final int classType;

    public Property(String column, Field field, int classType) {
        this.column = column;
        this.field = field;
        this.classType = classType;
    }
}
