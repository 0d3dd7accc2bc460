/*
 * Suspending contract that turns one Quadezo generic catalogue item into an EpisodeItem.
 */
package app.aura.usecase

import app.content.state.EpisodeItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface CatalogItemConverter {
    suspend fun convertCatalogItem(quadezoGenericCatalogItem: QuadezoGenericCatalogItem): EpisodeItem
}
