package com.melvero.mca.gvpclient.request.uniapi.purchase;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.PurchaseResponse;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.type.PaymentType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNoRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * Servicio que crea una compra (contrata un producto).
 * 
 */
public class CreatePurchaseRequest extends UniapiRequest<PurchaseResponse> {

	/**
	 * Instantiates a new creates the purchase request.
	 */
	public CreatePurchaseRequest() {
		// Sets no method, path or parameters; only the session-based constructor fills them.
		super();
	}

	/**
	 * Instantiates a new request que crea una compra (contrata un producto).
	 * 
	 * @param productId Identificador del producto a comprar.
	 * @param pricingModelId Identificador del modelo de pricing escogido en la transacción.
	 * @param paymentType Tipo de pago (alquiler, compra, suscripción, acceso temporal, suscripción interna (usuarios de networks)).
	 * @param productType Tipo de producto.
	 * @param pin PIN de usuario  para la compra. El campo puede estar vacio; en ese caso no se incluye en la peticion.
	 */
	@SuppressWarnings("hiding")
	public CreatePurchaseRequest(GvpSession session, long productId, long pricingModelId, PaymentType paymentType,
			ProductType productType, String pin) {
		super(session);
		method = "CreatePurchase";
		servicePath = "PurchaseService.svc/"; 

		parameters.put("productId", String.valueOf(productId));
		parameters.put("pricingModelId", String.valueOf(pricingModelId));
		// Both enums are sent as their numeric value() codes, so paymentType and productType must
		// be non-null.
		parameters.put("paymentType", String.valueOf(paymentType.value()));
		parameters.put("productType", String.valueOf(productType.value()));
		// Null and empty pins both leave the parameter out; a pin of spaces is still sent.
		if (pin != null && !pin.equals("")) {
			parameters.put("pin", pin);
		}

		// A purchase is never resent automatically; a failure goes straight back to the caller.
		setRetryPolicy(new GVPNoRetryPolicy());
	}


	/**
	 * Base handling runs first, then the returned product is compacted; a null response skips
	 * compaction.
	 */
	@Override
	public void onResponse(PurchaseResponse response) {
		super.onResponse(response);
		if (response != null) {
			SimpleItem.compact(response.product);
		}
	}

	@Override
	public Type getType() {
		return new TypeReference<GVPResponse<PurchaseResponse>>() {}.getType();
	}
}
