/*
 * Binds wish-list rows of a tag list: each tag row gets a WishlistViewHolder, and its
 * bindTagContent fills the title, genre, cover, catch-up icon and resume bar from the tag's
 * content. The adapter picks the resume-bar fraction from the static popupEnabled flag before
 * binding. The remove button forwards the tag to the adapter's onTagAction.
 */
package app.amazon.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.tags.listener.TagActionListener;
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.ResumeLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.UserTag;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Wishlist tag adapter.
 */
public class WishlistTagAdapter extends TagListAdapter {

    /**
     * The type Wishlist view holder.
     */
    public static class WishlistViewHolder extends TagListAdapter.TagViewHolder {

        public MovieCoverLayout cover;
        public ResumeLayout resumeLayout;
        public DecoratorTextView titleView;
        public DecoratorTextView genreView;
        public ImageView catchupImage;
        public View removeButton;

        /**
         * Instantiates a new Wishlist view holder.
         *
         * @param itemView the item view
         * @param callback the callback
         */
        public WishlistViewHolder(View itemView, TagActionListener callback) {
            super(itemView, callback);

            // The cover is sized from the static itemWidth and itemHeight, which the most recently
            // constructed adapter wrote.
            cover = itemView.findViewById(R.id.cover_image_mytv_wishlist);
            ViewGroup.LayoutParams coverParams = cover.getLayoutParams();
            if (coverParams != null) {
                coverParams.width = itemWidth;
                coverParams.height = itemHeight;
            }
            titleView = itemView.findViewById(R.id.text_title_mytv_wishlist);
            catchupImage = itemView.findViewById(R.id.image_external_catchup_mytv_wishlist);
            resumeLayout = itemView.findViewById(R.id.widget_resume);
            genreView = itemView.findViewById(R.id.text_genre_mytv_wishlist);
            removeButton = itemView.findViewById(R.id.widget_remove);
        }

        /**
         * Bind holder.
         *
         * @param holder        the holder
         * @param tag           the tag
         * @param fraction      the fraction
         * @param subscriptions the subscriptions
         */
        public static void bindHolder(WishlistViewHolder holder, UserTag tag, int fraction, ArrayList subscriptions) {
            holder.bindTagContent(tag, fraction, subscriptions);
        }

        public final void bindTagContent(final UserTag tag, int fraction, ArrayList<Subscription> subscriptions) {
            SimpleItem content = tag.taggedContent;

            // taggedContent must be non-null and a VoDItem here, because it is cast and
            // dereferenced with no check.
            titleView.setTitleText((VoDItem) content);
            genreView.setGenreText(content, 1);

            cover.clearCover();
            cover.setVoDItemWithSubscriptions(content, itemWidth, itemHeight, true, subscriptions);

            // The catch-up icon shows only for EXTERNAL_CATCHUP items. Otherwise setCatchupVisible
            // sets it to GONE, so a reused holder drops an icon left by an earlier tag.
            boolean isMileMex = content.getCommercializationType() == CommercializationType.EXTERNAL_CATCHUP;
            setCatchupVisible(isMileMex);
            bindResume(tag.taggedContent, tag.resumeValue, fraction);

            // This is rebound each time so the tap forwards this row's tag to onTagAction, which
            // either opens the popup or selects the tag at once.
            removeButton.setOnClickListener(v -> forwardTagMenu(v, tag));
        }

        public final void setCatchupVisible(boolean isVisible) {
            catchupImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        public final void bindResume(SimpleItem content, int percent, int fraction) {
            resumeLayout.setProgressBarWidth(fraction);
            resumeLayout.setResume(content, percent);
        }

    }

    /**
     * Instantiates a new Wishlist tag adapter.
     *
     * @param context       the context
     * @param coverWidth    the cover width
     * @param coverHeight   the cover height
     * @param subscriptions the subscriptions
     */
    public WishlistTagAdapter(Context context, int coverWidth, int coverHeight, List<Subscription> subscriptions) {
        super(context, coverWidth, coverHeight, subscriptions);
    }

    /**
     * onCreateViewHolder reaches this only for view type 1; footer rows get a LoadingFooterHolder
     * there instead.
     */
    @Override
    public TagListAdapter.TagViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return new WishlistViewHolder(inflater.inflate(R.layout.item_mytv_wishlist, parent, false), this);
    }

    /**
     * onBindViewHolder skips footer rows, so the cast only sees holders from createHolder. Popup
     * mode uses widthFraction, otherwise heightFraction; a screen 1920 tall gives (int) (1920 *
     * 0.12) = 230.
     */
    @Override
    public void bindTag(TagViewHolder holder, UserTag tag) {
        WishlistViewHolder.bindHolder((WishlistViewHolder)holder, tag, popupEnabled ? widthFraction : heightFraction, subscriptions);
    }

}
