// Stand-in for the partner TV ORM (not served): a SELECT over one entity table, its WHERE values as parameters.
package com.ju.lib.datalayer.database.asist;

public class QueryBuilder<T> {
    private final Class<T> type;
    private final WhereBuilder where;
    private String limit;

    private QueryBuilder(Class<T> type) {
        this.type = type;
        this.where = new WhereBuilder(type);
    }

    public static <T> QueryBuilder<T> create(Class<T> type) {
        return new QueryBuilder<>(type);
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.equalTo(column, value);
        return this;
    }

    public QueryBuilder<T> and() {
        where.and();
        return this;
    }

    public QueryBuilder<T> limit(int start, int count) {
        limit = start + "," + count;
        return this;
    }

    public Class<T> getQueryClass() {
        return type;
    }

    /** SELECT * (or COUNT(*)) FROM table [WHERE …] [LIMIT …]. */
    public String createStatement(String table, boolean count) {
        StringBuilder sql = new StringBuilder("SELECT ").append(count ? "COUNT(*)" : "*").append(" FROM ").append(table);
        String clause = where.createWhereString();
        if (clause != null) {
            sql.append(" WHERE ").append(clause);
        }
        if (limit != null && !count) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    public String[] getWhereArgs() {
        return where.getWhereArgs();
    }
}
