/*
 * Routes key-value reads, writes, key checks, removals, clears, full-file reads and change
 * listeners to storage strategies taken from PersistenceStrategyRegistry. Each public method first
 * asks getStrategyType for the file's integer mode. That mode picks either every strategy of the
 * mode (2 and 5, depending on the operation), the SHARED_PREFERENCES strategy (3 and unknown
 * modes) or the MMKV strategy (6). Every strategy call is bracketed by logger step codes, and
 * failures are logged and mapped to defaults rather than thrown. When a file's transfer switch is
 * on and data turns up outside the mode's primary strategy, a strategy switch is reported. init
 * should run first so the switch config and strategy filter are in place.
 */
package com.netease.cloudmusic.core.kv.persistence

import android.content.SharedPreferences
import com.netease.cloudmusic.core.ikv.SwitchConfig
import com.netease.cloudmusic.core.kv.AbstractKvProvider
import com.netease.cloudmusic.core.kv.KeyValueStore
import com.netease.cloudmusic.core.kv.KvSharedPreferences
import com.netease.cloudmusic.core.kv.logger.PersistenceLogger
import com.netease.cloudmusic.core.kv.meta.PersistenceError
import com.netease.cloudmusic.core.kv.meta.PersistenceLoggerMeta
import com.netease.cloudmusic.core.kv.meta.PersistenceSuccess
import com.netease.cloudmusic.core.kv.meta.PersistenceSuccessWithError
import com.netease.cloudmusic.core.kv.reporter.PersistenceReporter
import com.netease.cloudmusic.core.kv.strategy.PersistenceStrategyRegistry
import com.netease.cloudmusic.core.kv.strategy.PersistenceTimer

/**
 * Its only mutable state is the switch config, the logger callback and the set of files whose MMKV
 * copies have been cleared; nothing per key is cached.
 */
class PersistenceManager {
    /**
     * Default provider used until init replaces it; every mode lookup and transfer check reads
     * this field at call time.
     */
    private var switchConfig: AbstractKvProvider = KeyValueStore()
    private var callback: PersistenceLogger? = null

    /**
     * Guarded by synchronizing on the set itself; it only grows, so each file name triggers the
     * MMKV clear in initMmkvFile at most once per manager instance.
     */
    private val initializedFiles = HashSet<String>()
    /**
     * The lambda reads the switchConfig field on each call rather than capturing its value, so
     * strategies given this filter in init follow any later config swap.
     */
    private val strategyFilter: (PersistenceStrategy) -> Boolean = { strategy ->
        switchConfig.isMMKVStrategy(strategy)
    }

    /**
     * Reads from a single strategy only after a typed contains check succeeds, so a missing key or
     * a type mismatch yields defValue without attempting a read.
     */
    private fun <T> getValueFromStrategy(
        strategy: PersistenceStrategy,
        key: String,
        fileName: String,
        defValue: T,
        isMultiProcess: Boolean,
        enableAtomic: Boolean,
        logger: PersistenceLoggerMeta?,
        operationType: Int,
        optionalSwitchConfig: SwitchConfig?,
        propertyType: String
    ): T {
        return if (containKeyWithTypeInStrategy(strategy, key, fileName, propertyType, logger, operationType, optionalSwitchConfig, enableAtomic)) {
            // A null read result also falls back to defValue, so callers never see null unless
            // defValue itself is null.
            getFromStrategy(strategy, key, fileName, defValue, logger, isMultiProcess, enableAtomic, propertyType) ?: defValue
        } else {
            defValue
        }
    }

