/*
 * Listens for Custodian DRM notifications about finished rights acquisition and finished media
 * decryption; each handler builds a tagged message carrying the reported CustodianError and passes
 * it to a block, changing no state.
 */
package app.download.core

import app.drm.DrmNotificationListener
import com.obmelia.drm.agent.downloadable.custodian.android.Custodian
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError

class CustodianEventListener: DrmNotificationListener() {

    override fun finishedAcquireRightsOperation(component: Custodian.CustodianComponent, e: CustodianError) {
        "[finishedAcquireRightsOperation] Acquired rights operation finished event: $e".let { s ->

        }
    }

    override fun finishedMediaDecryption(component: Custodian.CustodianComponent, e: CustodianError) {
        "[finishedMediaDecryption] Media decryption finished event: $e".let { s ->

        }
    }
}
