package com.netease.cloudmusic.iot.common

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Declared in the manifest, the provider is created after the Application's
 * attachBaseContext and before its onCreate, and puts its module's services into ServiceFacade.
 * It serves no data.
 */
abstract class IotServiceProvider : ContentProvider() {

    abstract fun registerServices()

    override fun onCreate(): Boolean {
        registerServices()
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
