/*
 * Maps live channel mode ordinals to case numbers 1 to 3 for NONE, NON_SUBSCRIBED and
 * SUBSCRIBED_NON_PLAYABLE.
 */
package app.aura.usecase;

import com.melvero.mca.gvpclient.model.LiveChannelMode;

/**
 * Ordinal lookup table used by switch statements over the live channel mode
 */
public final class LiveChannelModeSwitchMap {

    /**
     * Any other mode, such as SUBSCRIBED_PLAYABLE, keeps the default 0 and matches no numbered
     * case.
     */
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$LiveChannelMode = new int[LiveChannelMode.values().length];

    static {
        $SwitchMap$com$pdi$mca$gvpclient$model$LiveChannelMode[LiveChannelMode.NONE.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$LiveChannelMode[LiveChannelMode.NON_SUBSCRIBED.ordinal()] = 2;
        $SwitchMap$com$pdi$mca$gvpclient$model$LiveChannelMode[LiveChannelMode.SUBSCRIBED_NON_PLAYABLE.ordinal()] = 3;
    }
}
