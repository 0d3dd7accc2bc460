/*
 * Turns the Custodian delete-rights result into one of two lambdas: success runs only when
 * mCustodianError equals CustodianError.SUCCESS, and failure runs for any other value, after the
 * result is formatted into a message.
 */
package app.download.core

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.DeleteRightsAsyncCallback

class DeleteRightsCallback(private val success: () -> Unit?,
                           private val failure: () -> Unit?) : DeleteRightsAsyncCallback {

    override fun deleteRightsCompleted(result: DeleteRightsAsyncCallback.DeleteRightsAsyncResult) {
        "[onRemoveLicense] deleteRightsAsync ${result.mCustodianError} successfully: ${result.mCustodianError == CustodianError.SUCCESS}".let { s: String? ->

        }
        if (result.mCustodianError == CustodianError.SUCCESS)
            success()
        else
            failure()
    }
}
