/*
 * Binds one payment method from JSON: its id, title, payment type code, whether it is the user's
 * default, and a new flag that toString does not print.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethod {
	
	@JsonProperty("ID")
	public long id;
	
	@JsonProperty("Title")
	public String title;
	
	@JsonProperty("PaymentType")
	public int paymentType;
	
	@JsonProperty("UserDefault")
	public boolean userDefault;

	@JsonProperty("IsNew")
	public boolean isNew;

	@Override
	public String toString() {
		return "PaymentMethod [id=" + id + ", title=" + title
				+ ", paymentType=" + paymentType + ", userDefault=" + userDefault
				+ "]";
	}
}
