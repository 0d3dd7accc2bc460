/*
 * Shows genre names as underlined, comma-separated text items and passes the raw genre string to a
 * MessageListener when one is tapped. setGenres refills the list and refreshes it, and each bound
 * item gets its own click handler.
 */
package app.detail.livebuttons;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import playback.listeners.MessageListener;
import app.common.DeviceUtils;

import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {

    public final LayoutInflater inflater;
    /**
     * Owned list that setGenres refills in place.
     */
    public final List<String> genres = new ArrayList<>();
    public final MessageListener listener;

    public GenreAdapter(Context context, MessageListener list) {
        this.listener = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public void onBindViewHolder(GenreViewHolder genreViewHolder, int position) {
        final String genre = genres.get(position);
        String genreText;
        // Every item except the last gets a trailing comma; e.g. with three genres the first two
        // end with a comma and the third does not.
        if (genres.size() > 1 && position != genres.size() - 1) {
            genreText = DeviceUtils.formatGenre(genre) + ",";
        } else {
            genreText = DeviceUtils.formatGenre(genre);
        }

        genreViewHolder.textView.setText(genreText);
        genreViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, in which case taps are ignored.
                if (listener != null) {
                    listener.onMessage(genre);
                }
            }
        });
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // No parent is passed, so the root's layout params come from RecyclerView and not from the
        // XML.
        View view = inflater.inflate(R.layout.item_detail_genre, null, false);

        return new GenreViewHolder(view);
    }

    public void setGenres(List<String> genres) {
        // Null or empty input keeps the current genres instead of clearing them.
        if (genres == null || genres.isEmpty()) {
            return;
        }
        this.genres.clear();
        this.genres.addAll(genres);

        notifyDataSetChanged();
    }

    public class GenreViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public GenreViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_genre);
            // Adds the underline flag to the existing paint flags once per holder.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
