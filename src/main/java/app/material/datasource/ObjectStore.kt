/*
 * Saves a single object to a file with Java serialization and reads it back, turning any failure
 * into null or false.
 */
package app.material.datasource

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object ObjectStore {


    /**
     * Joins scene and language code with an underscore, and a null code becomes the text null, as
     * in home_null.
     */
    fun buildKey(scene: String, languageCode: String?) = scene + "_" + languageCode

    //序列化加载
    fun loadObject(filename: String): Any? {
        // Any Throwable, such as a missing file or a class mismatch in readObject, is printed and
        // gives null. Callers must cast the returned object themselves.
        var inputStream: ObjectInputStream? = null
        var fileStream: FileInputStream? = null
        try {
            fileStream = FileInputStream(filename)
            inputStream = ObjectInputStream(fileStream)
            //加载对象
            return inputStream.readObject()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                fileStream?.close()
            } catch (e: IOException) {
            }
        }
        return null
    }

    /**
     * 序列化保存object
     */
    fun saveObject(data: Any?, filename: String?): Boolean {
        // success turns true only after writeObject and flush complete, and a later failure in
        // close is ignored without changing it.
        var success = false
        var out: ObjectOutputStream? = null
        try {
            out = ObjectOutputStream(FileOutputStream(filename))
            //写入对象
            out.writeObject(data)
            //刷新缓冲区
            out.flush()
            success = true
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                //ignored
            }
        }
        return success
    }


}
