package demand.ui;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tid.enjoy.R;

import app.download.callback.StateCallback;
import app.download.model.ChannelRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-selection list of channel filters. mSelectedId holds the selected channel id, or -1 when
 * nothing is selected.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    public List<ChannelRef> mItems = new ArrayList<>();
    public StateCallback mListener;
    public long mSelectedId;


    public FilterAdapter(List<ChannelRef> items, long selectedId, StateCallback listener) {
        super();
        mItems = items;
        mListener = listener;
        mSelectedId = selectedId;
    }


    /**
     * returns the selected item id (-1 if none is selected)
     */
    private long getSelectedId() {
        return mSelectedId;
    }


    @Override
    public int getItemCount() {
        // A null item list is shown as empty.
        return mItems != null ? mItems.size() : 0;
    }


    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position) {
        ChannelRef item = mItems.get(position);
        long uniqueId = item.getChannelId();

        holder.nameView.setText(item.getTitle());
        // The channel id stored here is read back in onClick to identify the row.
        holder.checkBox.setTag(uniqueId);

        // mark the holder as checked/unchecked
        holder.checkBox.setChecked(mSelectedId == uniqueId);

        // reset the holder
        holder.resetHolder(holder);
        // bind the correct display type
        holder.bindChecked(holder, mSelectedId == uniqueId);
    }


    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.widget_checkbox_filter, parent, false);
        FilterViewHolder holder = new FilterViewHolder(itemView, FilterAdapter.this);

        return holder;
    }


    /**
     * Called each time an item is selected on the list
     */
    public void selectItem(long id, boolean isChecked) {
        // Unchecking stores -1. The full rebind that follows resets the previously selected row.
        // The listener gets the clicked id even when the item was unchecked.
        mSelectedId = isChecked ? id : -1;

        // trigger a data set change event
        notifyDataSetChanged();

        if (mListener != null) {
            mListener.onStateChanged(id, isChecked);
        }
    }


    /**
     * ViewHolder used to display subchannel filters
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Duration in milliseconds of the background transition, shared by all holders.
         */
        public static int transitionDuration = 200;
        public FilterAdapter adapter;
        public View itemView;
        public TextView nameView;
        public CheckedTextView checkBox;

        public FilterViewHolder(View itemView, FilterAdapter adapter) {
            super(itemView);

            this.adapter = adapter;
            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.filter_subchannel_name);
            this.checkBox = itemView.findViewById(R.id.filter_subchannel_checkbox);
            // add listeners
            this.itemView.setOnClickListener(this);
            // tag holder as the view
            this.itemView.setTag(this);
        }


        /**
         * Resets the holder state
         */
        public static void resetHolder(FilterViewHolder holder) {
            holder.resetState();
        }


        @Override
        public void onClick(View v) {
            // Tapping the selected row does nothing, so a selection cannot be cleared from here.
            // An unselected row is bound unchecked, so the toggle checks it and the row becomes
            // the selection.
            long uniqueId = (long) checkBox.getTag();

            // prevent the click event if the holder is already marked as selected
            if (uniqueId == adapter.getSelectedId()) {
                // do not process an already selected item
            } else {
                // force the checkbox toggle
                checkBox.toggle();

                // perform animation on clicked holder
                animateCheckedState(checkBox.isChecked());

                // mark on the adapter the holder which was selected/unselected
                adapter.selectItem(uniqueId, checkBox.isChecked());
            }
        }


        /**
         * bind the checked/unchecked display type to a view holder
         */
        public static void bindChecked(FilterViewHolder holder, boolean isChecked) {
            holder.animateCheckedState(isChecked);
        }


        /**
         * Animates the item background/text to the checked state, or back to the non-checked
         * state when the checkbox is still marked as checked
         */
        public final void animateCheckedState(boolean isChecked) {
            Context context = itemView.getContext();
            // The item background must be a TransitionDrawable, or this cast throws.
            TransitionDrawable transition = (TransitionDrawable) itemView.getBackground();

            if (isChecked) {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_item_checked));
                transition.startTransition(transitionDuration);

            } else if (checkBox.isChecked()) {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_item_no_checked));
                transition.startTransition(0);
                transition.reverseTransition(transitionDuration);
            }
        }


        /**
         * Resets the current item animation state to non-checked values
         */
        public final void resetState() {
            Context context = itemView.getContext();
            TransitionDrawable transitionDrawable = (TransitionDrawable) itemView.getBackground();

            transitionDrawable.resetTransition();
            nameView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_item_no_checked));
        }
    }

}
