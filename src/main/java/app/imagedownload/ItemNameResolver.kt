/*
 * Suspends to map a BFF VOD item to a name, which may be null.
 */
package app.imagedownload

import com.melvero.mca.gvpclient.model.bff.BFFVoDItem

interface ItemNameResolver {
    suspend fun resolveName(bffVoDItem: BFFVoDItem): String?
}
