/*
 * Declares a Retrofit service whose suspend methods each build one GET request from query
 * parameters, most of them defaulted, and decode the body into QuadezoBaseResponse. The
 * contents/all, pagedschedules and children endpoints return one QuadezoBasePaginatedContent page
 * selected by limit and offset, while the contents endpoints look items up by pids and return a
 * plain List. Default field and attribute values are built by ListStringUtils and QueryFields
 * helpers whenever a caller omits them. The wrapper methods at the end fill the required arguments
 * from a few caller values and leave everything else at those defaults.
 */
package com.melvero.mca.gvpclient.request.quadezo

import app.gvp.util.ListStringUtils
import app.gvp.util.QueryFields
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCompanyProducer
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenre
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveStream
import com.melvero.mca.gvpclient.model.quadezo.QuadezoPricing
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule
import com.melvero.mca.gvpclient.model.quadezo.QuadezoService
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Locale

interface QuadezoRetrofitService {
    /**
     * Returning Response rather than the bare body means a non-2xx reply comes back with
     * isSuccessful false instead of throwing, while network and conversion failures still throw
     * from the suspend call.
     */
    @GET(value = "contents/all")
    suspend fun getAllGenresFromQuadezo(
        @Query(value = "contentTypes") contentTypes: String = "GEN",
        @Query(value = "fields") fields: String = ListStringUtils.joinSortedIgnoreCase(arrayOf("pid", "title")),
        @Query(value = "limit") limit: Int =1000,
        @Query(value = "offset") offset: Int =0
    ): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoGenre>>>

    /**
     * Same shape as the genre request with another content type and field list; limit defaults to
     * 1000 and the caller's offset is passed through unchanged.
     */
    @GET(value = "contents/all")
    suspend fun getAllCompanyProducerFromQuadezo(
        @Query(value = "contentTypes") contentTypes: String = "CMP",
        @Query(value = "fields") fields: String = ListStringUtils.joinSortedIgnoreCase(arrayOf("images.Icon", "images.Logo", "pid")),
        @Query(value = "limit") limit: Int =1000,
        @Query(value = "offset") offset: Int =0
    ): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoCompanyProducer>>>

    /**
     * Kotlin evaluates these default expressions on each call that omits the argument, so the
     * field list is rebuilt every time, first by joinSortedIgnoreCase and then by normalizeSortKey
     * with the query name as its first argument.
     */
    @GET(value = "contents/all")
    suspend fun getAllPricingModelFromQuadezo(
        @Query(value = "contentTypes") contentTypes: String = "COR",
        @Query(value = "fields") fields: String =ListStringUtils.normalizeSortKey("fields", ListStringUtils.joinSortedIgnoreCase(
                arrayOf(
                    "title",
                    "pid",
                    "quality",
                    "availableuntil",
                    "PricingModelPrice",
                    "RecurrenceType",
                    "IsRecurring",
                    "RecurrenceDays"
                )
            )),
        @Query(value = "includeAttributes") includeAttributes: String = ListStringUtils.normalizeSortKey("includeAttributes",
                ListStringUtils.joinSortedIgnoreCase(
                    arrayOf(
                        "ca_userTypes"
                    )
                )
            ).lowercase(Locale.getDefault()),
        @Query(value = "limit") limit: Int =1000,
        @Query(value = "offset") offset: Int =0
    ): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoPricing>>>

    /**
     * channelMap, devicesTypesIsCatchUp and offset have no default here, unlike the three requests
     * above, so callers must supply them; the wrappers below pass them by name because earlier
     * parameters keep their defaults.
     */
    @GET(value = "contents/all")
    suspend fun getAllLiveChannelsCatchupFromQuadezo(
        @Query(value = "ca_channelmaps") channelMap: String,
        @Query(value = "ca_devicetypes_iscatchup") devicesTypesIsCatchUp: String,
        @Query(value = "contentTypes") contentTypes: String = "LCH",
        @Query(value = "fields") fields: String =ListStringUtils.normalizeSortKey("fields", QueryFields.channelLogoFields()),
        @Query(value = "limit") limit: Int =1000,
        @Query(value = "offset") offset: Int
    ): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoLiveChannel>>>

