/*
 * Deserializes objects while letting class names recorded in the stream resolve to other classes.
 * resolveClass first tries the shared propositions map, then the default resolution, and only if
 * that throws ClassNotFoundException does it look up classNameMap for a replacement name. Both
 * maps sit in the companion object, so every instance of the stream shares them.
 */
package com.netease.cloudmusic.utils

import android.util.Log
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

/**
 * for loading class object which is not defined in current compile
 */
class ClassCompatObjectInputStream : ObjectInputStream {

    companion object {
        private val classNameMap = HashMap<String, String>()

        private val propositions = HashMap<String, PropositionClass>()
    }

    private data class PropositionClass(
        var serialVersionUID: Long,
        var name: String?
    )

    constructor(inputStream: InputStream) : super(inputStream) {}

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun resolveClass(desc: ObjectStreamClass): Class<*> {
        try {
            // A proposition is keyed by the class name written in the stream and is used ahead of
            // the default lookup.
            var p = propositions[desc.name]
            // 如果提议的类名是曾经的反序列化类的desc.name，则serialVersionUID也应该一致
            if (p != null && desc.serialVersionUID != p.serialVersionUID) {
                p = null
            }
            if (p != null) {
                Log.i("ClassCompatMap", "PROPOSITION: " + desc.name + " to " + p)
                // Loads the class without initializing it; a ClassNotFoundException here is only
                // printed, and resolution continues with the default path below.
                return Class.forName(p.name!!, false, javaClass.classLoader)
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        return try {
            super.resolveClass(desc)
        } catch (ex: ClassNotFoundException) {
            // Reached only when default resolution failed; if no replacement name is mapped, the
            // original exception is rethrown.
            val name = classNameMap[desc.name]
            if (name != null) {
                Log.d("ClassCompatMap", "${desc.name}  to  $name")
                val objectStreamClass =
                    Class.forName(name, false, ClassCompatObjectInputStream::class.java.classLoader)
                if (objectStreamClass != null) {
                    return objectStreamClass
                }
            }
            throw ex
        }
    }

}
