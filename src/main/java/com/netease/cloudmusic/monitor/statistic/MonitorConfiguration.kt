package com.netease.cloudmusic.monitor.statistic

import com.netease.cloudmusic.core.statistic.StatisticEnabledChecker

/**
 * Read-only holder for a Transport and an optional statistics checker, built only through Builder.
 * Its fluent setters return the same builder, and either value may stay null.
 */
class MonitorConfiguration internal constructor(builder: Builder) {

    val statisticLogger: StatisticEnabledChecker?
    val processor: Transport?

    init {
        this.processor = builder.processor
        this.statisticLogger = builder.statisticLogger
    }

    /**
     * The fields are public to read but set only through the with* methods; calling one twice
     * keeps the last value.
     */
    class Builder {
        var processor: Transport? = null
            private set
        var statisticLogger: StatisticEnabledChecker? = null
            private set

        fun withProcessor(processor: Transport): Builder {
            this.processor = processor
            return this
        }

        fun withStatisticLogger(statisticLogger: StatisticEnabledChecker?): Builder {
            this.statisticLogger = statisticLogger
            return this
        }


    }

}
