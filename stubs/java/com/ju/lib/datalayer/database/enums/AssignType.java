// Stand-in for the partner TV ORM (not served): who assigns a key, the caller or SQLite.
package com.ju.lib.datalayer.database.enums;

public enum AssignType {
    BY_MYSELF, AUTO_INCREMENT
}
