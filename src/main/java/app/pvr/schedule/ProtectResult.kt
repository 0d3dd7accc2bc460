/*
 * Carries the result of a protect call: the protected recording or the error.
 */
package app.pvr.schedule

import app.gvp.error.GvpError
import com.melvero.mca.gvpclient.model.ProtectRecording

sealed class ProtectResult {
    class Success(val recording: ProtectRecording) : ProtectResult()
    class Failure(val error: GvpError) : ProtectResult()
}
