/*
 * Maps the recurrence names used in the payload to int codes, which equal each constant's
 * declaration position from 0 to 13; fromString does the lookup and getIntValue returns the code.
 */
package com.melvero.mca.gvpclient.model.quadezo;

/**
 * The enumeration description for Recurrence Type.
 *
 */
public enum QuadezoRecurrenceType {

	UNKNOWN("Unknown", 0),
	DAILY("Daily", 1),
	WEEKLY("Weekly", 2),
	MONTHLY("Monthly", 3),
	QUARTER("Quarter", 4),
	HALF("Half", 5),
	YEARLY("Yearly", 6),
  DAYS_2("Days2", 7),
  DAYS_3("Days3", 8),
  DAYS_4("Days4", 9),
  DAYS_5("Days5", 10),
  DAYS_6("Days6", 11),
  CUSTOM("Custom", 12),
  EVENT("Event", 13);

	public final String value;
	public final int valueInt;

	private QuadezoRecurrenceType(String value, int valueInt) {
		this.value = value;
		this.valueInt = valueInt;
	}

	public int getIntValue() {
		return valueInt;
	}

	public String value() {
		return this.value;
	}

	/**
	 * Scans the constants in order for an exact, case-sensitive name match; null, unknown text or
	 * any exception yields UNKNOWN. Example: "Days3" gives DAYS_3 with code 8, while "days3" gives
	 * UNKNOWN with 0.
	 */
	public static QuadezoRecurrenceType fromString(String enumStr) {
		QuadezoRecurrenceType ret;

		try {
			QuadezoRecurrenceType[] enums = QuadezoRecurrenceType.values();

			ret = enums[0];
			for (QuadezoRecurrenceType item : enums) {
				if (item.value().equals(enumStr)) {
					ret = item;
					break;
				}
			}
		}catch (Exception e){
			ret = QuadezoRecurrenceType.values()[0];
		}

		return ret;
	}	

}
