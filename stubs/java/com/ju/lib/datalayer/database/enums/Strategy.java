// Stand-in for the partner TV ORM (not served): SQLite's conflict clauses.
package com.ju.lib.datalayer.database.enums;

public enum Strategy {
    ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
}
