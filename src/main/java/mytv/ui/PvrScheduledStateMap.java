package mytv.ui;

import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;

/**
 * Tabla de correspondencia de los estados de grabación programados para los switch sobre
 * PVRRecordingStateType.
 */
public final class PvrScheduledStateMap {
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$type$PVRRecordingStateType = new int[PVRRecordingStateType.values().length];

    static {
        // Indexed by state ordinal. SCHEDULED maps to 1, RUNNING to 2, and every other state stays
        // 0.
        $SwitchMap$com$pdi$mca$gvpclient$model$type$PVRRecordingStateType[PVRRecordingStateType.SCHEDULED.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$PVRRecordingStateType[PVRRecordingStateType.RUNNING.ordinal()] = 2;
    }
}
