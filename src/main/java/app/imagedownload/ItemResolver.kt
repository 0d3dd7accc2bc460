package app.imagedownload

import app.model.detail.PurchaseItem

interface ItemResolver {
    /**
     * Delivers the ItemInfo built for the given purchase item.
     */
    suspend operator fun invoke(item: PurchaseItem): ItemInfo
}
