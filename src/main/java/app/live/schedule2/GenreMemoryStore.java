/*
 * Holds genres in memory, keyed by their id, in first-insertion order.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.app.Genre;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GenreMemoryStore implements GenreStore {
    public Map<Long, Genre> genres = new LinkedHashMap<>();
    public void add(Genre genre) {
        // A repeated id replaces the stored genre but keeps its original position.
        genres.put(genre.id, genre);
    }

    public Map<Long, Genre> getGenres() {
        return genres;
    }

    public void clear() {
        genres.clear();
    }
}
