/*
 * Receives a channel's section results: the capped section list, which may be null, or a failure
 * notice.
 */
package app.quadezo.section.listener;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSection;

import java.util.List;

public interface SectionListener {

    void onSectionsLoaded(QuadezoChannel channel, List<QuadezoSection> sections);

    void onSectionsFailed(QuadezoChannel channel);
}