    /**
     * ca_active and CA_RequiresPin default to true and false, which Retrofit sends as the strings
     * "true" and "false"; results are ordered by contentorder.
     */
    @GET(value = "contents/all")
    suspend fun getAllLiveChannelsFromQuadezo(
        @Query(value = "ca_active") customAttActive: Boolean = true,
        @Query(value = "ca_devicetypes") devicesTypes: String,
        @Query(value = "CA_RequiresPin") customattRequiresPin: Boolean = false,
        @Query(value = "contentTypes") contentTypes: String = "LCH",
        @Query(value = "fields") fields: String =ListStringUtils.normalizeSortKey("fields", QueryFields.channelFields()),
        @Query(value = "includeAttributes") includeAttributes: String =ListStringUtils.normalizeSortKey("includeAttributes", QueryFields.channelMapFields()),
        @Query(value = "includeRelations") includeRelations: String =ListStringUtils.normalizeSortKey("includeRelations", QueryFields.productFields()),
        @Query(value = "limit") limit: Int =1000,
        @Query(value = "offset") offset: Int,
        @Query(value = "orderBy") orderBy: String = "contentorder"
    ): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoLiveChannel>>>

    /**
     * The time window comes from startTime and endTime strings passed as given, liveChannelPids
     * carries all channel ids in one string, and filterAvailability has no default, so every
     * caller decides it.
     */
    @GET(value = "pagedschedules")
    suspend fun getAllLiveSchedulesFromQuadezo(
        @Query(value = "ca_devicetypes") devicesTypes: String,
        @Query(value = "endTime") endTime: String,
        @Query(value = "fields") fields: String =ListStringUtils.normalizeSortKey("fields", QueryFields.liveProgramFields()),
        @Query(value = "filterAvailability") filterAvailability: Boolean,
        @Query(value = "includeAttributes") includeAttributes: String =ListStringUtils.normalizeSortKey("includeAttributes", QueryFields.pvrDescriptorFields()),
        @Query(value = "includeRelations") includeRelations: String = "Genre",
        @Query(value = "limit") limit: Int =1000,
        @Query(value = "liveChannelPids") liveChannelIds: String,
        @Query(value = "offset") offset: Int,
        @Query(value = "orderBy") orderBy: String = "DateStart",
        @Query(value = "startTime") startTime: String
    ): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoSchedule>>>

    /**
     * Services are selected by the ca_isservicetype flag, which defaults to true, and only offset
     * must be supplied.
     */
    @GET(value = "contents/all")
    suspend fun getContentsAllServicesFromQuadezo(
        @Query(value = "ca_isservicetype") isService: Boolean = true,
        @Query(value = "contentTypes") contentTypes: String = "CHA",
        @Query(value = "fields") fields: String =ListStringUtils.normalizeSortKey("fields", ListStringUtils.joinSortedIgnoreCase(arrayOf("title","pid","images.Banner"))),
        @Query(value = "limit") limit: Int =1000,
        @Query(value = "offset") offset: Int
    ): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoService>>>

    /**
     * After normalizeSortKey, includeRelations is lowercased with the device locale, so an
     * upper-case letter left in the built value, such as the P of ProductDependencies, reaches the
     * server lower-case; the pricing request does the same to includeAttributes.
     */
    @GET(value = "contents/all")
    suspend fun getContentsAllSubscriptionsAndServicesRelationsFromQuadezo(
        @Query(value = "ca_isservice") isService: Boolean = true,
        @Query(value = "contentTypes") contentTypes: String = "SUB",
        @Query(value = "fields") fields: String =ListStringUtils.normalizeSortKey("fields",ListStringUtils.joinSortedIgnoreCase(
            arrayOf(
                "images.Banner",
            )
        )),
        @Query(value = "includeRelations") includeRelations: String = ListStringUtils.normalizeSortKey("includeRelations",
                ListStringUtils.joinSortedIgnoreCase(
                    arrayOf(
                        "ProductDependencies"
                    )
                )
            ).lowercase(Locale.getDefault()),
        @Query(value = "limit") limit: Int =1000,
        @Query(value = "offset") offset: Int
    ): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoSubscription>>>

