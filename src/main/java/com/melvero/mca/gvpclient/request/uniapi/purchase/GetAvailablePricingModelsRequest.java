package com.melvero.mca.gvpclient.request.uniapi.purchase;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.PricingModel;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Servicio que obtiene los modelos de pricing disponibles para un producto.
 * 
 */
public class GetAvailablePricingModelsRequest extends UniapiRequest<List<PricingModel>> {


	/**
	 * Instantiates a new get available pricing models request.
	 */
	public GetAvailablePricingModelsRequest() {
		// Sets no method, path or parameters; only the session-based constructor fills them.
		super();
	}

	/**
	 * Instantiates a new request que obtiene los modelos de pricing de un producto.
	 * 
	 * @param productId Identificador del producto a comprar.
	 * @param productTypeId Tipo de producto
	 */
	@SuppressWarnings("hiding")
	public GetAvailablePricingModelsRequest(GvpSession session, long productId, long productTypeId) {
		super(session);
		method = "GetAvailablePricingModels";
		servicePath = "PurchaseService.svc/"; 

		parameters.put("productId", String.valueOf(productId));
		// productTypeId is a raw long here, not a ProductType, so the caller passes the numeric
		// code directly and it is sent as given.
		parameters.put("productTypeId", String.valueOf(productTypeId));

		// Not retried, matching the other PurchaseService requests.
		setRetryPolicy(new GVPNoRetryPolicy());
	}


	@Override
	public Type getType() {
		// The payload is a JSON list, so PricingModel must appear in the TypeReference for entries
		// to be built as PricingModel rather than maps.
		return new TypeReference<GVPResponse<List<PricingModel>>>() {}.getType();
	}
}
