// Stand-in for the partner TV ORM (not served): a WHERE clause with its values as parameters.
package com.ju.lib.datalayer.database.asist;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    final Class<?> type;
    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    WhereBuilder(Class<?> type) {
        this.type = type;
    }

    public static WhereBuilder create(Class<?> type) {
        return new WhereBuilder(type);
    }

    public WhereBuilder equalTo(String column, Object value) {
        clause.append(column).append("=?");
        args.add(String.valueOf(value));
        return this;
    }

    public WhereBuilder and() {
        clause.append(" AND ");
        return this;
    }

    public WhereBuilder notIn(String column, Object[] values) {
        clause.append(column).append(" NOT IN (");
        for (int i = 0; i < values.length; i++) {
            clause.append(i == 0 ? "?" : ",?");
            args.add(String.valueOf(values[i]));
        }
        clause.append(')');
        return this;
    }

    public Class<?> getTableClass() {
        return type;
    }

    /** The clause without the WHERE keyword, or null when nothing was added. */
    public String createWhereString() {
        return clause.length() == 0 ? null : clause.toString();
    }

    public String[] getWhereArgs() {
        return args.toArray(new String[0]);
    }
}
