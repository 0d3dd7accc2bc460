/*
 * Turns genre ids into Genre objects by looking them up in an in-memory store, and fills that
 * store from a remote source on a background IO coroutine. The lookup methods read only the store,
 * so they find nothing until the load started by clear has finished. reset empties the store, so a
 * later clear fetches again.
 */
package app.genre.cache

import app.content.repository.GenreSource
import app.live.schedule2.GenreStore
import app.di.modules2.CoroutineModule
import app.gvp.util.ListStringUtils
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.Genre
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class GenreLoader(private val genreService: GenreSource, private val genreCache: GenreStore) :
    GenreCache, KoinComponent {
    private val ioScope: CoroutineScope by inject(qualifier = CoroutineModule.ioScopeQualifier)

    override fun reset() = genreCache.clear()

    /**
     * A null or empty category string gives null rather than an empty list; otherwise the string
     * is parsed into Long ids by ListStringUtils.parseLongList.
     */
    override fun genresByCategory(category: String?) = category?.takeUnless { it.isEmpty() }
        ?.let { resolveGenres(ListStringUtils.parseLongList(it)) }

    override fun genres2(items: List<String>?) =
        resolveGenres(items?.map { ListStringUtils.parseId(it) })

    /**
     * Ids missing from the store are dropped, and a null id list gives an empty list.
     */
    fun resolveGenres(items: List<Long>?): List<Genre> =
        items?.mapNotNull { genreCache.genres[it] }.orEmpty()

    // Loads all genres once, unless the store already holds some.
    override fun clear() {
        ioScope.launch {
            // The check runs inside the coroutine, so a store that is already filled costs no
            // fetch.
            if (genreCache.genres.isNotEmpty()) {
                return@launch
            }

            // Left carries the failure as a Throwable and Right carries the fetched list.
            when (val result = genreService.fetchGenres()) {
                is Either.Right -> cacheGenres(result.b)
                is Either.Left -> logFailure(result.a)
            }
        }
    }

    private fun cacheGenres(items: List<Genre>) {
        items.forEach { item ->
            genreCache.add(item)
        }
    }

    private fun logFailure(throwable: Throwable) {
        val message = """[onGetAllGenreFailure] ${throwable.message}"""
    }

    companion object {
        private val TAG: String = GenreLoader::class.java.simpleName
    }
}
