/*
 * Builds a paged EPG schedule query (method pagedschedules) for a set of live channels over a
 * start/end time window, optionally filtered by channel maps. Construction passes the LCH-prefixed
 * channel pids to the superclass, stores the cursor, then calls applyQueryParams to fill the
 * parameters map. It finally sets a retry policy of GVPRequest.retryCount retries 250 ms apart.
 * The cursor feeds both the default query string and the request cache key, while appendParameters
 * leaves startTime out. A later setPriority(0) swaps the retry policy for 10 retries.
 */
package com.melvero.mca.gvpclient.request.quadezo.epg;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoConstants;
import com.melvero.mca.gvpclient.request.quadezo.QuadezoPidsPaginatedRequest;
import com.melvero.mca.gvpclient.request.util.GVPNormalRetryPolicy;

import app.aura.profile.GvpConfiguration;
import app.gvp.util.ListStringUtils;
import app.gvp.util.TimestampFormat;

import java.lang.reflect.Type;
import java.util.List;

public class QuadezoSchedulesRequest extends QuadezoPidsPaginatedRequest<QuadezoSchedule> {
    public QuadezoSchedulesRequest() {
    }

    /**
     * Paging cursor passed to buildQueryString; 0, the default, makes requestCacheKey fall back to
     * the stored cacheKey.
     */
    public long cursor = 0L;

    /**
     * Overwrites method and the schedule parameters each time it runs. epoch and endEpoch go in as
     * plain decimal strings, and channelPids is joined again with the LCH prefix under
     * liveChannelPids.
     */
    public final void applyQueryParams(GvpConfiguration config, List<Long> channelPids, long epoch,
                                       long endEpoch, boolean channelMapFilter) {
        method = "pagedschedules";
        if (config != null) {
            parameters.put("ca_devicetypes", config.getCaDeviceTypes());
        }

        parameters.put("endTime", String.valueOf(endEpoch));

        parameters.put("filterAvailability", "False");
        String[] includeAttributes = new String[]{
                "CA_ProgramTypeId",
                "CA_CpvrDisable",
                "CA_ChannelMaps",
                "ca_blackout_target",
                "ca_blackout_areas",
                "ca_descriptors",
        };
        parameters.put("includeAttributes", ListStringUtils.joinSortedIgnoreCase(includeAttributes));
        parameters.put("includeRelations", "Genre");

        parameters.put("liveChannelPids", ListStringUtils.joinWithPrefix(channelPids, "LCH", true));
        parameters.put("orderBy", "DateStart");
        parameters.put("startTime", String.valueOf(epoch));
        String[] fields = new String[]{
                "pid",
                "liveChannelPid",
                "ChannelName",
                "EpgSerieId",
                "Start",
                "End",
                "LiveProgramPid",
                "title",
                "description",
                "shortdescription",
                "AgeRatingPid",
                "EpgNetworkDvr",
                "images.VideoFrame",
                "images.Banner",
                "seasonnumber",
                "ForbiddenTechnology"
        };
        parameters.put("fields", ListStringUtils.joinSortedIgnoreCase(fields));
        // add channel maps
        if (channelMapFilter) {
            // The channel-map condition is added only on request; constructors without a
            // channelMapFilter argument pass true.
            addChannelMapFilter();
        }

        // Filter by device types
        parameters.put("ca_devicetypes", config.getCaDeviceTypes());
    }

    @Override
    public String getDefaultQueryString() {
        // Every default query string carries the current cursor. If a superclass constructor calls
        // this method, cursor still reads 0 there, because field initializers and the
        // constructor's own assignment run after super returns.
        return buildQueryString(cursor);
    }

    public final String requestCacheKey() {
        // A positive cursor gives a key built fresh from the current parameters and cursor, so
        // pages at different cursors get different keys; a cursor of 0 or below returns the stored
        // cacheKey.
        return (cursor > 0 ? buildQueryString(cursor) : cacheKey);
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<GVPPaginatedList<QuadezoSchedule>>>() {}.getType();
    }

    @Override
    public void setPriority(int priority) {
        super.setPriority(priority);
        // Priority 0 replaces any retry policy, including the one set by the constructor, with 10
        // retries 250 ms apart; other priorities leave the policy unchanged.
        if (priority == 0) {
            setRetryPolicy(new GVPNormalRetryPolicy(10, 250L));
        }
    }

