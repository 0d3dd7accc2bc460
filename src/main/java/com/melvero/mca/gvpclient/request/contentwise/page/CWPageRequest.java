/*
 * Builds the paged request for a page of sections on the REC_PAGE resource, with the method fixed
 * to page, and compacts each returned section after parsing. The constructor hands paging to the
 * parent. It then fills the parameter map with personalization keys, an optional commercial offer,
 * and a skip-compose flag. It also adds the relation and field lists, each joined into one value,
 * and a single pin attribute. Last, it takes the cache key from the finished query string.
 * Responses are typed as a paginated section rather than a plain paginated list.
 */
package com.melvero.mca.gvpclient.request.contentwise.page;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSection;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedSection;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.contentwise.CWPaginatedSectionRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;

import java.lang.reflect.Type;

public class CWPageRequest  extends CWPaginatedSectionRequest<QuadezoSection> {
    public static final String TAG = CWPageRequest.class.getSimpleName();

    public CWPageRequest() {
        super();
    }

    @Override
    public void onResponse(GVPPaginatedSection<QuadezoSection> response) {
        // A null response, a null section list or an empty list skips compaction entirely.
        if (response != null && response.sections != null && response.sections.size() > 0) {
            // log message is built but never emitted
            String logMessage = "[processOffline] compacting QuadezoSection size=" + response.sections.size();

            // Each section is passed to its own compact method as both the receiver and the
            // argument.
            for (QuadezoSection GVPSection : response.sections) {
                GVPSection.compact(GVPSection);
            }
        }
    }

    /**
     * Names GVPPaginatedSection rather than a paginated list, matching the onResponse parameter
     * type.
     */
    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedSection<QuadezoSection>>>()
        {
        }.getType();
    }
    
    /**
     * Paging goes to the parent constructor; the method and resource name are fixed here rather
     * than copied from a Quadezo request.
     */
    public CWPageRequest(GvpConfiguration gvpClient, String uxRef, long userId, String commercialOffering, int pageNumber, int pageSize) {
        super(gvpClient, pageNumber, pageSize);

        this.method = "page";
        this.resourceName = CWResourceType.REC_PAGE.value();
        
        if (userId > 0) {
            addHeader("User_Id", userId + "");
        }
        
        // A null or empty offer leaves ca_commercialoffer out of the query instead of sending an
        // empty value.
        if (commercialOffering != null && !commercialOffering.isEmpty()) {
            this.parameters.put("ca_commercialoffer", commercialOffering);
        }
        
        this.parameters.put("px_uxr", gvpClient.buildUxrefKey(uxRef));
        this.parameters.put("px_device_type", gvpClient.getDeviceTypeString());
        // The flag is sent as the literal string False.
        this.parameters.put("px_skip_compose", "False");
        
        String[] relations = {
                "Genre",
                "ProductDependencies",
                "provider"
        };
        
        // The relation names are joined into one value through joinSortedIgnoreCase before going
        // under includeRelations.
        String relationParam = ListStringUtils.joinSortedIgnoreCase(relations);
        this.parameters.put("includeRelations", relationParam);
        
        String[] fields = {
                "pid",
                "title",
                "duration",
                "CommercializationType",
                "distributor",
                "releasedate",
                "Start",
                "End",
                "LiveProgramPid",
                "liveChannelPid",
                "ChannelName",
                "images.Cover",
                "images.VideoFrame",
                "images.LandscapeCover",
                "images.Banner",
                "images.PortraitArt",
                "AgeRatingPid",
                "SeriesId",
                "SeasonId",
                "year",
                "description",
                "shortdescription",
                "availableuntil"
        };
        
        // Joined the same way as the relations; editing either array changes the query string and
        // so the cache key.
        String fieldsParam = ListStringUtils.joinSortedIgnoreCase(fields);
        this.parameters.put("fields", fieldsParam);
        // includeAttributes carries the single attribute CA_RequiresPin.
        this.parameters.put("includeAttributes", "CA_RequiresPin");
        
        // Set last so the key covers every parameter put above.
        this.cacheKey = getDefaultQueryString();
    }
}
