/*
 * RecyclerView adapter that lists age ratings and lets the user pick one as a threshold.
 * addRatings builds the list, skipping hidden ratings when a PIN is set. applySelection, reached
 * from selectByAge or a row click, records the selection and rebuilds ageNames. onBindViewHolder
 * then reads ageNames to draw each row enabled or disabled, and draws the selected row bold with
 * its own padlock tint. A click updates the selection before calling the listener, so the listener
 * can already read the new rating through getSelectedRating.
 */
package app.settings.agerating;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.images.networkimages.AgeRatingImageView;
import com.melvero.mca.gvpclient.model.app.AgeRating;
import com.tid.enjoy.R;

import app.aura.api.GvpSession;

import java.util.ArrayList;
import java.util.List;

public class AgeRatingAdapter extends RecyclerView.Adapter<AgeRatingAdapter.RatingViewHolder> {

    public final OnRatingSelectedListener listener;

    public final Context context;

    /**
     * Rows in display order; getItemCount and onBindViewHolder index into it by position.
     */
    public ArrayList<AgeRating> ratings;

    /**
     * Null until the first selection; onBindViewHolder checks for that before comparing ages.
     */
    public AgeRating selectedRating;

    /**
     * Keyed by age. The binder only tests whether a key is present, so presence alone marks a row
     * enabled; ratings that share an age collapse into one entry.
     */
    public SparseArray<String> ageNames;

    public AgeRatingAdapter(Context context, List<AgeRating> ratings, OnRatingSelectedListener listener) {
        this.context = context;
        this.ratings = new ArrayList<>();
        // addRatings runs before ageNames is created. It only touches this.ratings, so this works,
        // but applySelection cannot be called at this point.
        addRatings(ratings);
        this.ageNames = new SparseArray<String>();
        this.listener = listener;
    }

    /**
     * Appends to the current list without clearing, deduplicating or refreshing the view. A null
     * list is ignored. While the parental lock is on, ratings flagged hidden are
     * skipped.
     */
    public final void addRatings(List<AgeRating> ratings) {
        if (ratings == null) {
            return;
        }

        if (GvpSession.instance.isPinSet()) {
            for (AgeRating rating : ratings) {
                if (!rating.isHidden) {
                    this.ratings.add(rating);
                }
            }
        } else {
            this.ratings.addAll(ratings);
        }
    }

    /**
     * Selects the first rating with a matching age; if none matches, the selection and
     * highlighting stay unchanged.
     */
    public void selectByAge(int age) {
        for (AgeRating rating : ratings) {
            if (rating.age == age) {
                applySelection(rating);
                break;
            }
        }
    }

    /**
     * Sets the selected rating and updates each Rating "associated" items and text highlighting, so that
     * every rating "above" selected rating is highlighted and options "below" it are marked as disabled.
     */
    public final void applySelection(AgeRating rating) {
        selectedRating = rating;

        // Example: with ages 0, 12, 16 and 18 and 12 selected, ageNames ends up holding 12, 16 and
        // 18, and 0 is removed.
        for (AgeRating current : ratings) {
            int age = current.age;
            if (age >= selectedRating.age) {
                String ratingName = current.name;
                ageNames.put(age, ratingName);
            } else {
                ageNames.remove(age);
            }
        }
        // A full refresh is needed because any row may switch between enabled and disabled.
        notifyDataSetChanged();
    }

    public AgeRating getSelectedRating() {
        return selectedRating;
    }

    @Override
    public int getItemCount() {
        return ratings.size();
    }

    @NonNull
    @Override
    public RatingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new RatingViewHolder(inflater.inflate(R.layout.item_agerating_preference, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RatingViewHolder holder, int position) {
        // Declared final so the click handler below can capture this row's rating.
        final AgeRating rating = ratings.get(position);
        holder.nameText.setText(rating.name);
        // The typeface is reset first because a recycled holder may still be bold from a
        // previously selected row.
        holder.nameText.setTypeface(null, Typeface.NORMAL);

        holder.ageRatingImage.setAgeRatingImage(rating);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelection(rating);
                if (listener != null) {
                    listener.onRatingSelected(rating);
                }
            }
        });

        // Hides the link after the last item
        if (position == ratings.size() - 1) {
            holder.link.setVisibility(View.INVISIBLE);
        } else {
            holder.link.setVisibility(View.VISIBLE);
        }

        // Highlights/disables age ratings
        if (ageNames.get(rating.age) != null) {
            holder.checkbox.setBackground(context.getResources().getDrawable(R.drawable.background_pref_checkbox));
            holder.link.setBackgroundColor(context.getResources().getColor(R.color.accent));
            // Visibility is set in both branches so a recycled row never keeps a stale padlock.
            holder.checkboxImage.setVisibility(View.VISIBLE);
            // Selected padlock color and bold text only for the exact rating selected
            if (selectedRating != null && rating.age == selectedRating.age) {
                holder.checkboxImage.setColorFilter(ContextCompat.getColor(context, R.color.bg_padlock_selected), PorterDuff.Mode.SRC_IN);
                holder.nameText.setTypeface(null, Typeface.BOLD);
            } else {
                // Enabled rows other than the selected one get the normal padlock tint and keep
                // the NORMAL typeface set above.
                holder.checkboxImage.setColorFilter(ContextCompat.getColor(context, R.color.bg_padlock), PorterDuff.Mode.SRC_IN);
            }

        } else {
            holder.checkbox.setBackground(context.getResources().getDrawable(R.drawable.background_pref_checkbox_disabled));
            holder.link.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.checkboxImage.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Caches the row views from item_agerating_preference once, so binding does no lookups; the
     * casts rely on the layout's view types.
     */
    public static class RatingViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView nameText;
        public View checkbox;
        public ImageView checkboxImage;
        public View link;
        public AgeRatingImageView ageRatingImage;

        public RatingViewHolder(@NonNull View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.container_age_rating);
            nameText = (TextView) view.findViewById(R.id.textview_age_rating);
            checkbox = view.findViewById(R.id.checkbox_age_rating);
            checkboxImage = (ImageView) view.findViewById(R.id.checkbox_age_rating_image);
            link = view.findViewById(R.id.link_age_rating);
            ageRatingImage = (AgeRatingImageView) view.findViewById(R.id.ageRatingImageView);
        }
    }

    /**
     * Called from the row click handler, after applySelection has updated the adapter state.
     */
    public interface OnRatingSelectedListener {
        void onRatingSelected(AgeRating rating);
    }
}
