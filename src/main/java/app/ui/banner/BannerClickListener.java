/*
 * Single-method callback invoked when a banner is selected, carrying the banner, a channel and the
 * analytics breadcrumb.
 */
package app.ui.banner;

import com.melvero.mca.gvpclient.model.interfaces.BannerItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

import analytics.Breadcrumb;

public interface BannerClickListener {

    void onBannerSelected(BannerItem banner, QuadezoChannel channel, Breadcrumb bread);
}
