/*
 * Holds two ordinal-indexed tables that are filled once at class initialisation: airing states
 * ON_NOW, UPCOMING and JUST_AIRED map to cases 1 to 3, and channel modes map into a separate
 * table.
 */
package app.aura.viewmodel;

import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;

/**
 * Ordinal lookup tables used by switch statements over the airing state and the live channel mode
 */
public final class ScheduleModeSwitchMap {

    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$app$LiveSchedule$LiveProgramAiringState = new int[LiveSchedule.LiveProgramAiringState.values().length];
    /**
     * Assigned in the static block below rather than at declaration, so it is sized only after the
     * airing-state table is filled.
     */
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$LiveChannelMode;

    static {
        $SwitchMap$com$pdi$mca$gvpclient$model$app$LiveSchedule$LiveProgramAiringState[LiveSchedule.LiveProgramAiringState.ON_NOW.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$app$LiveSchedule$LiveProgramAiringState[LiveSchedule.LiveProgramAiringState.UPCOMING.ordinal()] = 2;
        $SwitchMap$com$pdi$mca$gvpclient$model$app$LiveSchedule$LiveProgramAiringState[LiveSchedule.LiveProgramAiringState.JUST_AIRED.ordinal()] = 3;

        $SwitchMap$com$pdi$mca$gvpclient$model$LiveChannelMode = new int[LiveChannelMode.values().length];
        // Only SUBSCRIBED_PLAYABLE gets a case number (1); every other channel mode stays 0, so it
        // matches no numbered case.
        $SwitchMap$com$pdi$mca$gvpclient$model$LiveChannelMode[LiveChannelMode.SUBSCRIBED_PLAYABLE.ordinal()] = 1;
    }
}
