/*
 * Describes a product by id and type, adding title, subtitle and duration copied from the
 * breadcrumb when constructed.
 */
package app.amazon.activation;

import com.melvero.mca.gvpclient.model.type.ProductType;

public class ProductContent extends BaseContent {
    public int duration;
    public long productId;
    public ProductType type;
    public String title;
    public String subtitle;

    /**
     * A null breadcrumb throws at the super call before any field is set.
     */
    public ProductContent(long productId, String str, ProductType productType, analytics.Breadcrumb breadcrumb) {
        super(breadcrumb.getEventType());
        this.productId = productId;
        this.title = breadcrumb.getTrackId();
        this.subtitle = breadcrumb.getUxReference();
        this.type = productType;
        // Duration comes from the breadcrumb's getNotificationId(), taken as is with no
        // conversion.
        this.duration = breadcrumb.getNotificationId();
    }

    public int getDuration() {
        return this.duration;
    }

    public ProductType getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public long getProductId() {
        return this.productId;
    }
}
