package app.content.repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.Genre
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoBaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenre
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.request.quadezo.contents.all.QuadezoContentsAllGenresRequest
import com.melvero.mca.gvpclient.request.quadezo.exceptions.QuadezoException
import org.koin.core.KoinComponent

class GenreRepo(
    private val requestGenresPaginated: QuadezoContentsAllGenresRequest
) : GenreSource, KoinComponent {

    override suspend fun fetchGenres(): Either<Throwable, List<Genre>> {
        val retVal: Either<Throwable, List<Genre>>
        val genres: ArrayList<Genre> = arrayListOf()
        val response: Either<Throwable, QuadezoBaseResponse<*>>
        response = requestGenresPaginated.getDataPaginated()

        // A Left becomes an QuadezoException with a fixed message and drops the request's own error.
        retVal = if (response.isRight()) {
            (response as Either.Right).b.let {
                val list = (it.content as QuadezoBasePaginatedContent<*>).list
                list.forEach {
                    // A non-QuadezoGenre item throws ClassCastException instead of giving a Left. An
                    // empty page list returns Right with no genres.
                    genres.add((it as QuadezoGenre).toModel())
                }
            }
            Either.right(genres)
        } else {
            Either.left(QuadezoException("Exception in getAllGenres"))
        }

        return retVal
    }
}
