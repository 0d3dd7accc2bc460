/*
 * Receives related catalog items after filtering, or a failure signal.
 */
package relatedcontent.listener;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;

import java.util.List;

public interface RelatedContentListener {
    void onRelatedLoaded(List<QuadezoGenericCatalogItem> list);
    void onRelatedFailed();
}
