/*
 * Suspending contract that gives a Quadezo catalogue item a text label.
 */
package app.aura.usecase

import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface CatalogItemLabeler {
    suspend fun labelCatalogItem(quadezoGenericCatalogItem: QuadezoGenericCatalogItem): String
}
