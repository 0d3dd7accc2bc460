/*
 * Binds PVR interfaces to concrete classes in a Koin module, so consumers ask for the interface
 * type. The one qualified binding is a single, and the rest are factories that build a new object
 * on every lookup.
 */
package app.di.modules2

import app.pvr.schedule.PvrEpgSource
import app.pvr.schedule.PvrEventSource
import app.pvr.schedule.PvrScheduleLoader
import app.pvr.schedule.PvrTimerSource
import app.pvr.schedule.ProtectRecordingUseCase
import app.pvr.schedule.ProtectUseCase
import app.pvr.schedule.RecordingScheduleImpl
import app.pvr.schedule.RecordingSyncUseCase
import app.pvr2.PvrRecordingManager
import app.sync.timestamps.PvrExtraKey
import app.sync.timestamps.TimestampSyncImpl
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object PvrModule : ModuleProvider {

    val pvrManagerQualifier = named("NAMED_PVR_MANAGER")

    override fun module(): Module = module {
        // Koin keeps one instance per container and resolves the getInstance argument by its
        // inferred type from other modules.
        single(pvrManagerQualifier) { PvrRecordingManager.getInstance(get()) }
        factory<ProtectUseCase> { ProtectRecordingUseCase() }
        factory<PvrEventSource> { PvrScheduleLoader() }
        factory<PvrTimerSource> { RecordingScheduleImpl() }
        factory<PvrEpgSource> { RecordingSyncUseCase() }
        factory<PvrExtraKey> { TimestampSyncImpl() }
    }
}
