/*
 * Plain holder of stream protocol, license URL, DrmData, token and user agent, all as public
 * mutable fields.
 */
package app.model;

import app.model.type.StreamProtocol;

public class SessionConfig {

    public StreamProtocol protocol;
    public String token;
    public String licenseUrl;
    public String userAgent;
    public DrmData drmData;

    /**
     * Token and userAgent stay null in this form; the callback argument is stored as drmData.
     */
    public SessionConfig( DrmData callback, StreamProtocol protocol, String licenseServer) {
        this.drmData = callback;
        this.protocol = protocol;
        this.licenseUrl =  licenseServer;
    }

    public SessionConfig( DrmData callback, StreamProtocol protocol, String licenseServer, String token, String userAgent ) {
        this.drmData = callback;
        this.protocol = protocol;
        this.token = token;
        this.userAgent = userAgent;
        this.licenseUrl =  licenseServer;
    }
}
