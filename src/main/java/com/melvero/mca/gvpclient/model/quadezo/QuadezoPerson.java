/*
 * Holds a person's pid and title as read from JSON, ignoring any other properties; toString prints
 * both values.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoPerson {

	@JsonProperty("Pid")
	public String pid;

	@JsonProperty("Title")
	public String title;

    @Override
    public String toString() {
        return "QuadezoPerson [pid=" + pid + ", Title=" + title + "]";
    }

	
	
}
