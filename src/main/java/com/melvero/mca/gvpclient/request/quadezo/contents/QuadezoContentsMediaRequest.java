/*
 * Decodes a GVPResponse list of media assets and compacts each one as it arrives. It relies on the
 * parent's no-argument constructor, so no query is built here.
 */
package com.melvero.mca.gvpclient.request.quadezo.contents;

import com.fasterxml.jackson.core.type.TypeReference;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoMedia;
import com.melvero.mca.gvpclient.request.GVPResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * To retrieve details of all media assets by PIDs
 *
 * @see QuadezoMedia
 */
public class QuadezoContentsMediaRequest extends QuadezoContentsRequest<List<QuadezoMedia>> {

    /**
     * Holds the simple class name, QuadezoContentsMediaRequest.
     */
    public static final String TAG = QuadezoContentsMediaRequest.class.getSimpleName();

    @Override
    public void onResponse(List<QuadezoMedia> response) {
        if (response != null && response.size() > 0) {
            String msg = "[processOffline] compacting QuadezoMedia size=" + response.size();

            for (QuadezoMedia media : response) {
                // Each item is compacted on its own through the static method on the model, not
                // with one list-level call; null or empty responses skip the loop.
                QuadezoMedia.compact(media);
            }
        }
    }

    @Override
    public Type getType() {
        return new TypeReference<GVPResponse<List<QuadezoMedia>>>() {
        }.getType();
    }
}