    /**
     * Walks the mode's strategies in registry order and reads from the first one that holds the
     * key with the given type. Later strategies are not consulted even if that read fails, because
     * getFromStrategy already returns defValue on error.
     */
    private fun <T> getValueFromAllStrategies(
        key: String,
        fileName: String,
        defValue: T,
        isMultiProcess: Boolean,
        enableAtomic: Boolean,
        logger: PersistenceLoggerMeta?,
        operationType: Int,
        optionalSwitchConfig: SwitchConfig?,
        propertyType: String
    ): T {
        val strategies = PersistenceStrategyRegistry.getAllStrategies(operationType)
        for (currentStrategy in strategies) {
            if (containKeyWithTypeInStrategy(currentStrategy, key, fileName, propertyType, logger, operationType, optionalSwitchConfig, enableAtomic)) {
                return getFromStrategy(
                    currentStrategy,
                    key,
                    fileName,
                    defValue,
                    logger,
                    isMultiProcess,
                    enableAtomic,
                    propertyType
                ) ?: defValue
            }
        }
        // Reached when no strategy holds the key, including when the registry returns no
        // strategies for the mode.
        return defValue
    }

    /**
     * A per-call config, when given, overrides the manager-wide one; with null, the manager's
     * switchConfig answers.
     */
    private fun needTransfer(optionalSwitchConfig: SwitchConfig?, fileName: String): Boolean {
        return optionalSwitchConfig?.isFileSwitchOn(fileName) ?: switchConfig.isFileSwitchOn(fileName)
    }

    /**
     * Mode lookup with the same precedence as needTransfer: per-call config first, otherwise the
     * manager's config.
     */
    private fun getStrategyType(optionalSwitchConfig: SwitchConfig?, fileName: String): Int {
        return optionalSwitchConfig?.getSwitchValue(fileName) ?: switchConfig.getSwitchValue(fileName)
    }

    /**
     * Modes 2 and 5 are the ones for which read, contains and remove fan out over several
     * strategies, so only they can find data outside the primary strategy.
     */
    private fun isTransferType(operationType: Int): Boolean {
        return operationType == 2 || operationType == 5
    }

    /**
     * Reports that fileName was served by successStrategy, along with the registry's primary tag
     * and the mode, wrapped in logger step codes 10 and 11.
     */
    private fun reportOperation(fileName: String, successStrategy: PersistenceStrategy, logger: PersistenceLoggerMeta?, operationType: Int) {
        logger?.operateToRealOperate(10)
        PersistenceReporter.reportStrategySwitch(
            fileName,
            PersistenceStrategyRegistry.getStrategyName(successStrategy),
            PersistenceStrategyRegistry.getPrimaryTag(),
            operationType
        )
        logger?.realOperateToOperateFinish(11, successStrategy)
    }

    /**
     * Writes the value to every strategy of the mode and returns true only if all writes succeed.
     */
    private fun putToAllStrategies(key: String, fileName: String, value: Any?, isMultiProcess: Boolean, enableAtomic: Boolean, logger: PersistenceLoggerMeta?, operationType: Int, propertyType: String): Boolean {
        var isSuccess = true
        val strategies = PersistenceStrategyRegistry.getAllStrategies(operationType)
        for (strategy in strategies) {
            // putToStrategy runs before the && combination, so a failure does not skip later
            // strategies; with two strategies where the first fails, both are written and the
            // result is false.
            val success = putToStrategy(strategy, key, fileName, value, isMultiProcess, enableAtomic, logger, propertyType)
            isSuccess = isSuccess && success
        }
        return isSuccess
    }

    /**
     * Step codes follow the pattern used throughout: n before the call, then n+1 when the strategy
     * is an MMKVStrategy and n+2 otherwise (here 16, 17, 18).
     */
    private fun clearFileInStrategy(strategy: PersistenceStrategy, fileName: String, isMultiProcess: Boolean, logger: PersistenceLoggerMeta?) {
        logger?.operateToRealOperate(16)
        strategy.clear2(fileName, isMultiProcess)
        logger?.realOperateToOperateFinish(if (strategy is MMKVStrategy) 17 else 18, strategy)
    }

