package com.melvero.mca.go.common.services;

import com.melvero.mca.gvpclient.BaseGVPSpiceService;

/**
 * The app's RoboSpice service: runs the GVP requests with the shared OkHttp client and cache of
 * {@link BaseGVPSpiceService}.
 */
public class PayTVSpiceService extends BaseGVPSpiceService {
}
