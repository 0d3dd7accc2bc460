/*
 * Receives the UserTag chosen by the user through onTagSelected.
 */
package app.tags.listener;

import com.melvero.mca.gvpclient.model.UserTag;

public interface UserTagListener {
    void onTagSelected(UserTag userTag);
}
