/*
 * Models a price option bound from JSON and exposed through PriceItem. Raw user type, recurrence
 * type and quality codes are kept as ints and mapped to UserType, RecurrenceType and QualityType
 * only when the getters run. fromJSON builds an instance from a JSON string through the shared
 * JsonMapper, and getId and setId read and write the id bound from the ID key.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.melvero.mca.gvpclient.model.type.RecurrenceType;
import com.melvero.mca.gvpclient.model.type.UserType;

import app.json.JsonMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PricingModel implements PriceItem {
	@JsonProperty("Title")
	public String title;

	@JsonProperty("Chargingclass")
	public String chargingClass;

	@JsonProperty("UserType")
	public int userType; // ver UserType

	@JsonProperty("Price")
	public float price;

	@JsonProperty("RecurrenceType")
	public int recurrenceType; // ver RecurrenceType

	@JsonProperty("RecurrenceDays")
	public int recurrenceDays;

	@JsonProperty("Isrecurring")
	public boolean isRecurring;

	@JsonProperty("GrantAllDevices")
	public boolean grantAllDevices;

	@JsonProperty("Quality")
	public int quality;

	/**
	 * Named pricingModelId but bound from the ID key; getId and setId are its only accessors here,
	 * and toString does not print it.
	 */
	@JsonProperty("ID")
	public long pricingModelId;

	/**
	 * The anonymous TypeReference subclass captures PricingModel as its type argument, and getType
	 * hands that type to JsonMapper.fromJson. The returned object is cast to PricingModel.
	 */
	public static PricingModel fromJSON(String jsonStr) {
		return (PricingModel) JsonMapper.fromJson(jsonStr, new TypeReference<PricingModel>() {
		}.getType());
	}

	@Override
	public long getId() {
		return pricingModelId;
	}

	@Override
	public float getPrice() {
		return price;
	}

	@Override
	public QualityType getQuality() {
		// Each typed getter converts its stored int on every call, so changing the raw field
		// changes the next result.
		return QualityType.Companion.fromInt(quality);
	}

	@Override
	public int getRecurrenceDays() {
		return recurrenceDays;
	}

	@Override
	public RecurrenceType getRecurrenceType() {
		return RecurrenceType.fromInt(recurrenceType);
	}

	@Override
	public UserType getUserType() {
		return UserType.fromInt(userType);
	}

	@Override
	public boolean isRecurring() {
		return isRecurring;
	}

	@Override
	public void setId(long id) {
		pricingModelId = id;
	}

	@Override
	public String toString() {
		return "PricingModel [Title=" + title + ", Chargingclass=" + chargingClass + ", UserType=" + userType
				+ ", Price=" + price + ", RecurrenceType=" + recurrenceType + ", RecurrenceDays=" + recurrenceDays
				+ ", Isrecurring=" + isRecurring + ", GrantAllDevices=" + grantAllDevices + ", Quality=" + quality
				+ "]";
	}

}
