/*
 * Callback that reports an action code on a BFFRelated item together with its analytics content
 * type.
 */
package app.player.callbacks;

import com.melvero.mca.gvpclient.model.bff.BFFRelated;

import app.analytics.model2.ContentType2;

public interface BffRelatedCallback {

    void onItemAction(final BFFRelated item, final int action, final ContentType2 contentType);

}