    /**
     * contentPid replaces the {contentPid} path segment, and Retrofit URL-encodes it by default,
     * so a pid containing a slash or space stays within one segment.
     */
    @GET(value = "content/{contentPid}/children")
    suspend fun getLiveChannelChildrenSubscriptionFromQuadezo(
        @Path(value = "contentPid") contentPid: String,
        @Query(value = "ca_devicetypes") devicesTypes: String,
        @Query(value = "contentTypes") contentTypes: String = "LCH",
        @Query(value = "fields") fields: String = ListStringUtils.normalizeSortKey("fields",QueryFields.titleLogoFields()),
        @Query(value = "includeAttributes") includeAttributes: String = ListStringUtils.normalizeSortKey("includeAttributes",QueryFields.blackoutFields()),
        @Query(value = "limit") limit: Int =1000,
        @Query(value = "offset") offset: Int
    ): Response<QuadezoBaseResponse<QuadezoBasePaginatedContent<QuadezoLiveChannel>>>

    /**
     * Takes explicit pids and has no limit or offset, so one call returns the matched channels as
     * a plain List inside QuadezoBaseResponse rather than a page.
     */
    @GET(value = "contents")
    suspend fun getLiveChannelsFromQuadezo(
        @Query(value = "ca_devicetypes") devicesTypes: String,
        @Query(value = "CA_RequiresPin") customattRequiresPin: Boolean = false,
        @Query(value = "fields") fields: String = ListStringUtils.normalizeSortKey("fields", QueryFields.channelFields()),
        @Query(value = "includeAttributes") includeAttributes: String = ListStringUtils.normalizeSortKey("includeAttributes",QueryFields.channelMapFields()),
        @Query(value = "includeRelations") includeRelations: String = ListStringUtils.normalizeSortKey("includeRelations",QueryFields.productFields()),
        @Query(value = "orderBy") orderBy: String = "contentorder",
        @Query(value = "pids") pids: String
    ): Response<QuadezoBaseResponse<List<QuadezoLiveChannel>>>

    /**
     * Looks up contents by pids with Genre included as a relation and decodes them as
     * QuadezoSchedule, the same model the pagedschedules request returns.
     */
    @GET(value = "contents")
    suspend fun getLiveContentsFromQuadezo(
        @Query(value = "fields") fields: String = ListStringUtils.normalizeSortKey("fields", QueryFields.programFields()),
        @Query(value = "includeAttributes") includeAttributes: String = ListStringUtils.normalizeSortKey("includeAttributes", QueryFields.descriptorFields()),
        @Query(value = "includeRelations") includeRelations: String = "Genre",
        @Query(value = "pids") pids: String
    ): Response<QuadezoBaseResponse<List<QuadezoSchedule>>>

    /**
     * Requests only the listed stream fields, including publicurl and drmtype, and passes the
     * single attribute name ca_auto through normalizeSortKey; pids is the only required argument.
     */
    @GET(value = "contents")
    suspend fun getLiveStreamFromQuadezo(
        @Query(value = "fields") fields: String = ListStringUtils.normalizeSortKey("fields", ListStringUtils.joinSortedIgnoreCase(arrayOf("pid", "quality", "streamingtype", "drmtype", "publicurl"))),
        @Query(value = "includeAttributes") includeAttributes: String = ListStringUtils.normalizeSortKey("includeAttributes","ca_auto"),
        @Query(value = "pids") pids: String
    ): Response<QuadezoBaseResponse<List<QuadezoLiveStream>>>

    // The calls of the requests, in the names they use, onto the methods above and their defaults.
    suspend fun getAllGenresFromQuadezoDefaults(autoOffset: Int) =
        getAllGenresFromQuadezo(offset = autoOffset)

