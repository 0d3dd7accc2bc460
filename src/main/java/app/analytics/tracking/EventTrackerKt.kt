/*
 * Builds click-screen tracking events from a breadcrumb's item list and sends them to the
 * ScreenEventListener obtained from ServiceProvider. Each track function hands dispatchEvent a
 * lambda, which dispatchEvent runs, sending the built event only when the lambda returns non-null.
 * A null breadcrumb or item list therefore sends nothing. Each lambda adds content details to the
 * base builder from buildPlaybackEvent. A live schedule also needs its channel found in
 * LiveChannelRepository, or no event is sent.
 */
@file:JvmName("EventTrackerKt")

package app.analytics.tracking

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.interfaces.BannerItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem

import analytics.Breadcrumb
import analytics.ScreenEventListener
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import app.live.channels.LiveChannelRepository
import app.model.vod.VodPlayableItem
import app.util.ServiceProvider

/**
 * Every track function goes through this entry, so all tracked items share the same screen,
 * breadcrumb and filter setup.
 */
internal fun buildEvent(breadcrumb: Breadcrumb?): TrackingEventBuilder? = buildPlaybackEvent(breadcrumb)

internal fun buildPlaybackEvent(breadcrumb: Breadcrumb?): TrackingEventBuilder? {
    // A null breadcrumb or item list returns null here, which makes every caller skip dispatch.
    val itemList = breadcrumb?.itemList ?: return null

    val screen =
        TrackingEventBuilder().apply {
            setScreen(
                ScreenName.CLICK,
            )

            setBreadcrumb(
                itemList,
            )

            // The catalog filter is only reported when the item list was filtered
            setFilter(
                if (itemList.isFiltered) breadcrumb.contentType?.let(::filterFor) else null,
                null,
                searchLabel(itemList.orderFilter),
                itemList.genreFilter,
            )
        }

    return screen
}

internal fun dispatchEvent(
    build: () -> TrackingEventBuilder?,
) {
    // The builder is created before the listener lookup, so ServiceProvider is only asked for the
    // listener when there is something to send.
    val builder = build()
    if (builder != null) {
        ServiceProvider.getProvider().get<ScreenEventListener>().onScreenEvent(builder.build())
    }
}

internal fun trackVoD(item: VoDItem, breadcrumb: Breadcrumb?) =
    dispatchEvent {
        buildEvent(breadcrumb)?.apply { setContent(item) }
    }

internal fun trackL7D(item: L7DItem, breadcrumb: Breadcrumb?) =
    dispatchEvent {
        buildEvent(breadcrumb)?.apply { setContent(item) }
    }

internal fun trackLiveSchedule(schedule: LiveSchedule, breadcrumb: Breadcrumb?) {
    val channel: LiveChannel? =
        ServiceProvider.getProvider().get<LiveChannelRepository>()
            .selectLiveChannelById(
                schedule.channelId,
            )

    // A schedule whose channelId has no channel in the repository is not tracked, even with a
    // valid breadcrumb.
    if (channel != null) {
        dispatchEvent {
            buildEvent(breadcrumb)?.apply { setContent(schedule, channel) }
        }
    }
}

internal fun trackBanner(item: BannerItem, breadcrumb: Breadcrumb?) =
    dispatchEvent {
        buildEvent(breadcrumb)?.apply { setContent(item) }
    }

internal fun trackEntry(
    item: VodPlayableItem,
    breadcrumb: Breadcrumb?,
) =
    dispatchEvent {
        buildEvent(breadcrumb)?.apply { setContent(item, null, null) }
    }
