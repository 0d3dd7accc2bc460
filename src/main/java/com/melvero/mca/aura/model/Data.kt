/*
 * Immutable value holder for one content item's attributes, including nested model objects, lists
 * such as roles, audios, genres and seasons, and a live channel; as a data class it compares,
 * hashes and copies by all properties.
 */
package com.melvero.mca.aura.model

/**
 * Only can_download, requires_pin, duration and production_year are non-nullable, so these four
 * always hold a value; every other property may be null.
 */
data class Data(
    val can_download: Boolean,
    val content_type: String?,
    val tracking_info: TrackingInfo?,
    val synopsis: String?,
    val content_category: String?,
    val duration :Int,
    val packages: List<String>?,
    val distributors: List<Distributor>?,
    val release_date: String?,
    val commercialization_type: String?,
    val roles: List<Role>?,
    val expiration_date: String?,
    val audios: List<Audio>?,
    val title: String?,
    val age_rating: AgeRating?,
    val providers: List<Provider>?,
    val images: List<Image>?,
    val device_types_display: List<String>?,
    val video_formats: List<VideoFormat>?,
    val requires_pin: Boolean,
    val production_year: Int,
    val id: String?,
    val origin_countries: List<String>?,
    val catalog_type: String?,
    val genres: List<Genre>?,
    val channel: LiveChannel?,
    val end: String?,
    val start: String?,
    val series_title: String?,
    val series_id: String?,
    val season_number: String?,
    val subtitles: List<Subtitle>?,
    val device_types_playback: List<DeviceTypePlayback>?,
    val default_language_order: List<String>?,
    val seasons: List<Season>?
)
