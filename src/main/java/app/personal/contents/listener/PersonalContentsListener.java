/*
 * Callback contract through which loaded personal contents for a channel, or that channel's
 * failure, are reported.
 */
package app.personal.contents.listener;

import com.melvero.mca.gvpclient.model.PersonalChannelContents;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

import java.util.List;

public interface PersonalContentsListener {
    void onContentsLoaded(QuadezoChannel channel, List<PersonalChannelContents> contents);

    void onChannelFailed(QuadezoChannel channel);
}
