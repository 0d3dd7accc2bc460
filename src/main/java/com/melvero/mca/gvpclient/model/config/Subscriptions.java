/*
 * Subscription settings that Jackson binds from two JSON keys, ignoring unknown ones.
 */
package com.melvero.mca.gvpclient.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 * Subscriptions configuration properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Subscriptions {

  /**
   * Primitive, so a missing key leaves it false.
   */
  @JsonProperty("BU_CANCEL_ENABLED")
  public boolean buCancelEnabled;

  /**
   * Null when the key is absent; otherwise holds one Boolean per key of the JSON object.
   */
  @JsonProperty("SUBSCRIPTIONS_AREA_ENABLED")
  public HashMap<String, Boolean> subscriptionsAreaEnabled;

  @Override
  public String toString() {
    return "Subscriptions{" +
        "buCancelEnabled=" + buCancelEnabled +
        ", subscriptionsAreaEnabled=" + subscriptionsAreaEnabled +
        '}';
  }
}
