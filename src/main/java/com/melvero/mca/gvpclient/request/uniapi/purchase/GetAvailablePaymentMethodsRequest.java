package com.melvero.mca.gvpclient.request.uniapi.purchase;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.PaymentMethod;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Servicio que obtiene los metodos de pago disponibles para un producto.
 * 
 */
public class GetAvailablePaymentMethodsRequest extends UniapiRequest<List<PaymentMethod>> {

	/**
	 * Instantiates a new get available payment methods request.
	 */
	public GetAvailablePaymentMethodsRequest() {
		// Sets no method, path or parameters; only the session-based constructor fills them.
		super();
	}

	/**
	 * Instantiates a new request que obtiene los metodos de pago de un producto.
	 * 
	 * @param productId Identificador del producto a comprar.
	 */
	@SuppressWarnings("hiding")
	public GetAvailablePaymentMethodsRequest(GvpSession session, long productId) {
		super(session);
		method = "GetAvailablePaymentMethods";
		servicePath = "PurchaseService.svc/"; 

		// Only the product id is sent; the available methods are whatever the server returns for
		// it.
		parameters.put("productId", String.valueOf(productId));

		// Not retried, matching the other PurchaseService requests.
		setRetryPolicy(new GVPNoRetryPolicy());
	}


	@Override
	public Type getType() {
		// The payload is a JSON list, so PaymentMethod must appear in the TypeReference for
		// entries to be built as PaymentMethod rather than maps.
		return new TypeReference<GVPResponse<List<PaymentMethod>>>() {}.getType();
	}
}
