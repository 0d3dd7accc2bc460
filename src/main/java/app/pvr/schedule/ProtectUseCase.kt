package app.pvr.schedule

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

/**
 * Protects (or unprotects) a recording.
 */
interface ProtectUseCase {
    fun forRecording(schedule: PVRRecordingSchedule): ProtectUseCase
    fun withProtect(protect: Boolean): ProtectUseCase
    suspend operator fun invoke(): ProtectResult
}
