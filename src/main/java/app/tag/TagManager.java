/*
 * Tags and untags VoD products for the signed-in user. Each public entry turns a Quadezo or BFF
 * item into an id and a ProductType, signs in as a trusted device, and sends the request once the
 * session is ready. Callbacks may be null and are checked before every call. Session and request
 * failures alike arrive as onTagError with the error code. After a successful request the callback
 * runs first, then the cached tag and user-content timestamps are reset.
 */
package app.tag;

import android.content.Context;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.tag.callback.TagCallback;
import app.tags.cache.UserTagManager;
import app.user.content.UserContentManager;

import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.user.TagProductRequest;
import com.melvero.mca.gvpclient.request.uniapi.user.UntagProductRequest;

public class TagManager {

    public static TagManager instance;

    /**
     * Created on first call, then reused from the static field.
     */
    public static TagManager getInstance() {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    /**
     * Quadezo items give their movie type directly; data is passed on to the tag request.
     */
    public void tagQuadezoVodWithData(final Context context, final QuadezoVodCatalogItem vodItem, final TagType tagType, final Object data, final TagCallback callback) {
        tagWithSession(context, vodItem.getId(), ProductType.fromMovieType(vodItem.getMovieType()), tagType, data, callback);
    }

    /**
     * Takes no data argument and goes through untagWithSession and tagProduct.
     */
    public void tagQuadezoVod(final Context context, final QuadezoVodCatalogItem vodItem, final TagType tagType, final TagCallback callback) {
        untagWithSession(context, vodItem.getId(), ProductType.fromMovieType(vodItem.getMovieType()), tagType, callback);
    }

    public void tagBffVodWithData(final Context context, final BFFVoDItem vodItem, final TagType tagType, final Object data, final TagCallback callback) {
        // For BFF items the movie type is derived from the pid before it is mapped to a
        // ProductType.
        tagWithSession(context, vodItem.getId(), ProductType.fromMovieType(MovieType.fromPid(vodItem.getPid())), tagType, data, callback);
    }

    public void tagBffVod(final Context context, final BFFVoDItem vodItem, final TagType tagType, final TagCallback callback) {
        untagWithSession(context, vodItem.getId(), ProductType.fromMovieType(MovieType.fromPid(vodItem.getPid())), tagType, callback);
    }

    public final void tagWithSession(final Context context, final long id, final ProductType productType, final TagType tagType, final Object data, final TagCallback callback) {
        final String message = "[tagProduct] tag movie as " + tagType.name() + ": " + data.toString();

        // A fresh trusted-device sign-in comes before every request; the request is built only in
        // onSessionReady, with the session it supplies.
        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {

            @Override
            public void onSessionReady(final GvpSession session) {
                tagProductWithData(session, id, productType, tagType, data, callback);
            }

            @Override
            public void onSessionError(final GvpError error) {
                final int errorCode = error.getCode();
                if (callback != null) {
                    callback.onTagError(tagType, errorCode);
                }
            }
        });
    }

    /**
     * Passes the request's Boolean result unchanged to onUntagSuccess, so a false result still
     * arrives as a success callback.
     */
    public final void tagProduct(final GvpSession session, final long id, final ProductType productType, final TagType tagType, final TagCallback callback) {
        GvpSessionManager.executeSpiceRequest(new UntagProductRequest(session, productType, id, tagType), new GVPRequestListener<Boolean>() {
            @Override
            public void onGvpRequestSuccess(final Boolean result) {
                if (callback != null) {
                    callback.onUntagSuccess(tagType, result);
                }

                // Reset after the callback returns, and only on success; a failed request leaves
                // both timestamps untouched.
                UserTagManager.resetTagsTimestamp();

                UserContentManager.resetTimestamps();
            }

            @Override
            public void onGvpRequestFailure(final GvpError error) {
                final int errorCode = error.getCode();
                if (callback != null) {
                    callback.onTagError(tagType, errorCode);
                }
            }
        });
    }

    /**
     * Same session step as tagWithSession but without data, handing off to tagProduct.
     */
    public final void untagWithSession(final Context context, final long id, final ProductType productType, final TagType tagType, final TagCallback callback) {
        GvpSessionManager.signInTrustedDevice(context, new SessionListener() {

            @Override
            public void onSessionReady(final GvpSession session) {
                tagProduct(session, id, productType, tagType, callback);
            }

            @Override
            public void onSessionError(final GvpError error) {
                final int errorCode = error.getCode();
                if (callback != null) {
                    callback.onTagError(tagType, errorCode);
                }
            }
        });
    }

    public final void tagProductWithData(final GvpSession session, final long id, final ProductType productType, final TagType tagType, final Object data, final TagCallback callback) {
        // The optional data object travels inside the TagProductRequest; the SimpleItem the server
        // returns is passed to onTagSuccess.
        GvpSessionManager.executeSpiceRequest(new TagProductRequest(session, productType, id, tagType, data), new GVPRequestListener<SimpleItem>() {
            @Override
            public void onGvpRequestSuccess(final SimpleItem result) {
                if (callback != null) {
                    callback.onTagSuccess(tagType, result);
                }

                UserTagManager.resetTagsTimestamp();

                UserContentManager.resetTimestamps();
            }

            @Override
            public void onGvpRequestFailure(final GvpError error) {
                final int errorCode = error.getCode();
                if (callback != null) {
                    callback.onTagError(tagType, errorCode);
                }
            }
        });
    }

}
