package app.amazon.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DeviceUtils;
import app.tags.listener.TagActionListener;
import app.tags.listener.UserTagListener;
import com.melvero.mca.gvpclient.model.UserTag;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Tag list adapter.
 */
public abstract class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagViewHolder> implements TagActionListener {

    /**
     * The type Loading footer holder.
     */
    public static class LoadingFooterHolder extends TagViewHolder {

        public View footerView;

        /**
         * Instantiates a new Loading footer holder.
         *
         * @param view    the view
         * @param adapter the adapter
         */
        public LoadingFooterHolder(View view, TagListAdapter adapter) {
            super(view, null);
            footerView = view.findViewById(R.id.linearlayout_loading_footer);
            ViewGroup.LayoutParams params = footerView.getLayoutParams();
            if (params != null) {
                // The footer is a third of the item height, read from the static value the last
                // adapter constructor set. For example, itemHeight 300 gives 100.
                params.height = itemHeight / 3;
            }
        }

        /**
         * This holder is built with a null callback, so a tap on the footer does nothing instead
         * of reaching it.
         */
        @Override
        public void onClick(View view) { }

    }

    /**
     * The type Tag view holder.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The Callback.
         */
        public TagActionListener callback;

        /**
         * Instantiates a new Tag view holder.
         *
         * @param itemView the item view
         * @param callback the callback
         */
        public TagViewHolder(View itemView, TagActionListener callback) {
            super(itemView);
            this.callback = callback;
            itemView.setOnClickListener(this);
        }

        /**
         * Forward tag menu.
         *
         * @param view the view
         * @param tag  the tag
         */
        public void forwardTagMenu(View view, UserTag tag) {
            callback.onTagAction(view, tag);
        }

