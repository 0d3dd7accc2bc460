/*
 * Maps a channel record from the backend's JSON with Jackson, and exposes it through the
 * ChannelItem and ExtensionItem properties. Raw values land in underscore-prefixed fields, and the
 * overrides read those fields or derive a value from them. The derived values are the menu-title
 * fallback, the icon-or-logo choice and the enum conversion. Two fields are not read from JSON:
 * externalUrl and requiresPin are filled after parsing by compact() in QuadezoChannelKt. Slot data
 * comes from the inherited attributes.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.ExtensionItem
import com.melvero.mca.gvpclient.model.type.ExtensionType

/**
 * Unknown keys in the JSON are skipped, so extra backend fields do not make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class QuadezoChannel : QuadezoItem(), ChannelItem, ExtensionItem {

    @JsonProperty("AnchorExtensionPosition")
    @JvmField
    var anchorExtensionPosition: String? = null

    @JsonProperty("ChannelType")
    @JvmField
    var channelType = 0

    override val callLetter: String? get() = _callLetter

    @JsonProperty("CallLetter")
    internal var _callLetter: String? = null

    @JsonProperty("ContentOrder")
    internal var _contentOrder = 0

    @JsonProperty("DisableNavigation")
    var disableNavigation = false

    @JsonProperty("ExtensionType")
    internal var _extensionType = 0

    override val extensionPid: String? get() = pid

    /**
     * Converts the raw integer through ExtensionType.fromInt on every read; nothing is cached.
     */
    override val extensionType: ExtensionType get() = ExtensionType.fromInt(_extensionType)

    override val parentChannelId: Long get() = _parentChannelId

    @JsonProperty("ParentChannelId")
    @JvmField
    var _parentChannelId = 0L

    @JsonProperty("IsSpecialChannel")
    @JvmField
    var isSpecialChannel = false

    /**
     * Skipped by Jackson and empty until compact() replaces it with the attributes' URL for this
     * device, or with null when there are no attributes.
     */
    @JsonIgnore
    @JvmField
    var externalUrl: String? = ""

    @JsonProperty("LiveDefaultOrder")
    @JvmField
    var liveDefaultOrder = 0

    @JsonProperty("MenuType")
    @JvmField
    var menuType = 0

    override val contentOrder: Int get() = _contentOrder

    @JsonProperty("NextLevel") @JvmField var nextLevel = 0

    /**
     * Skipped by Jackson and set by compact() from the attributes; it stays false when there are
     * no attributes.
     */
    @JsonIgnore
    @JvmField
    var requiresPin = false

    @JsonProperty("ShowSubscribedFilter") @JvmField var showSubscribedFilter = false

    @JsonProperty("TitleInMenu") internal var _titleMenu: String? = null

    /**
     * Falls back to title when TitleInMenu is missing or empty. For example, TitleInMenu "" and
     * title "News" give "News".
     */
    override val titleMenu: String? get() = if (_titleMenu.isNullOrEmpty()) title else _titleMenu

    @JsonProperty("UxReferenceLayout") @JvmField var uxReferenceLayout: String? = null

    @JsonProperty("UxReferencePage") internal var _uxReferencePage: String? = null

    override var uxReferencePage: String?
        get() = _uxReferencePage
        set(pageId) { _uxReferencePage = pageId }

    override val channelTitle: String? get() = title

    /**
     * Prefers a non-empty icon URL and otherwise uses the logo URL, which may itself be null; the
     * result is null when images is null.
     */
    override val channelImageUrl: String? get() = images?.let {
        if (!it.iconImageUrl.isNullOrEmpty()) it.iconImageUrl else it.logoImageUrl
    }

    @JsonProperty("UxReferenceSearch") @JvmField var uxReferenceSearch: String? = null

    @JsonProperty("VodDefaultOrder") @JvmField var vodDefaultOrder = 0

    /**
     * Never null: an empty list is returned when getSlotTypes yields null.
     */
    override val slotTypes: List<String> get() = attributes.getSlotTypes() ?: emptyList()

    // Anchor extensions are recognised by their pid
    fun isExtension(): Boolean = pid?.contains("_ANCHOR") ?: false

    /**
     * Reads the item count for the slot type from the attributes, and returns 0 when the channel
     * has no attributes.
     */
    override fun getItemsForSlotType(slotType: String): Int {
        val attributes = this.attributes
        return if (slotType != null && attributes != null) {
            attributes.getNumOfItemsForSlotType(slotType)
        } else {
            0
        }
    }

}
