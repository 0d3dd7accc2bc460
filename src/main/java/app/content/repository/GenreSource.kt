/*
 * Loads genres in a coroutine: the failure as Left, the list as Right.
 */
package app.content.repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.Genre

interface GenreSource {
    suspend fun fetchGenres(): Either<Throwable, List<Genre>>
}
