/*
 * Sealed result type with two cases: a success built from a schedule list, or an error carrying a
 * GvpError.
 */
package app.pvr.schedule

import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

sealed class RecordingOutcome {
    class OutcomeSuccess(state: List<PVRRecordingSchedule>) : RecordingOutcome()
    class OutcomeError(val error: GvpError) : RecordingOutcome()
}
