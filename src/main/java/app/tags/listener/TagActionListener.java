/*
 * Receives actions on a UserTag with its View, and actions on a TagListAdapter row holder.
 */
package app.tags.listener;

import android.view.View;

import com.melvero.mca.gvpclient.model.UserTag;

import app.amazon.state.TagListAdapter;

public interface TagActionListener {
    void onTagAction(View view, UserTag tag);

    void onItemAction(TagListAdapter.TagViewHolder viewHolder);
}
