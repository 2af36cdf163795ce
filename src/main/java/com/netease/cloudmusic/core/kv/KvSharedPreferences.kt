/*
 * Presents a file-named key-value store through the Android SharedPreferences interface, handing
 * every read, write and listener registration to PersistenceFacade along with the file name, the
 * multi-process flag and the config's switchConfig. Instances are shared per file name through
 * getOrCreate. Typed reads and writes pass a type tag such as "bo_" or "st_" next to the key, so
 * each type uses its own tag. The editor queues each change as a PriorityRunnable and runs the
 * queue only when apply or commit drains it, with clears and removals ahead of puts.
 */
package com.netease.cloudmusic.core.kv

import android.content.SharedPreferences
import com.netease.cloudmusic.core.ikv.PersistenceConfig
import com.netease.cloudmusic.utils.preference.KeyedSharedPreferences
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicLong

class KvSharedPreferences(val fileName: String, val multiProcess: Boolean, val ikvHandle: PersistenceConfig?) : KeyedSharedPreferences {
    companion object {
        /**
         * Keyed by file name alone and guarded by synchronizing on the map itself inside
         * getOrCreate.
         */
        private val instances = HashMap<String, KvSharedPreferences>()

        // One shared instance per file name
        @JvmStatic
        fun getOrCreate(name: String, multiProcess: Boolean, config: PersistenceConfig? = null): KvSharedPreferences {
            synchronized(instances) {
                // A later call with an existing name gets the first instance unchanged, because
                // multiProcess and config are only used when the instance is created.
                var ins = instances[name]
                if (ins == null) {
                    ins = KvSharedPreferences(name, multiProcess, config)
                    instances.put(name, ins)
                }
                return ins
            }
        }
    }

    override fun registerListenerForKeys(listener: SharedPreferences.OnSharedPreferenceChangeListener, keys: ArrayList<String>) {
        PersistenceFacade.registerPrefListenerWithKeys(this, ikvHandle?.switchConfig, multiProcess, listener, keys)
    }

    override fun contains(key: String?): Boolean {
        // A null or empty key never reaches the facade: contains answers false, the getters return
        // their fallbacks and the editor methods queue nothing.
        return if (key.isNullOrEmpty()) {
            false
        } else {
            PersistenceFacade.containKey(key, fileName, ikvHandle?.switchConfig, multiProcess)
        }
    }

    override fun edit(): SharedPreferences.Editor {
        return KvEditor()
    }

    override fun getAll(): MutableMap<String, *> {
        // The facade's map is copied into a new mutable map so the caller receives the MutableMap
        // type the interface requires.
        return PersistenceFacade.getAll(fileName, multiProcess, ikvHandle?.switchConfig).toMutableMap()
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return if (key.isNullOrEmpty()) {
            defValue
        } else {
            PersistenceFacade.get(key, fileName, defValue, multiProcess, true, ikvHandle?.switchConfig, "bo_")
                ?: false
        }
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return if (key.isNullOrEmpty()) {
            defValue
        } else {
            PersistenceFacade.get(key, fileName, defValue, multiProcess, true, ikvHandle?.switchConfig, "fl_")
                ?: 0.0f
        }
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return if (key.isNullOrEmpty()) {
            defValue
        } else {
            PersistenceFacade.get(key, fileName, defValue, multiProcess, true, ikvHandle?.switchConfig, "in_")
                ?: 0
        }
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return if (key.isNullOrEmpty()) {
            defValue
        } else {
            PersistenceFacade.get(key, fileName, defValue, multiProcess, true, ikvHandle?.switchConfig, "lo_")
                ?: 0L
        }
    }

