/*
 * Forwards each overridden getter to the wrapped configuration, reading it on every call with no
 * caching. Five getters pass their value through BaseUtils.nullAs with a default instance, and the
 * rest return the wrapped value as is.
 */
package com.netease.cloudmusic.reportcore

import com.netease.cloudmusic.datareport.provider.EventListener2
import com.netease.cloudmusic.datareport.provider.FlagParser
import com.netease.cloudmusic.datareport.provider.LogProvider
import com.netease.cloudmusic.datareport.provider.ParamsMerger
import com.netease.cloudmusic.datareport.provider.ParamsProvider
import com.netease.cloudmusic.reportcore.defaults.DefaultFormatter
import com.netease.cloudmusic.reportcore.defaults.DefaultLogger
import com.netease.cloudmusic.reportcore.defaults.DefaultProvider
import com.netease.cloudmusic.reportcore.defaults.DefaultReporter
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.reportcore.utils.BaseUtils
import java.util.regex.Pattern

/**
 * Wraps a configuration and falls back to the default providers where it leaves them unset.
 */
internal class DelegatingReportConfig(private val configuration: ReportConfig): ReportConfig() {
    /**
     * Shares DefaultProvider.getInstance() as its default with getBlockFilter, so both filters
     * fall back to the same object when unset.
     */
    override fun getFilter(): ParamsProvider {
        return BaseUtils.nullAs(configuration.filter, DefaultProvider.getInstance())
    }

    override fun getEventHandler(): ParamsMerger {
        return BaseUtils.nullAs(configuration.eventHandler, DefaultFormatter.getInstance())
    }

    /**
     * Passed through with no default, as are the patterns, extra provider, policy, tag prefix and
     * flags below.
     */
    override fun getAllowedEvents(): HashSet<String> {
        return configuration.allowedEvents
    }

    override fun getDataProvider(): LogProvider {
        return BaseUtils.nullAs(configuration.dataProvider, DefaultLogger.getInstance())
    }

    /**
     * The three patterns may be null and stay null here, since no default pattern is substituted.
     */
    override fun getIncludePattern(): Pattern? {
        return configuration.includePattern
    }

    override fun getExcludePattern(): Pattern? {
        return configuration.excludePattern
    }

    override fun getPagePattern(): Pattern? {
        return configuration.pagePattern
    }

    override fun getExtraProvider(): FlagParser {
        return configuration.extraProvider
    }

    override fun getPolicy(): ReportPolicy {
        return configuration.policy
    }

    /**
     * Falls back to DefaultReporter.getInstance() when the wrapped page provider is unset.
     */
    override fun getPageProvider(): EventListener2 {
        return BaseUtils.nullAs(configuration.pageProvider, DefaultReporter.getInstance())
    }

    override fun getBlockFilter(): ParamsProvider {
        return BaseUtils.nullAs(configuration.blockFilter, DefaultProvider.getInstance())
    }

    override fun getTagPrefix(): String {
        return configuration.tagPrefix
    }

    override fun isRealtimeReport(): Boolean {
        return configuration.isRealtimeReport
    }

    override fun isEnabled(): Boolean {
        return configuration.isEnabled
    }

    override fun isDebug(): Boolean {
        return configuration.isDebug
    }

    /**
     * Delegates the call, so any work the wrapped asyncReport does happens each time this is
     * called.
     */
    override fun asyncReport(): Boolean {
        return configuration.asyncReport()
    }

    /**
     * Forwarding toString makes logs show the wrapped configuration rather than this wrapper.
     */
    override fun toString(): String {
        return configuration.toString()
    }
}
