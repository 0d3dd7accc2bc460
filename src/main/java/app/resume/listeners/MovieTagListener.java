/*
 * Callback that receives a loaded list of MovieTag, or onEmpty when the result is empty.
 */
package app.resume.listeners;

import com.melvero.mca.gvpclient.model.MovieTag;

import java.util.List;

public interface MovieTagListener
{
    void onEmpty();
    void onMovieTagsLoaded(List<MovieTag> movieTagsList);
}
