/*
 * Binds the result of a purchase: transaction id, raw status code, a redirect address and the
 * purchased product.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseResponse {
	@JsonProperty("TransactionID")
	public String transactionID;
	
	@JsonProperty("TransactionStatus")
	public int transactionStatus;
	
	@JsonProperty("RedirectURL")
	public String redirectURL;
	
	@JsonProperty("Product")
	public SimpleItem product;

	@Override
	public String toString() {
		return "PurchaseResponse [TransactionID=" + transactionID
				+ ", TransactionStatus=" + transactionStatus
				+ ", RedirectURL=" + redirectURL
				+ ", Product=" + product + "]";
	}
}
