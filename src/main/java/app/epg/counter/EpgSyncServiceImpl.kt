/*
 * Implements the EPG cache contract by delegating each operation to a ScheduleDao injected through
 * Koin, and sends its own logging to the shared logger. The non-suspending mutators launch their
 * work on the default CoroutineScope, fetched from Koin on each call. They return before the DAO
 * call runs and report no result or failure to the caller. The suspending methods call the DAO
 * directly in the caller's coroutine.
 */
package app.epg.counter

import app.aura.profile.GvpConfiguration
import app.di.modules2.CoroutineModule
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.LoggerProvider
import app.live.schedule2.ScheduleDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

class EpgSyncServiceImpl : EpgSyncService, Logger2, KoinComponent {
    private val logger: Logger2 = LoggerProvider.getLogger()
    private val tag: String = javaClass.simpleName

    private val epgCommonDS: ScheduleDao by inject()

    override fun getCachedEpgVersion(): Long = epgCommonDS.getLastUpdate()

    /**
     * Zero from getLastUpdate counts as no version; any other value, including a negative one,
     * returns true.
     */
    override fun hasEpgVersion(): Boolean = epgCommonDS.getLastUpdate() != 0L

    override fun cleanEPG() {
        get<CoroutineScope>(qualifier = CoroutineModule.defaultScopeQualifier).launch { cleanEPGSuspend() }
    }

    override fun insertPaginatedRequest(cacheKey: String, datetime: Long) {
        debug(tag, "[insertPaginatedRequest] cacheKey:$cacheKey datetime:$datetime")
        get<CoroutineScope>(qualifier = CoroutineModule.defaultScopeQualifier).launch {
            epgCommonDS.removeEntry(cacheKey, datetime)
        }
    }

    override suspend fun cleanEPGSuspend(epgVersion: Long?) {
        debug(tag, "[cleanEPG] epgVersion: $epgVersion")
        epgCommonDS.apply {
            // A null version calls clearAll; otherwise three saveUpdate calls run in this order:
            // the given version, then -1, then 0.
            if (epgVersion == null) clearAll() else {
                saveUpdate(epgVersion)
                saveUpdate(-1)
                saveUpdate(0)
            }
        }
    }

    override suspend fun isEpgCached(): Boolean = epgCommonDS.isEmpty2()

    override suspend fun isPageCached(cacheKey: String): Boolean {
        val currentTime = GvpConfiguration.getServerTimeSeconds()
        return epgCommonDS.saveEntry(cacheKey, currentTime)
    }

    override fun error(tag: String, message: String, throwable: Throwable?) {
        logger.error(tag, message, throwable)
    }

    override fun debug(tag: String, message: String) {
        logger.debug(tag, message)
    }

    override fun info(tag: String, message: String) {
        logger.info(tag, message)
    }
}