    // Clears the file's MMKV copies once, the first time it is accessed in SharedPreferences-only mode.
    private fun initMmkvFile(fileName: String, operationType: Int, logger: PersistenceLoggerMeta?, enableAtomic: Boolean) {
        // The name is recorded before the clears run, so a concurrent caller for the same file
        // returns at once without waiting for the clear, and a clear that throws is not retried.
        synchronized(initializedFiles) {
            if (initializedFiles.contains(fileName)) {
                return // Already initialized
            }
            // Add the file name to the set to indicate it's being initialized.
            initializedFiles.add(fileName)
        }
        // The MMKV strategies registered under modes 3 and 5 are both cleared.
        val mmkvStrategy = PersistenceStrategyRegistry.getStrategyByTag("MMKV", 3)
        clearFileInStrategy(mmkvStrategy, fileName, enableAtomic, logger)
        val mmkvStrategyEx = PersistenceStrategyRegistry.getStrategyByTag("MMKV", 5)
        clearFileInStrategy(mmkvStrategyEx, fileName, enableAtomic, logger)
    }

    /**
     * Untyped key check used by the deprecated containKey; it reports a strategy switch under the
     * same conditions as containKeyWithTypeInStrategy.
     */
    private fun containKeyInStrategy(
        strategy: PersistenceStrategy,
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        logger: PersistenceLoggerMeta?,
        operationType: Int,
        optionalSwitchConfig: SwitchConfig?
    ): Boolean {
        logger?.operateToRealOperate(28)
        val contains = strategy.contains2(key, fileName, isMultiProcess)
        logger?.realOperateToOperateFinish(if (strategy is MMKVStrategy) 29 else 30, strategy)
        val needTransfer = needTransfer(optionalSwitchConfig, fileName)

        logger?.getLoggerMessageStringBuilder()?.append("realContainKey:" + "needTransfer:" + needTransfer+ ",timeDiffer:" + PersistenceTimer.elapsedSinceLastStep(logger)+"\n")

        // Reports only when the transfer switch is on, the key was found, this strategy is not the
        // mode's primary one and the mode is 2 or 5.
        if (needTransfer && contains && strategy != PersistenceStrategyRegistry.getPrimaryStrategy(operationType) && isTransferType(operationType)) {
            reportOperation(fileName, strategy, logger, operationType)
        }
        return contains
    }

    /**
     * Typed key check returning false for any outcome other than a success that carries true.
     */
    private fun containKeyWithTypeInStrategy(
        strategy: PersistenceStrategy,
        key: String,
        fileName: String,
        propertyType: String,
        logger: PersistenceLoggerMeta?,
        operationType: Int,
        optionalSwitchConfig: SwitchConfig?,
        isMultiProcess: Boolean
    ): Boolean {
        logger?.operateToRealOperate(6)
        val containsWithTypeResult = strategy.containsWithType(key, fileName, propertyType, isMultiProcess)
        logger?.realOperateToOperateFinish(if (strategy is MMKVStrategy) 7 else 8, strategy)
        if (containsWithTypeResult is PersistenceSuccess) {
            // A success whose result is null counts as not contained.
            val contains = containsWithTypeResult.result as Boolean? ?: false
            val needTransfer = needTransfer(optionalSwitchConfig, fileName)

            logger?.getLoggerMessageStringBuilder()?.append("realContainKeyWithType:" + "needTransfer:" + needTransfer + ",timeDiffer:" + PersistenceTimer.elapsedSinceLastStep(logger)+"\n")

            if (needTransfer && contains && strategy != PersistenceStrategyRegistry.getPrimaryStrategy(operationType) && isTransferType(operationType)) {
                reportOperation(fileName, strategy, logger, operationType)
            }
            return contains
        } else if (containsWithTypeResult is PersistenceSuccessWithError) {
            logger?.operateFail(103, containsWithTypeResult.error)
            return false
        } else if (containsWithTypeResult is PersistenceError) {
            logger?.operateFail(103, containsWithTypeResult.error)
            return false
        }
        return false
    }

