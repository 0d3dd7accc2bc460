/*
 * Suspending contract mapping one Quadezo generic catalogue item to an EpisodeItem, run from
 * coroutines.
 */
package app.aura.usecase

import app.content.state.EpisodeItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface CatalogItemMapper {
    suspend fun mapCatalogItem(quadezoGenericCatalogItem: QuadezoGenericCatalogItem): EpisodeItem
}
