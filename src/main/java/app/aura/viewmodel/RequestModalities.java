/*
 * Converts a UI request type into the modality type that goes with it.
 */
package app.aura.viewmodel;

import com.melvero.mca.aura.model.type.ModalityType;
import com.melvero.mca.aura.model.ui.UIAuraRequestType;

public final class RequestModalities {

    public static final ModalityType toModalityType(UIAuraRequestType uiAuraRequestType) {
        switch (uiAuraRequestType) {
            case AUDIO:
                return ModalityType.AUDIO;
            case TEXT:
                return ModalityType.TEXT;
            // Every request type other than AUDIO and TEXT falls back to FORM; a null argument
            // throws NullPointerException at the switch.
            default:
                return ModalityType.FORM;
        }
    }
}
