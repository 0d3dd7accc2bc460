/*
 * Callback that reports an action code on a VoDItem together with its analytics content type.
 */
package app.player.callbacks;

import com.melvero.mca.gvpclient.model.interfaces.VoDItem;

import app.analytics.model2.ContentType2;

public interface VoDItemCallback {

    void onItemAction(final VoDItem item, final int action, final ContentType2 contentType);

}
