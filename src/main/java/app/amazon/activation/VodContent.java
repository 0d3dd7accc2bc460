/*
 * Describes a video-on-demand entry by id, item title and movie type, plus breadcrumb-derived
 * title, subtitle, list position and content type. Three constructors accept a VoD item, an L7D
 * item or raw values; each copies the three item values and then calls bindMeta, so every instance
 * is filled the same way.
 */
package app.amazon.activation;

import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.type.MovieType;

import app.analytics.model2.ContentType2;

public class VodContent extends BaseContent {
    public ContentType2 accessType;
    public long id;
    public String title;
    public String subtitle;
    public MovieType movieType;
    public int number;
    public String itemTitle;

    /**
     * Final so the constructors can call it without a subclass override running early; it copies
     * values once, so later breadcrumb changes are not reflected.
     */
    public final void bindMeta(analytics.Breadcrumb breadcrumb){
        this.title = breadcrumb.getTrackId();
        this.subtitle = breadcrumb.getUxReference();
        analytics.BreadcrumbItemList itemList = breadcrumb.getItemList();
        // When the breadcrumb has no item list, number keeps its default of 0.
        if(itemList != null){
            this.number = itemList.getPosition();
        }
        this.accessType = breadcrumb.getContentType();
    }

    public ContentType2 getAccessType() {
        return this.accessType;
    }

    public long getId() {
        return this.id;
    }

    public MovieType getMovieType() {
        return this.movieType;
    }

    public int getNumber() {
        return this.number;
    }

    public String getItemTitle() {
        return this.itemTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public VodContent(VoDItem voDItem, analytics.Breadcrumb breadcrumb) {
        // super must run first, so a null breadcrumb fails here before the item is read.
        super(breadcrumb.getEventType());
        this.id = voDItem.getId();
        this.itemTitle = voDItem.getTitle();
        this.movieType = voDItem.getMovieType();
        bindMeta(breadcrumb);
    }

    public VodContent(L7DItem l7DItem, analytics.Breadcrumb breadcrumb) {
        super(breadcrumb.getEventType());
        this.id = l7DItem.getId();
        this.itemTitle = l7DItem.getTitle();
        this.movieType = l7DItem.getMovieType();
        bindMeta(breadcrumb);
    }

    public VodContent(long j, String str, MovieType movieType2, analytics.Breadcrumb breadcrumb) {
        super(breadcrumb.getEventType());
        this.id = j;
        this.itemTitle = str;
        this.movieType = movieType2;
        bindMeta(breadcrumb);
    }
}
