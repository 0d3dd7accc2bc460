/*
 * Sends a TagProduct call under UserService.svc/ that sets a tag of the given type on one product
 * and returns the SimpleItem the service sends back. Every argument becomes a string parameter:
 * the enums as their value() codes, productId in decimal and tagValue through String.valueOf, with
 * priority 0 and a 250 ms retry step.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * Realiza una etiqueta sobre un contenido
 */
public class TagProductRequest extends UniapiRequest<SimpleItem>
{
	public TagProductRequest()
    {
		super();
    }
	
	@Override
	public Type getType()
	{
		return new TypeReference<GVPResponse<SimpleItem>>(){}.getType();
	}

	/**
	 * productType and tagType must be non-null because value() is called on them; a null tagValue
	 * is sent as the text "null", since String.valueOf(Object) turns null into that string.
	 */
	public TagProductRequest(GvpSession gvpSession, ProductType productType, long productId, TagType tagType, Object tagValue)
	{
		super(gvpSession);
		
		servicePath = "UserService.svc/";
		method = "TagProduct";
		
		/*
		 * Tipo de elemento producto
		 */
		parameters.put("productType", String.valueOf(productType.value()));
		
		/*
		 * Id del producto
		 */
		parameters.put("productId", String.valueOf(productId));
		
		/*
		 * Tipo de etiqueta
		 */
		parameters.put("tagType", String.valueOf(tagType.value()));
		
		/*
		 * Valor para la etiqueta
		 */
		parameters.put("tagValue", String.valueOf(tagValue));
		
		setPriority(0);
		
		/*
		 * Politica de reintento
		 */
		setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250));
	}
}
