/*
 * Specialises TagListAdapter for followed series by inflating a follow row layout and binding each
 * UserTag's tagged content into title, episode subtitle, genre, cover, an external-catchup badge
 * and a resume progress bar. Sizes come from static fields of TagListAdapter, which are read when
 * each holder is built and again at bind time. The adapter passes itself to each holder as the
 * TagActionListener, and the remove button hands the row's tag to forwardTagMenu.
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
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.List;

public class MyTvFollowAdapter extends TagListAdapter {
    public MyTvFollowAdapter(Context context, int width, int height, List<Subscription> list) {
        super(context, width, height, list);
    }

    @Override
    public TagListAdapter.TagViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new FollowViewHolder(layoutInflater.inflate(R.layout.item_mytv_follow, viewGroup, false), this);
    }

    public static class FollowViewHolder extends TagListAdapter.TagViewHolder {
        public MovieCoverLayout cover;
        public DecoratorTextView genre;
        public ImageView mileMexBadge;
        public DecoratorTextView serieTitle;
        public DecoratorTextView subtitle;
        public ResumeLayout resumeLayout;
        public View removeButton;

        /**
         * Fixes the cover to the shared item size only when the inflated cover already has layout
         * params, and sets an initial progress-bar width that bindResume overrides on every bind.
         */
        public FollowViewHolder(View view, TagActionListener tagActionListener) {
            super(view, tagActionListener);
            MovieCoverLayout movieCoverLayout = (MovieCoverLayout) view.findViewById(R.id.cover_image_mytv_follow);
            this.cover = movieCoverLayout;
            ViewGroup.LayoutParams layoutParams = movieCoverLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = TagListAdapter.itemWidth;
                layoutParams.height = TagListAdapter.itemHeight;
            }
            this.serieTitle = (DecoratorTextView) view.findViewById(R.id.text_title_mytv_follow);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_external_catchup_mytv_follow);
            this.mileMexBadge = imageView;
            this.subtitle = (DecoratorTextView) view.findViewById(R.id.text_subtitle_mytv_follow);
            this.genre = (DecoratorTextView) view.findViewById(R.id.text_genre_mytv_follow);
            ResumeLayout resumeLayout = (ResumeLayout) view.findViewById(R.id.widget_resume);
            this.resumeLayout = resumeLayout;
            resumeLayout.setProgressBarWidth(TagListAdapter.widthFraction);
            this.removeButton = view.findViewById(R.id.widget_remove);
        }

        /**
         * Static entry point used by bindTag that only forwards to bindContent on the given
         * holder.
         */
        public static void bindFollow(FollowViewHolder followViewHolder, UserTag userTag, int progressWidth, ArrayList subscriptions) {
            followViewHolder.bindContent(userTag, progressWidth, subscriptions);
        }

        /**
         * The cover is cleared before the new item is set, so a recycled row does not keep the
         * cover of its previous item. The badge, resume bar and remove listener are also rebound
         * each time, so nothing from an earlier item stays on the row.
         */
        public final void bindContent(UserTag userTag, int progressWidth, ArrayList<Subscription> arrayList) {
            SimpleItem simpleItem = userTag.taggedContent;
            this.serieTitle.setSerieNameText(simpleItem);
            this.subtitle.setEpisodeText(simpleItem);
            this.genre.setGenreText(simpleItem, R.string.genre_serie, 1);
            this.cover.clearCover();
            this.cover.setVoDItemWithSubscriptions(simpleItem, TagListAdapter.itemWidth, TagListAdapter.itemHeight, true, arrayList);
            // The badge is shown only for CommercializationType.EXTERNAL_CATCHUP content.
            setMileMexVisible(simpleItem.getCommercializationType() == CommercializationType.EXTERNAL_CATCHUP);
            bindResume(userTag.taggedContent, userTag.resumeValue, progressWidth);
            this.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // userTag is captured from the current bind, so the menu receives the tag now
                    // shown in this row.
                    FollowViewHolder.this.forwardTagMenu(view, userTag);
                }
            });
        }

        public final void setMileMexVisible(boolean visible) {
            // 0 and 8 are View.VISIBLE and View.GONE, so a hidden badge takes no space in the row.
            this.mileMexBadge.setVisibility(visible ? 0 : 8);
        }

        /**
         * The width is applied on each bind because bindTag chooses it per call from
         * TagListAdapter's popupEnabled flag.
         */
        public final void bindResume(SimpleItem simpleItem, int resume, int progressWidth) {
            this.resumeLayout.setProgressBarWidth(progressWidth);
            this.resumeLayout.setResume(simpleItem, resume);
        }
    }

    @Override
    public void bindTag(TagListAdapter.TagViewHolder tagViewHolder, UserTag userTag) {
        // The progress width is widthFraction when TagListAdapter.popupEnabled is true and
        // heightFraction otherwise. The holder can be cast to FollowViewHolder because
        // createHolder always builds one.
        FollowViewHolder.bindFollow((FollowViewHolder) tagViewHolder, userTag, TagListAdapter.popupEnabled ? TagListAdapter.widthFraction : TagListAdapter.heightFraction, this.subscriptions);
    }
}
