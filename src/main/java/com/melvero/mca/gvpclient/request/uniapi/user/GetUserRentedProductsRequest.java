/*
 * Fetches one page of rented products with fixed filters from AdultFilterType.NONADULTONLY,
 * MovieSortType.EXPIRATION_DATE_RENTAL_ONLY and ProductType.MOVIE. onResponse passes each page to
 * the base class first and then compacts the movie of every product in it. The class is marked
 * deprecated.
 */
package com.melvero.mca.gvpclient.request.uniapi.user;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.Product;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.type.AdultFilterType;
import com.melvero.mca.gvpclient.model.type.MovieSortType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.uniapi.UniapiPaginatedRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpSession;

import java.lang.reflect.Type;
import java.util.List;

@Deprecated
public class GetUserRentedProductsRequest extends UniapiPaginatedRequest<Product>
{
	public GetUserRentedProductsRequest() {
	}

    @Override
    public void onResponse(GVPPaginatedList<Product> response) {
        // The base class handles the page first; compaction then runs on the same Product objects.
        super.onResponse(response);

		// A null page, a null list or an empty list skips compaction. Otherwise the loop runs once
		// per product: a page of 20 products makes 20 compact calls.
		if( response != null )
		{
			List<Product> products = response.list;
			if( products != null && ! products.isEmpty() )
			{
				// Compacts each movie
				for( Product p : response.list )
				{
					SimpleItem.compact( p.movie );
				}
			}
		}
    }

    public GetUserRentedProductsRequest( GvpSession currentSession, int startIndex, int pageSize) {
		super( currentSession, startIndex, pageSize );

		//Service Path
		this.servicePath = "UserService.svc/";
		//Service Method
		this.method = "GetUserRentedProducts";

		//Parameters
		this.parameters.put("adultFilter", String.valueOf(AdultFilterType.NONADULTONLY.value()));
		this.parameters.put("sort", String.valueOf(MovieSortType.EXPIRATION_DATE_RENTAL_ONLY.value()));
		this.parameters.put("typeFilter", String.valueOf(ProductType.MOVIE.value()));
		this.setPriority(0);
		// Unlike the other requests in these files, this one uses GVPNormalRetryPolicy, with the
		// shared GVPRequest.retryCount and 250L.
		this.setRetryPolicy( new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
	}

	// Override getType to create a TypeReference to the response object
	@Override
	public Type getType()
	{
		return new TypeReference<GVPResponse<GVPPaginatedList<Product>>>(){}.getType();
	}
}
