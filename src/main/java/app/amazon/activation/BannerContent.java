/*
 * Wraps one banner item together with the tracking event category read from the breadcrumb it was
 * built with.
 */
package app.amazon.activation;

import com.melvero.mca.gvpclient.model.interfaces.BannerItem;

public class BannerContent extends BaseContent {
    public BannerItem banner = null;

    public BannerContent(BannerItem bannerItem, analytics.Breadcrumb breadcrumb) {
        super(breadcrumb.getEventType());
        this.banner = bannerItem;
    }

    public BannerItem getBanner() {
        return this.banner;
    }
}