    /**
     * Reads one key; readFallback chooses readWithFallback over read. Errors are logged with code
     * 101 and yield defValue.
     */
    private fun <T> getFromStrategy(
        strategy: PersistenceStrategy,
        key: String,
        fileName: String,
        defValue: T,
        logger: PersistenceLoggerMeta?,
        readFallback: Boolean,
        isMultiProcess: Boolean,
        propertyType: String
    ): T {
        logger?.operateToRealOperate(12)
        val readResult = if (readFallback) strategy.readWithFallback<T>(key, fileName, isMultiProcess, defValue, propertyType)
        else strategy.read(key, fileName, isMultiProcess, defValue, propertyType)
        logger?.realOperateToOperateFinish(if (strategy is MMKVStrategy) 13 else 14, strategy)
        if (readResult is PersistenceSuccess) {
            // Unchecked cast: a stored value whose runtime type differs from T surfaces only where
            // the caller uses the result.
            return readResult.result as T
        } else if (readResult is PersistenceSuccessWithError) {
            logger?.operateFail(101, readResult.error)
            return defValue
        } else if (readResult is PersistenceError) {
            logger?.operateFail(101, readResult.error)
            return defValue
        }
        return defValue
    }

    /**
     * Returns the map produced by the strategy's moveOut, using an empty map for a null result or
     * an error.
     */
    private fun getAllFromStrategy(strategy: PersistenceStrategy, logger: PersistenceLoggerMeta?, fileName: String, enableAtomic: Boolean): Map<String, *> {
        logger?.operateToRealOperate(32)
        val result = strategy.moveOut(fileName, enableAtomic)
        logger?.realOperateToOperateFinish(if (strategy is MMKVStrategy) 33 else 34, strategy)
        if (result is PersistenceSuccess) {
            return result.result ?: mapOf<String, Any?>()
        } else if (result is PersistenceSuccessWithError) {
            logger?.operateFail(100, result.error)
            return result.result ?: mapOf<String, Any?>()
        } else if (result is PersistenceError) {
            logger?.operateFail(100, result.error)
            return mapOf<String, Any?>()
        }
        return mapOf<String, Any?>()
    }

    /**
     * Writes one value and returns true only on a plain success.
     */
    private fun <T> putToStrategy(
        strategy: PersistenceStrategy,
        key: String,
        fileName: String,
        value: T,
        isMultiProcess: Boolean,
        enableAtomic: Boolean,
        logger: PersistenceLoggerMeta?,
        propertyType: String
    ): Boolean {
        logger?.operateToRealOperate(2)
        // isMultiProcess selects between the strategy's put and update.
        val result = if (isMultiProcess) strategy.put<T>(key, fileName, enableAtomic, value, propertyType) else strategy.update<T>(key, fileName, enableAtomic, value, propertyType)
        logger?.realOperateToOperateFinish(if (strategy is MMKVStrategy) 3 else 4, strategy)
        if (result is PersistenceSuccess) {
            return true
        } else if (result is PersistenceSuccessWithError) {
            logger?.operateFail(100, result.error)
            return false
        } else if (result is PersistenceError) {
            logger?.operateFail(100, result.error)
            return false
        }
        // Reached only if the strategy returns a result of none of the three known kinds.
        throw NoWhenBranchMatchedException()
    }

    /**
     * Removal result is not inspected; only the step codes 20 to 22 are logged.
     */
    private fun removeFromStrategy(strategy: PersistenceStrategy, fileName: String, key: String, enableAtomic: Boolean, logger: PersistenceLoggerMeta?) {
        logger?.operateToRealOperate(20)
        strategy.remove2(fileName, key, enableAtomic)
        logger?.realOperateToOperateFinish(if (strategy is MMKVStrategy) 21 else 22, strategy)
    }

