/*
 * Sends an UntagProduct call under UserService.svc/ that removes the tag of a given type from one
 * product and yields a Boolean. It follows the tagging request without a tag value: the product
 * type and tag type go as their value() codes and the id as a decimal string, with priority 0 and
 * GVPNormalRetryPolicy at a 250 ms step.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;

/**
 * Elimina una etiqueta sobre un contenido
 */
public class UntagProductRequest extends UniapiRequest<Boolean>
{
	public UntagProductRequest()
    {
		super();
    }
	
	@Override
	public Type getType()
	{
		return new TypeReference<GVPResponse<Boolean>>(){}.getType();
	}
	
	/**
	 * productType and tagType must be non-null, since value() is called on each.
	 */
	public UntagProductRequest(GvpSession gvpSession, ProductType productType, long productId, TagType tagType)
	{
		super(gvpSession);
		
		servicePath = "UserService.svc/";
		method = "UntagProduct";
		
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
		
		setPriority(0);
		
		/*
		 * Politica de reintento
		 */
		setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250));
	}
}