    override fun getString(key: String?, defValue: String?): String? {
        return if (key.isNullOrEmpty()) {
            // An empty key gives defValue, or an empty string when defValue is null.
            defValue ?: ""
        } else {
            PersistenceFacade.get(key, fileName, defValue, multiProcess, true, ikvHandle?.switchConfig, "st_")
        }
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return if (key.isNullOrEmpty()) {
            mutableSetOf<String>()
        } else {
            PersistenceFacade.get(key, fileName, defValues, multiProcess, true, ikvHandle?.switchConfig, "ss_")
        }
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        PersistenceFacade.registerPrefListener(this, ikvHandle?.switchConfig, multiProcess, listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        PersistenceFacade.registerFileListener(fileName, ikvHandle?.switchConfig, multiProcess, listener)
    }

    internal inner class KvEditor : SharedPreferences.Editor {
        /**
         * The queued lambdas read this field when they run, not when they are queued, so puts
         * drained by commit pass true as the facade's fifth argument and puts drained by apply
         * pass false.
         */
        private var applyMode = false

        // 优先级队列，按顺序一次操作
        private val pending = PriorityBlockingQueue<PriorityRunnable>()

        override fun apply() {
            applyMode = true
            // The size is read once, so only the entries present at the start are run, and
            // anything queued while draining waits for the next apply or commit. For example,
            // three queued entries mean exactly three polls.
            val size = pending.size
            var index = 0
            while (index < size) {
                // poll returns null once the queue is empty, so an early-emptied queue turns the
                // remaining loop passes into no-ops.
                pending.poll()?.runnable?.run()
                index++
            }
        }

        override fun clear(): SharedPreferences.Editor {
            // Priority 1 places clears and removals before every priority-2 put in the same batch,
            // whatever order they were called in. For example, putInt followed by clear runs clear
            // first, so the int is still written afterwards.
            pending.add(PriorityRunnable(1) { PersistenceFacade.clearFile(fileName, multiProcess, ikvHandle?.switchConfig) })
            return this
        }

        override fun commit(): Boolean {
            // This flag is the only difference from apply; the draining loop is the same.
            applyMode = false
            val size = pending.size
            var index = 0
            while (index < size) {
                pending.poll()?.runnable?.run()
                index++
            }
            return true
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }
            pending.add(PriorityRunnable(2) { PersistenceFacade.putWithType(key, fileName, value, multiProcess, !applyMode, ikvHandle?.switchConfig, "bo_") })
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }
            pending.add(PriorityRunnable(2) { PersistenceFacade.putWithType(key, fileName, value, multiProcess, !applyMode, ikvHandle?.switchConfig, "fl_") })
            return this
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }
            pending.add(PriorityRunnable(2) { PersistenceFacade.putWithType(key, fileName, value, multiProcess, !applyMode, ikvHandle?.switchConfig, "in_") })
            return this
        }


        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }
            pending.add(PriorityRunnable(2) { PersistenceFacade.putWithType(key, fileName, value, multiProcess, !applyMode, ikvHandle?.switchConfig, "lo_") })
            return this
        }

        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            return if (key.isNullOrEmpty()) {
                this
            } else {
                // A null value is queued as an empty string, so the facade always receives a
                // non-null String.
                pending.add(PriorityRunnable(2) { PersistenceFacade.putWithType(key, fileName, value ?: "", multiProcess, !applyMode, ikvHandle?.switchConfig, "st_") })
                return this
            }
        }

        override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }
            // A null set is queued as an empty set, so the facade always receives a non-null Set.
            pending.add(PriorityRunnable(2) { PersistenceFacade.putWithType(key, fileName, values ?: emptySet<String>(), multiProcess, !applyMode, ikvHandle?.switchConfig, "ss_") })
            return this
        }

        override fun remove(key: String?): SharedPreferences.Editor {
            return if (key.isNullOrEmpty()) {
                this
            } else {
                // Removal shares priority 1 with clear, so between the two only creation order
                // decides which runs first.
                pending.add(PriorityRunnable(1) { PersistenceFacade.removeValue(fileName, key, multiProcess, ikvHandle?.switchConfig) })
                return this
            }
        }
    }

    /**
     * Pairs an editor operation with a priority so that PriorityBlockingQueue hands back
     * operations in the required order.
     */
    internal class PriorityRunnable(val priority: Int, val runnable: Runnable) : Comparable<PriorityRunnable> {
        companion object {
            /**
             * One counter for the whole process, shared by every editor of every file.
             */
            private val counter = AtomicLong()
        }

        /**
         * Numbers rise in creation order across all instances and break ties between equal
         * priorities. For example, two puts created as seq 7 then 8 run in that order.
         */
        private val seq = counter.getAndIncrement()

        /**
         * A lower priority number runs first. Equal priorities run in the order they were queued.
         */
        override fun compareTo(other: PriorityRunnable): Int {
            return when {
                priority < other.priority -> -1
                priority > other.priority -> 1
                else -> seq.compareTo(other.seq)
            }
        }

        /**
         * Equality and hashCode look only at priority and runnable, while ordering also uses seq.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PriorityRunnable) return false

            if (priority != other.priority) return false
            if (runnable != other.runnable) return false

            return true
        }

        override fun hashCode(): Int {
            var result = priority
            result = 31 * result + runnable.hashCode()
            return result
        }

        override fun toString(): String {
            return "RunnablePriorityWrap(priority=$priority, runnable=$runnable)"
        }
    }
}
