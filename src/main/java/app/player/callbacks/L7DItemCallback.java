/*
 * Callback that reports an action code on an L7DItem together with its analytics content type.
 */
package app.player.callbacks;

import com.melvero.mca.gvpclient.model.interfaces.L7DItem;

import app.analytics.model2.ContentType2;

public interface L7DItemCallback {

    void onItemAction(final L7DItem item, final int action2, final ContentType2 contentType);

}
