/*
 * Rejects PKI input in two passes. The first rejects any entry whose bytes are null or empty,
 * whatever its type. The second rejects any listed technology whose required PKIType keys are
 * absent from the map. Both failures throw CustodianException with INVALID_ARGUMENT.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.util;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;
import com.obmelia.drm.agent.downloadable.custodian.android.PKIType;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;

import java.util.List;
import java.util.Map;

/**
 * Checks that the PKI data given at initialization fits the enabled DRM technologies: PlayReady
 * needs its model key and certificate, Widevine its key box; the other technologies need none.
 */
public final class PkiValidator {

    private PkiValidator() {
    }

    /**
     * Only the presence of keys is checked here, and validateAll checks the bytes themselves.
     */
    public static boolean hasSufficientPki(DRMTechnology technology, Map<PKIType, byte[]> pkiData) {
        switch (technology) {
            case PLAYREADY:
                return pkiData.containsKey(PKIType.PLAYREADY_MODEL_PRIVATE_KEY) && pkiData.containsKey(PKIType.PLAYREADY_MODEL_CERTIFICATE);
            case WIDEVINE:
                return pkiData.containsKey(PKIType.WIDEVINE_KEY_BOX);
            default:
                return true;
        }
    }

    public static void validateAll(List<DRMTechnology> technologies, Map<PKIType, byte[]> pkiData) {
        // An empty value fails even when its type belongs to no listed technology.
        for (Map.Entry<PKIType, byte[]> entry : pkiData.entrySet()) {
            if (entry.getValue() == null || entry.getValue().length == 0) {
                throw new CustodianException("Empty PKI data for " + entry.getKey(), CustodianError.INVALID_ARGUMENT);
            }
        }
        // For example, technologies [WIDEVINE] with a map holding only the two PLAYREADY entries
        // fails here. An empty technology list passes once the first loop is done.
        for (DRMTechnology technology : technologies) {
            if (!hasSufficientPki(technology, pkiData)) {
                throw new CustodianException("Insufficient PKI information specified for " + technology, CustodianError.INVALID_ARGUMENT);
            }
        }
    }
}