    @Override
    public String toString() {
        // startTime and endTime are collected into dates and rendered as timestamps; every other
        // parameter goes into otherParams.
        String dates = "";
        String otherParams = "";
        for (String key : parameters.keySet()) {
            if (key.equals("startTime")) {
                // Appending "000" scales the seconds value to milliseconds for
                // formatTimestampString, so "1234" becomes "1234000".
                dates += ", startTime=" + TimestampFormat.formatTimestampString(parameters.get(key) + "000");
            } else if (key.equals("endTime")) {
                dates += ", endTime=" + TimestampFormat.formatTimestampString(parameters.get(key) + "000");
            } else {
                if (!otherParams.isEmpty()) {
                    otherParams += ", ";
                }
                if (key.equals("liveChannelPids")) {
                    String pids = parameters.get(key);
                    // Long channel lists are shortened to count, first and last: "a,b,c" prints as
                    // (3)[a..c], and a single "a" prints as (1)[a].
                    String[] parts = pids.split(",");
                    String truncatedPids = parts[0];
                    if (parts.length > 1) {
                        truncatedPids += ".." + parts[parts.length - 1];
                    }
                    otherParams += key + "=(" + parts.length + ")[" + truncatedPids + "]";
                } else {
                    otherParams += key + "=" + parameters.get(key);
                }
            }
        }

        String url = method
                + dates
                + ", " + otherParams
                + ", requestCacheKey=" + requestCacheKey();
        return url;
    }

    @Override
    public void appendParameters(StringBuilder urlBuilder) {
        for (String key : parameters.keySet()) {
            // startTime is skipped, so it never appears in text built through this method even
            // though toString shows it. Each written entry is key=value, or the bare key for a
            // null value, followed by '&'.
            if (!key.equals("startTime")) {
                urlBuilder.append(key);
                String value = parameters.get(key);
                // Allow using a parameter key without value
                if (value != null) {
                    urlBuilder.append('=').append(value);
                }
                urlBuilder.append('&');
            }
        }
    }

    public QuadezoSchedulesRequest(GvpConfiguration config, List<Long> channelPids, long cursor,
                                 long startEpoch, long endEpoch, int offset) {
        // Defaults: channel-map filter on, limit QuadezoConstants.DEFAULT_LIMIT.
        this(config, channelPids, cursor, startEpoch, endEpoch, true, offset);
    }

    public QuadezoSchedulesRequest(GvpConfiguration config, List<Long> channelPids, long cursor,
                                 long startEpoch, long endEpoch, boolean channelMapFilter, int offset) {
        // Delegates with limit QuadezoConstants.DEFAULT_LIMIT.
        this(config, channelPids, cursor, startEpoch, endEpoch, channelMapFilter, offset, QuadezoConstants.DEFAULT_LIMIT);
    }

    public QuadezoSchedulesRequest(GvpConfiguration config, List<Long> channelPids, long cursor,
                                 long startEpoch, long endEpoch, int offset, int limit) {
        // Same as the full constructor with the channel-map filter switched on.
        this(config, channelPids, cursor, startEpoch, endEpoch, true, offset, limit);
    }

    public QuadezoSchedulesRequest(GvpConfiguration config, List<Long> channelPids, long cursor,
                                 long startEpoch, long endEpoch, boolean channelMapFilter, int offset, int limit) {

        // The superclass receives the prefixed pids under the name liveChannelPids.
        // applyQueryParams writes that key again, so any value the superclass stored under it is
        // replaced.
        super(config, ListStringUtils.toPrefixedStringList(channelPids, true, "LCH"),
                "liveChannelPids", offset, limit);

        // cursor is assigned before applyQueryParams runs and before any later cache-key
        // computation reads it.
        this.cursor = cursor;
        applyQueryParams(config, channelPids, startEpoch, endEpoch, channelMapFilter);

        // set a default retry policy consisting of n retries spaced 250ms apart
        setRetryPolicy(new GVPNormalRetryPolicy(GVPRequest.retryCount, 250L));
    }
}
