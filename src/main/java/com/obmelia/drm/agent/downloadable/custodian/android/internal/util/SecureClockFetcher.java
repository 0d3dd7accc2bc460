package com.obmelia.drm.agent.downloadable.custodian.android.internal.util;

/**
 * Fetches the PlayReady secure clock answer from its URL.
 */
public final class SecureClockFetcher {

    private SecureClockFetcher() {
    }

    public static byte[] fetchSecureClock(String url, byte[] postData) {
        return RevocationDataFetcher.fetch(url, postData);
    }
}
