/*
 * Navigation callbacks for opening a channel, logging in or out, and dismissing.
 */
package app.ui.banner;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

public interface BannerNavigator {

    void onChannelOpened(QuadezoChannel channel);

    void onLogin();

    void onLogout();

    void onDismiss();
}
