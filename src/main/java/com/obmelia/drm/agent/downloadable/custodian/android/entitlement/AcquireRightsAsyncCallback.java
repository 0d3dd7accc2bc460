package com.obmelia.drm.agent.downloadable.custodian.android.entitlement;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianDownloadManager;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianPlayer;

/**
 * This interface defines a callback used to handle the completion of an asynchronous operation used to obtain valid media usage rights
 * (e.g. "licence").
 */
public interface AcquireRightsAsyncCallback
{
    /**
     * This callback method is invoked to notify about the completion of an asynchronous operation used to
     * obtain valid media usage rights (e.g. "licence").
     *
     * @param result The result of the operation.
     */
    void acquireRightsCompleted(AcquireRightsAsyncResult result);

    /**
     * mCustodianComponent records which component the operation was started against. The two has
     * methods below are how a receiver tells them apart.
     */
    public static class AcquireRightsAsyncResult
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
            // instanceof is false for null, so both has methods return false when no component was
            // set.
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
}
