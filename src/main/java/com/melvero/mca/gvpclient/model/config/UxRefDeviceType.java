/*
 * Binds three JSON entries keyed by the numeric strings 501, 601 and 130 to string fields,
 * ignoring other keys; each field stays null if its key is missing.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The Class UxRefDeviceType.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UxRefDeviceType {

  /** The phone. */
  @JsonProperty("501")
  public String phone;

  /** The tablet. */
  @JsonProperty("601")
  public String tablet;

  /** The stb. */
  @JsonProperty("130")
  public String stb;

  @Override
  public String toString() {
    return "UXREF_DEVICE_TYPE [phone=" + phone
        + ", tablet=" + tablet
        + ", stb=" + stb + "]";
  }

}
