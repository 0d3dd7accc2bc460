/*
 * Extends the generic paginated list with the channel's Pid read from JSON; unknown keys are
 * ignored.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;

/**
 * Paginated contents of a channel.
 *
 * @param <T> the generic type
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoChannelContents<T> extends GVPPaginatedList<T> {

  /** The pid. */
  @JsonProperty("Pid")
  public String pid;

  @Override public String toString() {
    StringBuilder result = new StringBuilder();
    // Wraps the parent's own text, e.g. QuadezoChannelContents[pid=p1, <paginated list text>].
    result.append("QuadezoChannelContents[pid=" + pid + ", " + super.toString() + "]");

    return result.toString();
  };

}
