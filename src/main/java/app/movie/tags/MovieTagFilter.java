/*
 * Selects the tags that belong to one movie from a list through a single shared stateless
 * instance; null or empty input gives a new empty list, and the matching tags keep their input
 * order.
 */
package app.movie.tags;

import com.melvero.mca.gvpclient.model.MovieTag;

import java.util.ArrayList;
import java.util.List;

public final class MovieTagFilter {
    public static final MovieTagFilter INSTANCE= new MovieTagFilter();

    public final List<MovieTag> filterByMovieId(long movieId, List<? extends MovieTag> tags) {
        List<MovieTag> filterTags = new ArrayList<>();
        if (tags == null || tags.isEmpty()) {
            return filterTags;
        }

        for (MovieTag tag : tags) {
            if (tag.movieId == movieId) {
                filterTags.add(tag);
            }
        }
        return filterTags;
    }
}
