/*
 * Base JSON-bound model for a Quadezo catalog entry: Jackson fills the annotated fields from the
 * server response, while id, type, deviceTypes and images are left for baseCompact in
 * QuadezoItemKt to derive from pid, attributes and the raw _images. Callers must run that
 * compaction before relying on getImageUrl, because it reads only the converted images.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.Images
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.ImageType

@JsonIgnoreProperties(ignoreUnknown = true)
open class QuadezoItem : Item {

    companion object {
        const val UNDEFINED_LONG = -1L
        const val UNDEFINED = -1
    }

    @JsonProperty("Pid")
    @JvmField
    var pid: String? = null

    /**
     * Stays -1 until baseCompact parses it from pid.
     */
    override var id: Long = -1

    @JsonProperty("Description")
    @JvmField
    var description: String? = null

    @JsonProperty("Title")
    @JvmField
    var title: String? = null

    @JsonProperty("ShortDescription")
    @JvmField
    var shortDescription: String? = null

    @JsonProperty("OriginalTitle")
    @JvmField
    var originalTitle: String? = null

    @JsonProperty("Country")
    @JvmField
    var country: String? = null

    @JsonProperty("Rating")
    @JvmField
    var rating: Long = 0

    @JsonIgnore
    @JvmField
    var type: CatalogItemType? = null

    @JsonProperty("Attributes")
    @JvmField
    var attributes: QuadezoAttributes? = null

    @JsonIgnore
    @JvmField
    var deviceTypes: String? = null

    @JsonIgnore
    @JvmField
    var images: Images? = null

    /**
     * Raw image lists from JSON; the setter is private so outside code cannot replace them, and
     * baseCompact converts them into images.
     */
    @JsonProperty("Images")
    var _images: QuadezoImages? = null
        private set

    @JsonProperty("AvailableUntil")
    @JvmField
    var availableUntil: Long = 0

    @JsonProperty("Relations")
    @JvmField
    var relations: QuadezoRelations? = null

    @JsonProperty("TrackId")
    @JvmField
    var trackId: String? = null

    @JsonProperty("AgeRatingPid")
    @JvmField
    var ageRatingPid: String? = null

    @JsonProperty("RatingTotalVotes")
    @JvmField
    var ratingTotalVotes: Long = 0

    @JsonProperty("Personal")
    @JvmField
    var personal: String? = null

    /**
     * Returns null until baseCompact has filled images, or when no URL of that type was chosen.
     */
    fun getImageUrl(type: ImageType): String? {
        return images?.getImageUrl(type)
    }
}
