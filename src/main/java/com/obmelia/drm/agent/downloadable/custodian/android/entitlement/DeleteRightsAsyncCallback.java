package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianDownloadManager;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianPlayer;

/**
 * This interface defines a callback used to handle Entitlement Rights deletion operations.
 */
public interface DeleteRightsAsyncCallback
{
    /**
     * mCustodianComponent records which component the deletion was started against. The has
     * methods below tell them apart.
     */
    public static class DeleteRightsAsyncResult
    {
        /** The error. */
        public CustodianError mCustodianError;

        /** The Custodian Component. */
        public Custodian.CustodianComponent mCustodianComponent;

        /**
         * Returns true if the operation was started against a {@link CustodianDownloadManager}.
         *
         * @return true if the operation was started against a {@link CustodianDownloadManager}.
         */
        public boolean hasCustodianDownloadManager() {
            // instanceof is false for null, so with no component set both has methods return
            // false.
            return mCustodianComponent instanceof CustodianDownloadManager;
        }

        /**
         * Returns true if the operation was started against a {@link CustodianPlayer}.
         *
         * @return true if the operation was started against a {@link CustodianPlayer}.
         */
        public boolean hasCustodianPlayer() {
            return mCustodianComponent instanceof CustodianPlayer;
        }
    }

    /**
     * This callback method is invoked to notify about the completion of an asynchronous operation used
     * to delete the content usage rights (aka the content "licence")
     *
     * @param result The result of the operation.
     */
    void deleteRightsCompleted(DeleteRightsAsyncResult result);
}