    /**
     * Each offset-only wrapper forwards just autoOffset by name, so every other query parameter
     * takes the default declared on the request it calls.
     */
    suspend fun getAllCompanyProducerFromQuadezoDefaults(autoOffset: Int) =
        getAllCompanyProducerFromQuadezo(offset = autoOffset)

    /**
     * The lowercased includeAttributes default still applies, since only offset is forwarded.
     */
    suspend fun getAllPricingModelFromQuadezoDefaults(autoOffset: Int) =
        getAllPricingModelFromQuadezo(offset = autoOffset)

    suspend fun getContentsAllServicesFromQuadezoDefaults(autoOffset: Int) =
        getContentsAllServicesFromQuadezo(offset = autoOffset)

    /**
     * Calls getContentsAllSubscriptionsAndServicesRelationsFromQuadezo with only offset set, so
     * ca_isservice stays true.
     */
    suspend fun getAllSubscriptionsAndServicesRelationsFromQuadezoDefaults(autoOffset: Int) =
        getContentsAllSubscriptionsAndServicesRelationsFromQuadezo(offset = autoOffset)

    /**
     * macroRegion is sent as the ca_devicetypes value, while ca_active true and CA_RequiresPin
     * false remain in force.
     */
    suspend fun getAllLiveChannelsFromQuadezoDefaults(macroRegion: String, autoOffset: Int) =
        getAllLiveChannelsFromQuadezo(devicesTypes = macroRegion, offset = autoOffset)

    /**
     * channelMapFilter is nullable but the request parameter is not, so null becomes an empty
     * string and ca_channelmaps is still sent, with no value; macroRegion becomes
     * ca_devicetypes_iscatchup.
     */
    suspend fun getAllLiveChannelsCatchupFromQuadezoDefaults(
        channelMapFilter: String?, macroRegion: String, autoOffset: Int
    ) = getAllLiveChannelsCatchupFromQuadezo(channelMap = channelMapFilter ?: "", devicesTypesIsCatchUp = macroRegion, offset = autoOffset)

    /**
     * liveOnly becomes filterAvailability and channelIds becomes liveChannelPids; fields,
     * attributes, the Genre relation, limit 1000 and DateStart ordering keep their defaults.
     */
    suspend fun getAllLiveSchedulesFromQuadezoDefaults(
        devicesTypes: String, endTime: String, liveOnly: Boolean, channelIds: String, autoOffset: Int, startTime: String
    ) = getAllLiveSchedulesFromQuadezo(devicesTypes = devicesTypes, endTime = endTime, filterAvailability = liveOnly,
        liveChannelIds = channelIds, offset = autoOffset, startTime = startTime)

    /**
     * caDeviceId fills the {contentPid} path segment and consumerKey becomes ca_devicetypes.
     */
    suspend fun getLiveChannelChildrenSubscription(caDeviceId: String, consumerKey: String, limit: Int) =
        getLiveChannelChildrenSubscriptionFromQuadezo(contentPid = caDeviceId, devicesTypes = consumerKey, offset = limit)

    /**
     * consumerKey becomes ca_devicetypes, giving one unpaged lookup of the given pids ordered by
     * contentorder.
     */
    suspend fun getLiveChannels(consumerKey: String, pids: String) =
        getLiveChannelsFromQuadezo(devicesTypes = consumerKey, pids = pids)

    /**
     * Only pids varies; fields, descriptor attributes and the Genre relation stay at their
     * defaults.
     */
    suspend fun getLiveContents(pids: String) = getLiveContentsFromQuadezo(pids = pids)

    /**
     * Only pids varies; the stream fields and the ca_auto attribute stay at their defaults.
     */
    suspend fun getLiveStream(pids: String) = getLiveStreamFromQuadezo(pids = pids)

    /**
     * The empty companion object gives extension functions a receiver in the form
     * QuadezoRetrofitService.Companion.
     */
    companion object
}
