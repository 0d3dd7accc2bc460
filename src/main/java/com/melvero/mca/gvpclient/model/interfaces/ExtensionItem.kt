/*
 * Describes an extension's menu entry: its title, type, page reference, owning channel id, order,
 * slot types and an Int lookup per slot type.
 */
package com.melvero.mca.gvpclient.model.interfaces

import com.melvero.mca.gvpclient.model.type.ExtensionType

interface ExtensionItem{
    val titleMenu: String?
    val extensionType: ExtensionType
    var uxReferencePage: String?
    val extensionPid: String?
    val parentChannelId: Long
    val contentOrder: Int
    val slotTypes: List<String>
    fun getItemsForSlotType(slotType: String): Int
}
