package com.melvero.mca.gvpclient.request.uniapi.purchase;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.CancelProduct;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * Cancela un producto subscrito
 * 
 */
public class CancelProductRequest extends UniapiRequest<CancelProduct> {
	
	/**
	 * Instantiates a new cancel product request.
	 */
	public CancelProductRequest() {
		// Sets no method, path or parameters; only the session-based constructor fills them.
		super();
	}
	
	/**
	 * Instantiates a new cancel product request.
	 * 
	 * @param productId Identificador del producto.
	 * @param productType Tipo del producto.
	 * @param pin the pin; si esta vacio no se incluye en la peticion
	 */
	@SuppressWarnings("hiding")
	public CancelProductRequest(GvpSession session, long productId, ProductType productType, String pin) {
		super(session);
		method = "CancelProduct";
		servicePath = "PurchaseService.svc/"; 

		parameters.put("productId", String.valueOf(productId));
		// The key here is "productTypeId", whereas CreatePurchase uses "productType"; productType
		// must be non-null because value() is called on it.
		parameters.put("productTypeId", String.valueOf(productType.value()));
		// Null and empty pins both leave the parameter out; a pin of spaces is still sent.
		if (pin != null && !pin.equals("")) {
			parameters.put("pin", pin);
		}

		// A failed cancellation is never retried automatically; the caller sees the failure
		// directly.
		setRetryPolicy(new GVPNoRetryPolicy());
	}
	
	@Override
	public Type getType() {
		return new TypeReference<GVPResponse<CancelProduct>>() {}.getType();
	}

}
