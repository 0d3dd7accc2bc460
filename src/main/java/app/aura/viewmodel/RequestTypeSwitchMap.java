package app.aura.viewmodel;

import com.melvero.mca.aura.model.ui.UIAuraRequestType;

/**
 * Ordinal lookup table used by switch statements over the request type
 */
public final class RequestTypeSwitchMap {

    /**
     * TEXT reads 1 and AUDIO reads 2; any other request type reads 0.
     */
    public static final int[] $SwitchMap$com$pdi$mca$aura$model$ui$UIAuraRequestType = new int[UIAuraRequestType.values().length];

    static {
        $SwitchMap$com$pdi$mca$aura$model$ui$UIAuraRequestType[UIAuraRequestType.TEXT.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$aura$model$ui$UIAuraRequestType[UIAuraRequestType.AUDIO.ordinal()] = 2;
    }
}
