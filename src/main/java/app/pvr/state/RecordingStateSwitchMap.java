package app.pvr.state;

import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;

/**
 * Case numbers start at 1 because 0 marks states without a case, including any state later added
 * to the enum.
 */
public final class RecordingStateSwitchMap {
    // Case number for each recording state, indexed by its ordinal; 0 where a state has no case
    public static final int[] STATE_CASES = new int[PVRRecordingStateType.values().length];

    static {
        STATE_CASES[PVRRecordingStateType.RUNNING.ordinal()] = 1;
        STATE_CASES[PVRRecordingStateType.SCHEDULED.ordinal()] = 2;
        STATE_CASES[PVRRecordingStateType.FINISHED.ordinal()] = 3;
        STATE_CASES[PVRRecordingStateType.CANCELLED.ordinal()] = 4;
    }
}
