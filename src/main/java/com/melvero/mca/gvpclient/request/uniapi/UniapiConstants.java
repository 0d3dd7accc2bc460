package com.melvero.mca.gvpclient.request.uniapi;

import java.util.Arrays;
import java.util.List;

/**
 * Names of the Uniapi request parameters whose values keep their case in the signed query.
 */
public interface UniapiConstants {

    /**
     * Matched against parameter names exactly as stored, so "deviceId" keeps its value's case but
     * "DeviceId" would not. Each listed value is signed unchanged; every other value is
     * lowercased.
     */
    List<String> caseSensitiveParameters = Arrays.asList(
            "pin",
            "deviceId",
            "newPin",
            "userName",
            "password",
            "tokenErrorUrl",
            "channelCallLetter",
            "trustedDeviceId",
            "friendlyName",
            "programName",
            "notificationToken",
            "currentPassword",
            "newPassword",
            "eventData",
            "credentialsToken"
    );
}
