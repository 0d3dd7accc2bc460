/*
 * Callback that reports an action code on a LiveSchedule entry together with its analytics content
 * type.
 */
package app.player.callbacks;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import app.analytics.model2.ContentType2;

public interface LiveScheduleCallback {

    void onItemAction(final LiveSchedule item, final int action, final ContentType2 contentType);

}
