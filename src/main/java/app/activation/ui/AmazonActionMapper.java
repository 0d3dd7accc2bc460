/*
 * Builds a lookup table that turns each AmazonActionType ordinal into a small case number:
 * ACTIVATE_ACCOUNT maps to 1, REDIRECT to 2 and AMAZON_COMMERCIAL_ACTION to 3. Any other constant
 * keeps the array default of 0, so a switch over the table falls to its default case for it.
 */
package app.activation.ui;

import com.melvero.mca.gvpclient.model.type.AmazonActionType;

public final class AmazonActionMapper {
    // Maps AmazonActionType ordinals to switch case indices.
    public static final int[] $SwitchMap$com$pdi$mca$gvpclient$model$type$AmazonActionType = new int[AmazonActionType.values().length];

    static {
        $SwitchMap$com$pdi$mca$gvpclient$model$type$AmazonActionType[AmazonActionType.ACTIVATE_ACCOUNT.ordinal()] = 1;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$AmazonActionType[AmazonActionType.REDIRECT.ordinal()] = 2;
        $SwitchMap$com$pdi$mca$gvpclient$model$type$AmazonActionType[AmazonActionType.AMAZON_COMMERCIAL_ACTION.ordinal()] = 3;
    }
}
