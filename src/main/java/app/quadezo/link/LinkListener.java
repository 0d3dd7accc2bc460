/*
 * Callback that receives loaded links grouped under long keys, followed by a completion signal.
 */
package app.quadezo.link;

import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;

import java.util.List;

public interface LinkListener {

    void onLinksLoaded(LongSparseArray<List<QuadezoLink>> channelLinksArray);

    void onComplete();

}
