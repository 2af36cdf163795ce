/*
 * Presents one value as a read-only cursor with a single column named "value" and count rows, each
 * row holding that same value. getType maps the value's Kotlin type to a cursor field type, and
 * the typed getters return the value or a zero default. fillWindow combines the two, so the type
 * that getType picks decides which getter each row is written with.
 */
package com.netease.cloudmusic.datareport.provider

import android.database.AbstractCursor
import android.database.CursorWindow

class SingleValueCursor(private val count: Int, private val value: Any?) : AbstractCursor() {

    /**
     * Copies rows into the window from startPosition until the window has no more room or the rows
     * end. A startPosition outside 0 until count leaves the window untouched. Example: count 3 and
     * value 5L give rows 0 to 2, each holding the integer 5.
     */
    override fun fillWindow(startPosition: Int, window: CursorWindow) {
        if(startPosition < 0 || startPosition >= count) {
            return
        }
        // 缓存一下原来的位置
        val oldPos = position
        val columnCount = columnCount
        window.clear()
        window.startPosition = startPosition
        window.setNumColumns(columnCount)
        if(moveToPosition(startPosition)) {
            var row = startPosition
            rowLoop@ do {
                // allocRow fails when the window has no space left, and the rows already written
                // are kept.
                if(!window.allocRow()){
                    break
                }
                var columnNum = 0
                while (columnNum < columnCount) {
                    val field = getType(columnNum)
                    val success = when (field) {
                        FIELD_TYPE_NULL -> window.putNull(row, columnNum)
                        FIELD_TYPE_FLOAT -> window.putDouble(getDouble(columnNum), row, columnNum)
                        FIELD_TYPE_INTEGER -> window.putLong(getLong(columnNum), row, columnNum)
                        FIELD_TYPE_BLOB -> {
                            val value = getBlob(columnNum)
                            if(value != null) {
                                window.putBlob(value, row, columnNum)
                            } else {
                                window.putNull(row, columnNum)

                            }
                        }
                        else -> {
                            val value = getString(columnNum)
                            if(value != null) {
                                window.putString(value, row, columnNum)
                            } else {
                                window.putNull(row, columnNum)
                            }
                        }
                    }
                    if(!success) {
                        // 窗口写满时丢弃该行并停止填充
                        window.freeLastRow()
                        break@rowLoop
                    }
                    ++columnNum
                }
                ++row
            } while (moveToNext())
        }
        // The row walk moved this cursor, so the caller's earlier position is restored here,
        // including -1 from before any move.
        moveToPosition(oldPos)
    }

    override fun getCount(): Int {
        return count
    }

    override fun getColumnNames(): Array<out String> {
        return arrayOf("value")
    }

    /**
     * The getters all ignore the column index because there is only one column; a value that is
     * not a String reads as null.
     */
    override fun getString(column: Int): String? {
        return value as? String
    }

    override fun getShort(column: Int): Short {
        return value as? Short ?: 0
    }

    /**
     * Returns 0 unless the value is exactly an Int, so a Long value reads as 0 here, while getLong
     * widens an Int.
     */
    override fun getInt(column: Int): Int {
        return value as? Int ?: 0
    }

    override fun getLong(column: Int): Long {
        // getType reports both Int and Long as INTEGER, so fillWindow uses this getter for both;
        // widening the Int keeps that value intact.
        return if(value is Int) {
            value.toLong()
        } else {
            value as? Long  ?: 0L
        }
    }

    override fun getFloat(column: Int): Float {
        return value as? Float ?: 0F
    }

    override fun getDouble(column: Int): Double {
        // getType reports Float as FLOAT, which fillWindow writes with getDouble, so a Float is
        // widened here instead of reading as 0.0.
        return if(value is Float) {
            value.toDouble()
        } else {
            value as? Double ?: 0.0
        }
    }

    override fun isNull(column: Int): Boolean {
        return value == null
    }

    /**
     * Any value other than String, Int, Long, Float or Double, such as a Short or a Boolean, is
     * reported as FIELD_TYPE_NULL, so fillWindow writes it as null.
     */
    override fun getType(column: Int): Int {
        return when (value) {
            is String -> {
                FIELD_TYPE_STRING
            }
            is Int, is Long -> {
                FIELD_TYPE_INTEGER
            }
            is Float, is Double -> {
                FIELD_TYPE_FLOAT
            }
            else -> {
                FIELD_TYPE_NULL
            }
        }
    }
}
