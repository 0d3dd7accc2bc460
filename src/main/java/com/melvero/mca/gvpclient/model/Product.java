/*
 * Binds a purchasable product: the movie it refers to and a raw product type code.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Product {

	@JsonProperty("Movie")
	public SimpleItem movie;

	@JsonProperty("ProductType")
	public int productType;

	@Override
	public String toString() {
		return "Product [ProductType=" + productType + ", Movie=" + movie + "]";
	}
}
