// Stand-in for the partner TV ORM (not served): the key property and who assigns its values.
package com.ju.lib.datalayer.database.model;

import com.ju.lib.datalayer.database.enums.AssignType;

import java.lang.reflect.Field;

public class PrimaryKey extends Property {
    public final AssignType assign;

    public PrimaryKey(String column, Field field, int classType, AssignType assign) {
        super(column, field, classType);
        this.assign = assign;
    }

    public boolean isAssignedBySystem() {
        return assign == AssignType.AUTO_INCREMENT;
    }

    public boolean isAssignedByMyself() {
        return assign == AssignType.BY_MYSELF;
    }
}