        @Override
        public void onClick(View v) {
            callback.onItemAction(this);
        }

    }

    /**
     * The Tags.
     */
    public ArrayList<UserTag> tags = new ArrayList<>();

    /**
     * The Subscriptions.
     */
    public ArrayList<Subscription> subscriptions;

    /**
     * The Inflater.
     */
    public final LayoutInflater inflater;

    /**
     * The constant popupEnabled.
     */
    public static boolean popupEnabled;

    /**
     * The Item click listener.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    /**
     * The constant itemWidth.
     */
    public static int itemWidth;

    /**
     * The constant itemHeight.
     */
    public static int itemHeight;

    /**
     * The constant widthFraction.
     */
    public static int widthFraction;

    /**
     * The constant heightFraction.
     */
    public static int heightFraction;

    /**
     * The Listener.
     */
    public UserTagListener listener;

    /**
     * Instantiates a new Tag list adapter.
     *
     * @param context       the context
     * @param itemWidth     the item width
     * @param itemHeight    the item height
     * @param subscriptions the subscriptions
     */
    public TagListAdapter(Context context, int itemWidth, int itemHeight, List<Subscription> subscriptions) {
        // The list is copied, so later changes to the caller's list are not seen. A null list
        // leaves subscriptions null.
        if (subscriptions != null) {
            this.subscriptions = new ArrayList<>(subscriptions);
        }

        // These sizes are static and shared by every adapter and holder. Constructing another
        // adapter changes them for holders created or bound afterwards.
        TagListAdapter.itemWidth = itemWidth;
        TagListAdapter.itemHeight = itemHeight;

        // This is 12% of the screen size, truncated. For example, a width of 1080 gives 129 and a
        // height of 1920 gives 230.
        TagListAdapter.widthFraction = (int) (DeviceUtils.getScreenWidth(context) * 0.12);
        TagListAdapter.heightFraction = (int) (DeviceUtils.getScreenHeight(context) * 0.12);

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        UserTag userTag = tags.get(position);
        // The loading footer (id -1) has nothing to bind, so bindTag never receives it.
        if (userTag.taggedContentID != -1) {
            bindTag(holder, userTag);
        }
    }

    /**
     * Gets tag.
     *
     * @param position the position
     * @return the tag
     */
    public UserTag getTag(int position) {
        // An out-of-range position or an empty list returns null rather than throwing.
        if (position >= 0 && this.tags != null && !this.tags.isEmpty() && position < this.tags.size()) {
            return this.tags.get(position);
        }

        return null;
    }

    /**
     * The -1 sentinel makes getItemViewType report the footer type. It is appended last, so it
     * always follows the content.
     */
    public final void addFooter() {
        UserTag footerItem = new UserTag();
        footerItem.taggedContentID = -1;
        tags.add(footerItem);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A tag without content id (-1) marks the loading footer
        if (tags.get(position).taggedContentID == -1) {
            // These values must match the cases in onCreateViewHolder.
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1: tag item, 2: loading footer
        switch (viewType) {
            case 1:
                return createHolder(inflater, parent);
            case 2:
                return new LoadingFooterHolder(inflater.inflate(R.layout.widget_loading_footer, parent, false), this);
        }
        // Only types 1 and 2 are produced by getItemViewType.
        return null;
    }

    public final void onTagSelected(UserTag cont) {
        if (listener != null) {
            listener.onTagSelected(cont);
        }
    }

    /**
     * Load popup setting.
     *
     * @param context the context
     */
    public static void loadPopupSetting(Context context) {
        // This is static, so it applies to all adapters. It only affects rows bound and popups
        // opened after the call.
        popupEnabled = DeviceUtils.isPopupEnabled(context);
    }

    /**
     * Sets tags.
     *
     * @param tagList the tag list
     * @param asc     the asc
     */
    public void setTags(List<UserTag> tagList, boolean asc) {
        // A null or empty list is ignored: the current tags, including any footer, stay and no
        // change is notified.
        if (tagList != null && !tagList.isEmpty()) {
            if (tags == null) {
                tags = new ArrayList<>();
            }

            // This replaces the list rather than appending, and drops any earlier footer.
            if (!tags.isEmpty()) {
                tags.clear();
            }

            tags.addAll(tagList);

            if (asc) {
                addFooter();
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Sets on item click listener.
     *
     * @param listener the listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(UserTagListener listener) {
        this.listener = listener;
    }

    /**
     * Remove tag.
     *
     * @param tag the tag
     */
    public void removeTag(UserTag tag) {
        // The index must be read before removal, because notifyItemRemoved needs the old position.
        // Matching uses equals and removes the first match.
        int i = tags.indexOf(tag);
        tags.remove(tag);
        notifyItemRemoved(i);
    }

    @Override
    @VisibleForTesting
    public void onItemAction(TagViewHolder holder) {
        if ( this.itemClickListener != null ) {
            // No AdapterView is passed, so the listener must not rely on its parent argument.
            this.itemClickListener.onItemClick(null, holder.itemView, holder.getPosition(), holder.getItemId());
        }
	}

    @Override
    public void onTagAction(final View view, final UserTag tag) {
        // With popups enabled, removal goes through the menu. Otherwise the remove tap selects the
        // tag directly.
        if (popupEnabled) {
            PopupMenu user_actions_popup = new PopupMenu(view.getContext(), view);

            user_actions_popup.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                if (id == R.id.item_delete) {
                    onTagSelected(tag);
                    return true;
                }

                // Menu items other than delete are reported as unhandled.
                return false;
            });
            user_actions_popup.inflate(R.menu.mytv_popup_menu);

            user_actions_popup.show();
        } else {
            onTagSelected(tag);
        }
    }

    /**
     * Bind tag.
     *
     * @param holder the holder
     * @param tag    the tag
     */
    public abstract void bindTag(TagViewHolder holder, UserTag tag);

    /**
     * Create holder tag view holder.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @return the tag view holder
     */
    public abstract TagViewHolder createHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * Sets subscriptions.
     *
     * @param subscriptions the subscriptions
     */
    public void setSubscriptions(ArrayList<Subscription> subscriptions) {
        // A null list clears the subscriptions, and covers are then bound without any.
        if (subscriptions != null) {
            this.subscriptions = new ArrayList<>(subscriptions);
        } else {
            this.subscriptions = null;
        }

        // Every row is rebound, so covers reflect the new subscriptions.
        notifyDataSetChanged();
    }

}
