/*
 * Cache that resolves genres from a list of ids or from a category id string.
 */
package app.genre.cache;

import com.melvero.mca.gvpclient.model.app.Genre;

import java.util.List;

public interface GenreCache {

	void clear();

	void reset();

	List<Genre> genres2(List<String> genreIds);

	List<Genre> genresByCategory(String mcaCategoryIds);
}
