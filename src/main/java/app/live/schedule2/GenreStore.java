/*
 * Contract for an in-memory genre cache keyed by genre id.
 */
package app.live.schedule2;

import com.melvero.mca.gvpclient.model.app.Genre;

import java.util.Map;

public interface GenreStore {
    void add(Genre genre);
    Map<Long,Genre> getGenres();
    void clear();
}
