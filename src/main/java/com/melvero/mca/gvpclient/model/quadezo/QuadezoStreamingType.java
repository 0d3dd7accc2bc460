/*
 * Streaming formats, each with the name used to look it up and an integer code, where every
 * nonzero code is a distinct single bit. fromString scans by exact name and falls back to NONE,
 * the first constant, for an unknown or null name.
 */
package com.melvero.mca.gvpclient.model.quadezo;

public enum QuadezoStreamingType
{
	NONE			("None",				0x0000),
	SS				("SS",					0x0001),
	WVAS			("WVAS",				0x0002),
	WVCBS			("WVCBS",				0x0004),
	HLS				("HLS",					0x0008),
	DTP				("DTP",					0x0010),
	DashWidevine	("DashWidevine",		0x0040),
	DashWidevineHevc("DashWidevineHevc",	0x0080);

	public final String value;
	public final int valueInt;
	
	QuadezoStreamingType(String newValue, int newValueInt) {
		value = newValue;
		valueInt = newValueInt;
	}
	
	public static QuadezoStreamingType fromString(String text) {
	   try {
			for (QuadezoStreamingType t : QuadezoStreamingType.values()) {
				if (t.value().equals(text)) {
					return t;
				}
			}
			
		} catch (Exception e) {
		}
		return QuadezoStreamingType.values()[0];
	}

	public String value() {
		return value;
	}
	
	public int getIntValue(){
		return valueInt;
	}
}
