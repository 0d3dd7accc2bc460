/*
 * Maps each live airing state's ordinal to a switch case number (ON_NOW 1, UPCOMING 2, JUST_AIRED
 * 3), filled once when the class initialises.
 */
package app.aura.details;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

/**
 * Ordinal lookup table used by switch statements over the live program airing state
 */
public final class AiringStateSwitchMap {

    /**
     * Sized from values(), so every ordinal is a valid index; any state not assigned below reads 0
     * and matches no numbered case.
     */
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$app$LiveSchedule$LiveProgramAiringState = new int[LiveSchedule.LiveProgramAiringState.values().length];

    static {
        $SwitchMap$com$pdi$mca$gvpclient$model$app$LiveSchedule$LiveProgramAiringState[LiveSchedule.LiveProgramAiringState.ON_NOW.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$app$LiveSchedule$LiveProgramAiringState[LiveSchedule.LiveProgramAiringState.UPCOMING.ordinal()] = 2;
        $SwitchMap$com$pdi$mca$gvpclient$model$app$LiveSchedule$LiveProgramAiringState[LiveSchedule.LiveProgramAiringState.JUST_AIRED.ordinal()] = 3;
    }
}
