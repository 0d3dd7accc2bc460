/*
 * Callback for recording changes: new recording schedules with their state, errors as GvpError,
 * and changes of the recording state alone.
 */
package app.pvr.recording;

import app.gvp.error.GvpError;

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;

import java.util.List;

public interface RecordingListener {

	void onRecordingsChanged(final List<PVRRecordingSchedule> recordings, final PVRRecordingStateType state);

	void onError(final GvpError error);

	void onStateChanged(final PVRRecordingStateType recordingState);
}
