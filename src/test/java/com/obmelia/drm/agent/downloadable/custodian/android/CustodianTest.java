/*
 * Checks that the DRM agent refuses activation data it cannot parse. Initialization with bytes
 * lacking the expected prefix must throw a CustodianException carrying DATA_PARSING_ERROR.
 * Custodian must then report that it is not initialized, and creating a player must fail with
 * INVALID_STATE. The order of the steps matters: the player check relies on the failed
 * initialization having left Custodian's static state unset.
 */
package com.obmelia.drm.agent.downloadable.custodian.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** J20: the DRM agent starts only with activation data it accepts; before that nothing can be created. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustodianTest {

    @Test
    public void activationDataWithoutItsPrefixIsRefusedAndNoPlayerCanBeCreated() {
        try {
            new Custodian.Initialization(RuntimeEnvironment.getApplication(),
                    "NOT-ACTIVATION".getBytes(StandardCharsets.US_ASCII), DRMTechnology.WIDEVINE);
            fail("activation data accepted");
        } catch (CustodianException e) {
            assertEquals(CustodianError.DATA_PARSING_ERROR, e.getCustodianError());
        }
        // isInitialized is a static query, so this reads the same state that
        // createCustodianPlayerInstance checks.
        assertFalse(Custodian.isInitialized());
        try {
            Custodian.createCustodianPlayerInstance();
            fail("player created before initialization");
        } catch (CustodianException e) {
            // INVALID_STATE is the error for creating a player before a successful initialization.
            assertEquals(CustodianError.INVALID_STATE, e.getCustodianError());
        }
    }
}
