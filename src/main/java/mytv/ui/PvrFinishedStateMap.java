package mytv.ui;

import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;

/**
 * Tabla de correspondencia de los estados de grabación finalizados para los switch sobre
 * PVRRecordingStateType.
 */
public final class PvrFinishedStateMap {
    /**
     * Indexed by state ordinal. FINISHED maps to 1, CANCELLED to 2, and every other state stays 0.
     */
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$type$PVRRecordingStateType = new int[PVRRecordingStateType.values().length];

    static {
        $SwitchMap$com$pdi$mca$gvpclient$model$type$PVRRecordingStateType[PVRRecordingStateType.FINISHED.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$PVRRecordingStateType[PVRRecordingStateType.CANCELLED.ordinal()] = 2;
    }
}
