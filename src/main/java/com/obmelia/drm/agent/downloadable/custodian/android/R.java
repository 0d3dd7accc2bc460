package com.obmelia.drm.agent.downloadable.custodian.android;

public final class R {

}
