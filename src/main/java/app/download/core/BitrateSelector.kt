/*
 * Picks one representation from a list by its bitrate: the highest, the lowest, or the closest one
 * not above a cap. selectClosestBitrate falls back on the other two. An empty list gives null from
 * all three.
 */
package app.download.core

import app.download.core.OfflineDownloader.Track.LanguageInfo as Representation

internal fun selectHighestBitrate(representations: List<Representation>): Representation? {
    var selectedRepresentation: Representation? = representations.firstOrNull()
    // Starting from the first element means ties keep the earliest one, since only a strictly
    // higher bitrate replaces it.
    var highestBitrate = selectedRepresentation?.bitrate ?: 0
    for (representation in representations) {
        val bitrate = representation.bitrate
        if (highestBitrate < bitrate) {
            selectedRepresentation = representation
            highestBitrate = bitrate
        }
    }
    return selectedRepresentation
}

internal fun selectLowestBitrate(representations: List<Representation>): Representation? {
    var selectedRepresentation: Representation? = representations.firstOrNull()
    var lowestBitrate = selectedRepresentation?.bitrate ?: 0
    for (representation in representations) {
        val bitrate = representation.bitrate
        if (lowestBitrate > bitrate) {
            selectedRepresentation = representation
            lowestBitrate = bitrate
        }
    }
    return selectedRepresentation
}

internal fun selectClosestBitrate(representations: List<Representation>, maxBitrateBps: Int): Representation? {
    if (maxBitrateBps == -1) {
        return selectHighestBitrate(representations)
    }
    // An exact match wins first, then the highest bitrate below the cap, then the lowest overall.
    // For bitrates 500, 1000 and 2000, a cap of 1500 gives 1000, and a cap of 300 gives 500.
    return representations.firstOrNull { it.bitrate == maxBitrateBps }
        ?: representations.sortedByDescending { it.bitrate }.firstOrNull { it.bitrate < maxBitrateBps }
        ?: selectLowestBitrate(representations)
}
