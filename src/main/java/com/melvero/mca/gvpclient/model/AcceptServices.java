/*
 * Holds one accepted-service entry read from JSON: a row id linking a service id to a user id,
 * with unknown keys skipped and absent ints left at 0.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AcceptServices {

    @JsonProperty("ID")
    public int id;

    @JsonProperty("ServiceId")
    public int serviceId;

    @JsonProperty("UserId")
    public int userId;


    @Override
    public String toString() {
        return "AcceptServices [id=" + id + ", serviceId=" + serviceId + ", userId=" + userId + "]";
    }
}
