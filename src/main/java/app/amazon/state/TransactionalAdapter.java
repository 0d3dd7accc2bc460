/*
 * Lists rented items in a RecyclerView, binding cover, title or series and episode text, rental
 * time, genre, expiration text and an optional resume bar for each. The constructor writes cover
 * and text sizes, some derived from the screen, into static fields, and initLayoutMode sets the
 * static tablet flag, so all instances share the last values and both should be set before holders
 * are created. updateModel replaces the rows with the non-expired items of a new list, plus a map
 * of resume data keyed by item id. onBindViewHolder splits each row's work across bindTitle,
 * bindMileMex, bindGenre and bindResume, and a row tap reaches the AdapterView.OnItemClickListener
 * through the holder's onClick and onItemClicked.
 */
package app.amazon.state;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DeviceUtils;
import app.aura.profile.GvpConfiguration;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.layouts.ResumeLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.ResumeData;
import com.melvero.mca.gvpclient.model.interfaces.CoverItem;
import com.melvero.mca.gvpclient.model.interfaces.RentedItem;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionalAdapter extends RecyclerView.Adapter<TransactionalAdapter.TransactionalViewHolder> {
    public static int sCoverHeight;
    public static int sCoverWidth;
    public static boolean sTabletView;
    public static int sWideWidth;
    public static int tabletResumeWidth;
    public static int phoneResumeWidth;
    public AdapterView.OnItemClickListener itemClickListener;
    public final LayoutInflater mLayoutInflater;
    public ArrayList<RentedItem> items = new ArrayList<>();
    public LongSparseArray<ResumeData> resumeData;


    /**
     * The holder is the click listener for its whole row and keeps a reference to the adapter, so
     * a tap can be reported together with the holder's position.
     */
    public static class TransactionalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TransactionalAdapter adapter;
        public CoverImageView coverImage;
        public DecoratorTextView expirationView;
        public DecoratorTextView genreText;
        public ImageView mileMexIcon;
        public ResumeLayout resumeLayout;
        public DecoratorTextView timeText;
        public DecoratorTextView subtitleText;
        public DecoratorTextView titleText;

        public TransactionalViewHolder(View v, TransactionalAdapter adapter) {
            super(v);

            v.setOnClickListener(this);

            this.adapter = adapter;

            coverImage = (CoverImageView) v.findViewById(R.id.cover_image_mytv_transactional);
            // Cover and expiration sizes are applied only when the inflated views already have
            // layout params.
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            if (null != params) {
                params.width = getCoverWidth();
                params.height = getCoverHeight();
            }

            expirationView = (DecoratorTextView) v.findViewById(R.id.expiration_time_mytv_transactional);

            params = expirationView.getLayoutParams();
            if (null != params) {
                params.width = getExpirationWidth();
            }

            titleText = (DecoratorTextView) v.findViewById(R.id.text_title_mytv_transactional);
            subtitleText = (DecoratorTextView) v.findViewById(R.id.text_subtitle_mytv_transactional);
            mileMexIcon = (ImageView) v.findViewById(R.id.image_external_catchup_mytv_transactional);
            resumeLayout = (ResumeLayout) v.findViewById(R.id.widget_resume);
            timeText = (DecoratorTextView) v.findViewById(R.id.text_time_mytv_transactional);
            genreText = (DecoratorTextView) v.findViewById(R.id.text_genre_mytv_transactional);
        }

        @Override
        public void onClick(View view) {
            this.adapter.onItemClicked(this);
        }
    }


    public static int getCoverHeight() {
        return sCoverHeight;
    }

    public static int getCoverWidth() {
        return sCoverWidth;
    }

    public static int getExpirationWidth() {
        return sWideWidth;
    }

    public static void initLayoutMode(Context context) {
        sTabletView = DeviceUtils.isTablet(context);
    }

    /**
     * Derived sizes for a screen 1010 px wide and 2010 px high: sWideWidth = (int)(1010 * 0.35) =
     * 353, tabletResumeWidth = (int)(1010 * 0.12) = 121, phoneResumeWidth = (int)(2010 * 0.12) =
     * 241.
     */
    public TransactionalAdapter(Context context, int width, int height) {
        sCoverWidth = width;
        sCoverHeight = height;
        sWideWidth = (int) (DeviceUtils.getScreenWidth(context) * 0.35d);
        tabletResumeWidth = (int) (DeviceUtils.getScreenWidth(context) * 0.12d);
        phoneResumeWidth = (int) (DeviceUtils.getScreenHeight(context) * 0.12d);
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public RentedItem getItem(int position) {
        ArrayList<RentedItem> arrayList = this.items;
        // Returns null instead of throwing for an empty list or a position at or past the end; for
        // example, with 2 items, position 2 gives null.
        if (arrayList == null || arrayList.isEmpty() || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public TransactionalViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TransactionalViewHolder(this.mLayoutInflater.inflate(R.layout.item_mytv_transactional, viewGroup, false), this);
    }

    @Override
    public void onBindViewHolder(TransactionalViewHolder transactionalViewHolder, int position) {
        RentedItem rentedItem = this.items.get(position);
        // The MovieType drives both bindTitle and bindGenre, and anything other than EPISODE or
        // SEASON, including UNKNOWN, takes their film branch.
        MovieType movieType = rentedItem != null ? rentedItem.getMovieType() : MovieType.UNKNOWN;
        transactionalViewHolder.coverImage.setCoverItemCover((CoverItem) rentedItem, sCoverWidth, sCoverHeight, true);
        bindTitle(transactionalViewHolder, movieType, rentedItem);
        bindMileMex(transactionalViewHolder, rentedItem);
        transactionalViewHolder.timeText.setRentedAt(rentedItem, sTabletView);
        bindGenre(transactionalViewHolder, movieType, rentedItem);
        transactionalViewHolder.expirationView.setExpirationText(rentedItem);
        LongSparseArray<ResumeData> longSparseArray = this.resumeData;
        // Without any resume data the bar is made INVISIBLE and keeps its space in the row.
        // Otherwise the entry for the item's id is passed on, and an id missing from the map
        // passes null to setResume.
        if (longSparseArray == null || longSparseArray.size() == 0) {
            transactionalViewHolder.resumeLayout.setVisibility(View.INVISIBLE);
        } else {
            bindResume(transactionalViewHolder, rentedItem, this.resumeData.get(rentedItem.getId()));
        }
    }

    /**
     * Episodes show the series name with an episode subtitle, seasons show only the series name,
     * and anything else shows its own title on up to two lines. Line limits change only on phones,
     * and every branch sets subtitle visibility so a recycled row never keeps a stale subtitle.
     */
    public void bindTitle(final TransactionalViewHolder transactionalViewHolder, MovieType movieType, RentedItem rentedItem) {
        if (movieType == MovieType.EPISODE) {
            if (!sTabletView) {
                transactionalViewHolder.titleText.setSingleLine(true);
            }
            transactionalViewHolder.titleText.setSerieNameText(rentedItem);
            transactionalViewHolder.subtitleText.setEpisodeText(rentedItem);
            transactionalViewHolder.subtitleText.setVisibility(View.VISIBLE);
        } else if (movieType == MovieType.SEASON) {
            if (!sTabletView) {
                transactionalViewHolder.titleText.setSingleLine(true);
            }
            transactionalViewHolder.titleText.setSerieNameText(rentedItem);
            transactionalViewHolder.subtitleText.setVisibility(View.GONE);
        } else {
            if (!sTabletView) {
                transactionalViewHolder.titleText.setSingleLine(false);
                transactionalViewHolder.titleText.setMaxLines(2);
            }
            transactionalViewHolder.titleText.setTitleText(rentedItem);
            transactionalViewHolder.subtitleText.setVisibility(View.GONE);
        }
    }

    public void bindMileMex(final TransactionalViewHolder transactionalViewHolder, RentedItem rentedItem) {
        if (rentedItem.getCommercializationType() == CommercializationType.EXTERNAL_CATCHUP) {
            transactionalViewHolder.mileMexIcon.setVisibility(View.VISIBLE);
        } else {
            transactionalViewHolder.mileMexIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Series types hide the genre on tablets and show the fixed genre_serie string on phones,
     * while other items show their own genre text. Every branch sets visibility explicitly because
     * rows are recycled.
     */
    public void bindGenre(final TransactionalViewHolder transactionalViewHolder, MovieType movieType, RentedItem rentedItem) {
        if (movieType == MovieType.EPISODE || movieType == MovieType.SEASON) {
            if (sTabletView) {
                transactionalViewHolder.genreText.setVisibility(View.GONE);
            } else {
                transactionalViewHolder.genreText.setText(R.string.genre_serie);
                transactionalViewHolder.genreText.setVisibility(View.VISIBLE);
            }
        } else {
            transactionalViewHolder.genreText.setGenreText(rentedItem, 1);
            transactionalViewHolder.genreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tablets use 12% of the screen width and phones 12% of the screen height, both computed once
     * in the constructor.
     */
    public final void bindResume(TransactionalViewHolder transactionalViewHolder, RentedItem rentedItem, ResumeData resumeData) {
        if (sTabletView) {
            transactionalViewHolder.resumeLayout.setProgressBarWidth(tabletResumeWidth);
        } else {
            transactionalViewHolder.resumeLayout.setProgressBarWidth(phoneResumeWidth);
        }

        transactionalViewHolder.resumeLayout.setResume(rentedItem, resumeData);
    }

    /**
     * A null or empty list is ignored and leaves both the rows and the old resume data in place.
     * Otherwise only items whose expiration date is strictly after the server time in seconds are
     * kept: with a server time of 1000, an item expiring at 1000 is dropped and one expiring at
     * 1001 stays. If every item has expired, the adapter ends up empty but still notifies.
     */
    public void updateModel(List<RentedItem> list, LongSparseArray<ResumeData> longSparseArray) {
        if (list != null && !list.isEmpty()) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            if (!this.items.isEmpty()) {
                this.items.clear();
            }
            this.resumeData = longSparseArray;
            ArrayList arrayList = new ArrayList();
            for (RentedItem rentedItem : list) {
                if (rentedItem.getExpirationDate() > GvpConfiguration.getServerTimeSeconds()) {
                    arrayList.add(rentedItem);
                }
            }
            this.items.addAll(arrayList);
            notifyDataSetChanged();
            String str = "[updateModel]: SIZE[" + this.items.size() + "] mTransactionalList[" + this.items + "]";
        }
    }


    /**
     * Reports the tap with a null parent view, the row view, the holder's position and its item
     * id, and does nothing when no listener is set.
     */
    @VisibleForTesting
    public void onItemClicked(TransactionalViewHolder transactionalViewHolder) {
        AdapterView.OnItemClickListener onItemClickListener = this.itemClickListener;

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, transactionalViewHolder.itemView, transactionalViewHolder.getPosition(), transactionalViewHolder.getItemId());
        }
    }


}