    /**
     * Clears the whole file from the strategies the mode selects; unlike getValue and putValue,
     * mode 3 here does not trigger the one-time MMKV clear.
     */
    fun clearFile(fileName: String, isMultiProcess: Boolean, logger: PersistenceLoggerMeta?, optionalSwitchConfig: SwitchConfig?) {
        val operationType = getStrategyType(optionalSwitchConfig, fileName)
        logger?.getInnerStrategyToRealOperate(operationType)

        // Modes 2 and 5 clear every strategy of the mode, 6 clears MMKV, 3 and any other value
        // clear SharedPreferences.
        when (operationType) {
            2, 5 -> {
                val strategies = PersistenceStrategyRegistry.getAllStrategies(operationType)
                for (strategy in strategies) {
                    clearFileInStrategy(strategy, fileName, isMultiProcess, logger)
                }
            }
            3 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                clearFileInStrategy(strategy, fileName, isMultiProcess, logger)
            }
            6 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("MMKV", operationType)
                clearFileInStrategy(strategy, fileName, isMultiProcess, logger)
            }
            else -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                clearFileInStrategy(strategy, fileName, isMultiProcess, logger)
            }
        }
    }

    /**
     * Must run before other calls for the configured provider to take effect; before it, the
     * default KeyValueStore decides modes and the strategies have no filter set.
     */
    fun init(persistenceSwitchConfig: AbstractKvProvider, logger: PersistenceLogger?) {
        this.switchConfig = persistenceSwitchConfig
        this.callback = logger
        // Every registered strategy instance gets the same filter, which defers to
        // switchConfig.isMMKVStrategy.
        for (strategy in PersistenceStrategyRegistry.getAllStrategyInstances()) {
            strategy.filter = strategyFilter
        }
    }

    /**
     * Empty key or file name returns false before any mode lookup or logging. In modes 2 and 5,
     * the first strategy holding the key ends the search with true.
     */
    @Deprecated("please use containKeyWithType")
    fun containKey(key: String, fileName: String, isMultiProcess: Boolean, logger: PersistenceLoggerMeta?, optionalSwitchConfig: SwitchConfig?): Boolean {
        if (key.isEmpty() || fileName.isEmpty()) return false

        val operationType = getStrategyType(optionalSwitchConfig, fileName)
        logger?.getInnerStrategyToRealOperate(operationType)


        when (operationType) {
            2, 5 -> {
                val strategies = PersistenceStrategyRegistry.getAllStrategies(operationType)
                for (strategy in strategies) {
                    val contains = containKeyInStrategy(strategy, key, fileName, isMultiProcess, logger, operationType, optionalSwitchConfig)

                    if (contains == true) {
                        return contains
                    }
                }
                return false
            }
            3 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                return containKeyInStrategy(strategy, key, fileName, isMultiProcess, logger, operationType, optionalSwitchConfig)
            }
            6 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("MMKV", operationType)
                return containKeyInStrategy(strategy, key, fileName, isMultiProcess, logger, operationType, optionalSwitchConfig)
            }
            else -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                return containKeyInStrategy(strategy, key, fileName, isMultiProcess, logger, operationType, optionalSwitchConfig)
            }
        }
    }

    /**
     * Mode 3 reads SharedPreferences after the one-time MMKV clear, 6 reads MMKV, other unknown
     * modes read SharedPreferences, and modes 2 and 5 search all strategies.
     */
    fun <T> getValue(key: String, fileName: String, defValue: T, isMultiProcess: Boolean, logger: PersistenceLoggerMeta?, optionalSwitchConfig: SwitchConfig?, propertyType: String, enableAtomic: Boolean): T {
        val operationType = getStrategyType(optionalSwitchConfig, fileName)
        logger?.getInnerStrategyToRealOperate(operationType)
        when (operationType) {
            2, 5 -> return getValueFromAllStrategies(key, fileName, defValue, isMultiProcess, enableAtomic, logger, operationType, optionalSwitchConfig, propertyType)
            3 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                // The clear runs before the read, so in mode 3 the first access to a file removes
                // its MMKV data even when only reading.
                initMmkvFile(fileName, operationType, logger, enableAtomic)
                return getValueFromStrategy(strategy, key, fileName, defValue, isMultiProcess, enableAtomic, logger, operationType, optionalSwitchConfig, propertyType)
            }
            6 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("MMKV", operationType)
                return getValueFromStrategy(strategy, key, fileName, defValue, isMultiProcess, enableAtomic, logger, operationType, optionalSwitchConfig, propertyType)
            }
            else -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                return getValueFromStrategy(strategy, key, fileName, defValue, isMultiProcess, enableAtomic, logger, operationType, optionalSwitchConfig, propertyType)
            }
        }
    }

    /**
     * Full-file read: modes 2, 3 and unknown values read SharedPreferences only, 6 reads MMKV
     * only, and 5 merges both.
     */
    fun getAll(logger: PersistenceLoggerMeta?, fileName: String, isMultiProcess: Boolean, optionalSwitchConfig: SwitchConfig?): Map<String, *> {
        val operationType = getStrategyType(optionalSwitchConfig, fileName)
        logger?.getInnerStrategyToRealOperate(operationType)
        when (operationType) {
            // Mode 2 returns SharedPreferences data only, even though getValue in mode 2 searches
            // every strategy.
            2 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                return getAllFromStrategy(strategy, logger, fileName, isMultiProcess)
            }
            3 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                return getAllFromStrategy(strategy, logger, fileName, isMultiProcess)
            }
            5 -> {
                val dataMap = LinkedHashMap<String, Any?>()
                val spStrategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                val spMap = getAllFromStrategy(spStrategy, logger, fileName, isMultiProcess)
                dataMap.putAll(spMap)

                val mmkvStrategy = PersistenceStrategyRegistry.getStrategyByTag("MMKV", operationType)
                val mapFromMmkv = getAllFromStrategy(mmkvStrategy, logger, fileName, isMultiProcess)
                // MMKV entries are added last, so on a duplicate key they win: SharedPreferences
                // {a=1, b=2} plus MMKV {a=9} gives {a=9, b=2}.
                dataMap.putAll(mapFromMmkv)

                val needTransfer = needTransfer(optionalSwitchConfig, fileName)

                // A switch is reported only when transfer is on and all data came from
                // SharedPreferences, meaning MMKV returned nothing while SharedPreferences did.
                if (!needTransfer) {
                } else if (mapFromMmkv.isEmpty() && spMap.isNotEmpty()) {
                    reportOperation(fileName, spStrategy, logger, operationType)
                }

                return dataMap
            }
            6 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("MMKV", operationType)
                return getAllFromStrategy(strategy, logger, fileName, isMultiProcess)
            }
            else -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                return getAllFromStrategy(strategy, logger, fileName, isMultiProcess)
            }
        }
    }

    /**
     * Return value is the write's success; mode 2 writes every strategy of the mode, while 5 and 6
     * write MMKV only, even though reads in mode 5 also search SharedPreferences.
     */
    fun <T> putValue(key: String, fileName: String, value: T, isMultiProcess: Boolean, logger: PersistenceLoggerMeta?, optionalSwitchConfig: SwitchConfig?, propertyType: String, enableAtomic: Boolean): Boolean {
        val operationType = getStrategyType(optionalSwitchConfig, fileName)
        logger?.getInnerStrategyToRealOperate(operationType)
        when (operationType) {
            2 -> return putToAllStrategies(key, fileName, value, isMultiProcess, enableAtomic, logger, operationType, propertyType)
            3 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                // As in getValue, the file's MMKV copies are cleared once before the first
                // SharedPreferences write in mode 3.
                initMmkvFile(fileName, operationType, logger, enableAtomic)
                return putToStrategy(strategy, key, fileName, value, isMultiProcess, enableAtomic, logger, propertyType)
            }
            5, 6 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("MMKV", operationType)
                return putToStrategy(strategy, key, fileName, value, isMultiProcess, enableAtomic, logger, propertyType)
            }
            else -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                return putToStrategy(strategy, key, fileName, value, isMultiProcess, enableAtomic, logger, propertyType)
            }
        }
    }

    /**
     * A null listener does nothing; otherwise the listener is attached to one strategy chosen by
     * the file's mode.
     */
    fun registerListener(persistencePref: KvSharedPreferences, optionalSwitchConfig: SwitchConfig?, isProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        listener?.let {
            val operationType = getStrategyType(optionalSwitchConfig, persistencePref.fileName)
            // Modes 5 and 6 listen on the MMKV strategy of mode 6. Every other
            // mode listens on the SharedPreferences strategy of mode 4.
            val successStrategy = when (operationType) {
                2, 3, 4 -> PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", 4)
                5, 6 -> PersistenceStrategyRegistry.getStrategyByTag("MMKV", 6)
                else -> PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", 4)
            }
            successStrategy.registerListener(persistencePref, isProcess, it)
        }
    }

    /**
     * Uses the same mode-to-strategy mapping as registerListener, but passes the keys list to
     * attachListener.
     */
    fun registerKeysListener(persistencePref: KvSharedPreferences, optionalSwitchConfig: SwitchConfig?, isProcessFile: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener?, keys: ArrayList<String>?) {
        listener?.let {
            val operationType = getStrategyType(optionalSwitchConfig, persistencePref.fileName)
            val successStrategy = when (operationType) {
                2, 3, 4 -> PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", 4)
                5, 6 -> PersistenceStrategyRegistry.getStrategyByTag("MMKV", 6)
                else -> PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", 4)
            }
            successStrategy.attachListener(persistencePref, isProcessFile, it, keys)
        }
    }

    /**
     * Empty file name or key returns before any mode lookup or logging; modes 2 and 5 remove the
     * key from every strategy of the mode.
     */
    @Deprecated("please use removeValueByKeyWithType")
    fun removeValue(fileName: String, key: String, isMultiProcess: Boolean, logger: PersistenceLoggerMeta?, optionalSwitchConfig: SwitchConfig?) {
        if (fileName.isEmpty() || key.isEmpty()) return

        val operationType = getStrategyType(optionalSwitchConfig, fileName)
        logger?.getInnerStrategyToRealOperate(operationType)


        when (operationType) {
            2, 5 -> {
                val strategies = PersistenceStrategyRegistry.getAllStrategies(operationType)
                for (strategy in strategies) {
                    removeFromStrategy(strategy, fileName, key, isMultiProcess, logger)
                }
            }
            3 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                removeFromStrategy(strategy, fileName, key, isMultiProcess, logger)
            }
            6 -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("MMKV", operationType)
                removeFromStrategy(strategy, fileName, key, isMultiProcess, logger)
            }
            else -> {
                val strategy = PersistenceStrategyRegistry.getStrategyByTag("SHARED_PREFERENCES", operationType)
                removeFromStrategy(strategy, fileName, key, isMultiProcess, logger)
            }
        }
    }

    /**
     * The file's mode is not consulted; every strategy instance is asked to unregister, so the
     * listener is removed wherever it was attached.
     */
    fun unregisterListener(fileName: String, optionalSwitchConfig: SwitchConfig?, isProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        listener?.let {
            val strategies = PersistenceStrategyRegistry.getAllStrategyInstances()
            for (strategy in strategies) {
                try {
                    strategy.unregisterListener(fileName, isProcess, it)
                } catch (e: IllegalArgumentException) {
                    // Only an IllegalArgumentException whose message contains that text is
                    // ignored; any other one, including one with a null message, propagates and
                    // stops the loop before later strategies.
                    if (e.message?.contains("Receiver not registered") != true) throw e
                }
            }
        }
    }

    companion object
}
