/*
 * Binds a PIN's type code and its enabled and first-use flags from JSON; type() gives the typed
 * PinType.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.type.PinType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PinStatus {
	
	@JsonProperty("Type")
	public int type; // Ver enumerado PinType

	@JsonProperty("Enabled")
	public boolean isEnabled;
	
	@JsonProperty("FirstUse")
	public boolean firstUse;

	@Override
	public String toString() {
		return "PinStatus [Type=" + type + ", Enabled=" + isEnabled + ", FirstUse="
				+ firstUse + "]";
	}

	/**
	 * Maps the raw code through PinType.fromInt on each call.
	 */
	public PinType type() {
		return PinType.fromInt(type);
	}
}
