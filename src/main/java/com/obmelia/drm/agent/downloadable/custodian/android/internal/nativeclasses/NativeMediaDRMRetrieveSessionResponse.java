/*
 * Carries a MediaDRM session id as raw bytes in a public field.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

public class NativeMediaDRMRetrieveSessionResponse
{
    /**
     * MediaDRM session ID
     */
    public byte[] _mediaDRMSessionId;
}
