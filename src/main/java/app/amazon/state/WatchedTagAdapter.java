/*
 * Binds watched-history rows of a tag list. The base adapter creates a WatchedViewHolder for each
 * tag row and, on bind, passes the tag, the static popupEnabled flag and the adapter's
 * subscriptions to bindTagContent, which fills the cover, title, date, genre and resume bar step
 * by step. Sizes come from static fields that the base constructor writes, so they belong to the
 * adapter constructed last. Remove taps return to the adapter's onTagAction through
 * forwardTagMenu.
 */
package app.amazon.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.DeviceUtils;
import app.tags.listener.TagActionListener;
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.ResumeLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.UserTag;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.RentedItem;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Watched tag adapter.
 */
public class WatchedTagAdapter extends TagListAdapter {

    /**
     * The type Watched view holder.
     */
    public static class WatchedViewHolder extends TagListAdapter.TagViewHolder {

        /**
         * These are looked up once in the constructor and rewritten on every bind, because a
         * holder is reused for different tags.
         */
        public MovieCoverLayout cover;
        public ResumeLayout resumeLayout;
        public DecoratorTextView titleView;
        public DecoratorTextView timeView;
        public DecoratorTextView subtitleView;
        public DecoratorTextView genreView;
        public View removeButton;

        /**
         * Instantiates a new Watched view holder.
         *
         * @param itemView the item view
         * @param callback the callback
         */
        public WatchedViewHolder(View itemView, TagActionListener callback) {
            super(itemView, callback);

            // The cover is sized from the static itemWidth and itemHeight. If the inflated view
            // has no layout params yet, no size is set here.
            cover = itemView.findViewById(R.id.cover_image_mytv_watched);
            ViewGroup.LayoutParams coverParams = cover.getLayoutParams();
            if (coverParams != null) {
                coverParams.width = itemWidth;
                coverParams.height = itemHeight;
            }
            titleView = itemView.findViewById(R.id.text_title_mytv_watched);
            subtitleView = itemView.findViewById(R.id.text_subtitle_mytv_watched);
            resumeLayout = itemView.findViewById(R.id.widget_resume);
            timeView = itemView.findViewById(R.id.text_time_mytv_watched);
            genreView = itemView.findViewById(R.id.text_genre_mytv_watched);
            removeButton = itemView.findViewById(R.id.widget_remove);
        }

        /**
         * Bind holder.
         *
         * @param holder        the holder
         * @param tag           the tag
         * @param asc           the asc
         * @param subscriptions the subscriptions
         */
        public static void bindHolder(WatchedViewHolder holder, UserTag tag, boolean asc, ArrayList subscriptions) {
            holder.bindTagContent(tag, asc, subscriptions);
        }

        /**
         * Episodes put the series name in the title and the episode text in a visible subtitle,
         * kept to one line unless tablet is set. Other items hide the subtitle and, when
         * popupEnabled is off, let the title wrap to two lines. The else branch reads popupEnabled
         * directly, which equals tablet when the call comes from bindTagContent.
         */
        public final void bindTitle(MovieType type, RentedItem content, boolean tablet) {
            if (type == MovieType.EPISODE) {
                if (!tablet) {
                    titleView.setSingleLine(true);
                }
                titleView.setSerieNameText(content);
                subtitleView.setEpisodeText(content);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                if (!popupEnabled) {
                    titleView.setSingleLine(false);
                    titleView.setMaxLines(2);
                }
                titleView.setTitleText(content);
                subtitleView.setVisibility(View.GONE);
            }
        }

        public final void bindTagContent(final UserTag tag, boolean asc, ArrayList<Subscription> subscriptions) {
            SimpleItem content = tag.taggedContent;
            // A null taggedContent counts as MovieType.UNKNOWN, so the title and genre take the
            // non-episode branch.
            MovieType type = (content != null) ? content.getMovieType() : MovieType.UNKNOWN;

            cover.clearCover();
            cover.setVoDItemWithSubscriptions(content, itemWidth, itemHeight, true, subscriptions);

            bindTitle(type, content, asc);
            bindTime(tag);
            bindGenre(type, content, asc);

            // With asc true the bar width is widthFraction, else heightFraction. For example, a
            // 1080-wide screen gives (int) (1080 * 0.12) = 129.
            bindResume(tag.taggedContent, tag.resumeValue, asc ? widthFraction : heightFraction);

            // The listener is replaced on each bind so a reused holder forwards its current tag.
            // The adapter's onTagAction then shows the popup or selects the tag at once.
            removeButton.setOnClickListener(v -> forwardTagMenu(v, tag));
        }

        public final void bindTime(UserTag tag) {
            if ((tag != null) && (tag.tags != null)) {
                long creationDate;
                // Only the first two tag entries are compared and the later creation date is kept.
                // With dates 500 and 800, the row shows 800.
                if (tag.tags.length > 1) {
                    creationDate = (tag.tags[0].creationDate > tag.tags[1].creationDate)
                            ? tag.tags[0].creationDate : tag.tags[1].creationDate;
                } else {
                    creationDate = tag.tags[0].creationDate;
                }

                timeView.setText(DeviceUtils.formatDate(creationDate));
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
        }

        /**
         * On tablet, episodes hide the genre; otherwise episodes show the fixed series genre
         * string. Each branch sets visibility, so a reused holder keeps no stale state.
         */
        public final void bindGenre(MovieType type, RentedItem content, boolean tablet) {
            if (type == MovieType.EPISODE) {
                if (tablet) {
                    genreView.setVisibility(View.GONE);
                } else {
                    genreView.setText(R.string.genre_serie);
                    genreView.setVisibility(View.VISIBLE);
                }
            } else {
                genreView.setGenreText(content, 1);
                genreView.setVisibility(View.VISIBLE);
            }
        }

        public final void bindResume(SimpleItem content, int percent, int fraction) {
            resumeLayout.setProgressBarWidth(fraction);
            resumeLayout.setResume(content, percent);
        }

    }

    /**
     * Instantiates a new Watched tag adapter.
     *
     * @param context       the context
     * @param coverWidth    the cover width
     * @param coverHeight   the cover height
     * @param subscriptions the subscriptions
     */
    public WatchedTagAdapter(Context context, int coverWidth, int coverHeight, List<Subscription> subscriptions) {
        super(context, coverWidth, coverHeight, subscriptions);
    }

    /**
     * onCreateViewHolder calls this only for view type 1. Passing this adapter as callback sends
     * row clicks to onItemAction and remove taps to onTagAction.
     */
    @Override
    public TagListAdapter.TagViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return new WatchedViewHolder(inflater.inflate(R.layout.item_mytv_watched, parent, false), this);
    }

    /**
     * onBindViewHolder skips rows whose taggedContentID is -1, so the cast only ever sees holders
     * made by createHolder. popupEnabled is passed as asc and also serves as the tablet flag.
     */
    @Override
    public void bindTag(TagViewHolder holder, UserTag tag) {
        WatchedViewHolder.bindHolder((WatchedViewHolder)holder, tag, popupEnabled, subscriptions);
    }

}
