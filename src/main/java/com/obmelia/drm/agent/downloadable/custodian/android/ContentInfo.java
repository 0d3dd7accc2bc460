/*
 * Plain data object with public fields and no checks, returned by getContentInfo and by
 * DRMSessionManager.queryRights.
 */
package com.obmelia.drm.agent.downloadable.custodian.android;

import java.util.Date;

/**
 * Rights held for the opened content.
 */
public class ContentInfo {
    public String mLicenseAcquisitionURL;
    public RightsStatus mRightsStatus;
    public Date mRightsStartTime;
    public Date mRightsEndTime;
    public int mExpirationInterval;
    public boolean mRightsExpireAfterFirstUse;
}
