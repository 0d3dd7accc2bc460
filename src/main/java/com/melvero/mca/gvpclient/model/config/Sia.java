/*
 * Holds one configuration flag read from the SIA_ENABLED JSON key; unknown keys are ignored and a
 * missing key leaves it false.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * SIA properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Sia {

  /** Whether SIA is enabled. */
  @JsonProperty("SIA_ENABLED")
  public boolean siaEnabled;

  @Override
  public String toString() {
    return "SIA [siaEnabled=" + siaEnabled + "]";
  }
}
