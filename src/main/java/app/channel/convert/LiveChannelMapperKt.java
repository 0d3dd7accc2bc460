package app.channel.convert;

import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveStream;

import app.channel.dedupe.ChannelWithProgramsAndStreams;
import app.channel.entity.LiveChannelEntity;
import app.channel.entity.LiveScheduleEntity;
import app.channel.entity.LiveStreamEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt__CollectionsKt;
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LiveChannelMapperKt {
       // ---- Channel mode computation ----

    public static final LiveChannelMode modeOf(boolean active, boolean subscribed, boolean playable) {
        boolean flag = active;
        LiveChannelMode mode = (flag && subscribed && playable) ? LiveChannelMode.SUBSCRIBED_PLAYABLE : (flag && !subscribed) ? LiveChannelMode.NON_SUBSCRIBED : (flag && subscribed && !playable) ? LiveChannelMode.SUBSCRIBED_NON_PLAYABLE : (!flag && subscribed && playable) ? LiveChannelMode.SUBSCRIBED_PLAYABLE_NON_ACTIVE : (!flag && subscribed && !playable) ? LiveChannelMode.SUBSCRIBED_NON_PLAYABLE_NON_ACTIVE : LiveChannelMode.NONE;
        return mode;
    }

    /**
     * The mode is recomputed from the entity's three flags on every call.
     */
    public static final LiveChannelMode channelMode(LiveChannelEntity entity) {
        return LiveChannelMapperKt.modeOf(entity.getIsActive(), entity.getIsSubscribed(), entity.getIsPlayback());
    }

    // ---- LiveChannelEntity <-> LiveChannel ----

    public static final LiveChannel toLiveChannel(LiveChannelEntity entity, List<LiveSchedule> programs) {
        long id = entity.getId();
        long epgVersion = entity.getEpgVersion();
        String name = entity.getName();
        String description = entity.getDescription();
        String callLetter = entity.getCallLetter();
        long lcn = entity.getChannelNumber();
        LiveChannel channel = new LiveChannel(entity.getEpgId(), id, (com.melvero.mca.gvpclient.model.app.Channel.Category) null, epgVersion, name, (String) null, callLetter, lcn, description, entity.getProviderChannel(), entity.getLxdChannel(), entity.getDistributorId(), entity.getDefaultLanguageOrders(), LiveChannelMapperKt.channelMode(entity), false, entity.getIsActive(), entity.getIsPlayback(), entity.getIsDvr(), entity.getIsCdnEnabled(), entity.getIsStartOver(), entity.getIsRestartTv(), entity.getIsPvrManageable(), entity.getIsPvrPlayback(), entity.getDeviceTypeIsPlayback(), entity.getDeviceTypeIsStartOver(), (java.util.List) null, (String) null, (String) null, (String) null, (Integer) null, (String) null, entity.getLogoUrl(), entity.getIconUrl(), entity.getChannelMaps(), (String) null, (java.util.List) null, entity.getCdnBuffer(), 2113945636, 12, (DefaultConstructorMarker) null);
        // The programs are copied, so later changes to the caller's list do not reach the channel.
        if (!programs.isEmpty()) {
            channel.programs = new ArrayList<>(programs);
        } else {
            // Without programs the channel gets a single placeholder schedule with id -1.
            LiveSchedule[] placeholders = new LiveSchedule[1];
            long channelId = channel.getId();
            placeholders[0] = new LiveSchedule(-1L, 0L, 0L, channelId, null, null, null, 0L, 0L, 0L, null, null, null, null,
                    false, 0L, 0, null, null, null, false, null, null, null, null, null, false, null, 268435446, null);
            channel.programs = CollectionsKt__CollectionsKt.arrayListOf(placeholders);
        }
        return channel;
    }

    public static final LiveChannel toLiveChannel(ChannelWithProgramsAndStreams channelWithProgramsAndStreams) {
        // The channel is first built with no programs, which adds the -1 placeholder. That list is
        // then replaced by the mapped entities, so an empty entity list leaves programs empty with
        // no placeholder.
        LiveChannel live = LiveChannelMapperKt.toLiveChannel$default(channelWithProgramsAndStreams.getChannel(), null, 1, null);
        List<LiveScheduleEntity> programs = channelWithProgramsAndStreams.getPrograms();
        // The list is presized to the source size because every entity maps to exactly one
        // schedule.
        List<LiveSchedule> list = new ArrayList<>(CollectionsKt__IterablesKt.collectionSizeOrDefault(programs, 10));
        for (LiveScheduleEntity entity : programs) {
            list.add(LiveScheduleMapper.toLiveSchedule(entity));
        }
        live.programs = new ArrayList<>(list);
        List<LiveStreamEntity> streams = channelWithProgramsAndStreams.getStreams();
        ArrayList<LiveStream> arrayList = new ArrayList<>(CollectionsKt__IterablesKt.collectionSizeOrDefault(streams, 10));
        for (LiveStreamEntity streamEntity : streams) {
            arrayList.add(LiveStreamMapper.toLiveStream(streamEntity));
        }
        live.streams = arrayList;
        return live;
    }

    /**
     * When bit 0 of i is set, programs is ignored and replaced by an empty list, which gives the
     * placeholder schedule.
     */
    public static LiveChannel toLiveChannel$default(LiveChannelEntity entity, List programs, int i, Object obj) {
        if ((i & 1) != 0) {
            programs = CollectionsKt__CollectionsKt.emptyList();
        }
        return LiveChannelMapperKt.toLiveChannel(entity, programs);
    }

    /**
    * Maps [LiveChannel] to [LiveChannelEntity].
    */
    public static final LiveChannelEntity toChannelData(LiveChannel channel, long epgVersion) {
        long id = channel.getId();
        // Only a positive epgVersion overrides the channel's own value. Example: with
        // channel.epgVersion 7, passing 0 stores 7 and passing 12 stores 12.
        boolean hasEpgVersion = epgVersion > 0;
        long version = hasEpgVersion ? epgVersion : channel.epgVersion;
        String name = channel.name;
        String description = channel.description;
        // Nullable text fields are stored as "" so the entity never holds null for them. name is
        // passed through unchanged.
        String empty = "";
        if (description == null) {
            description = empty;
        }

        String callLetter = channel.getCallLetter();
        if (callLetter == null) {
            callLetter = empty;
        }
        long channelNumber = channel.channelNumber;
        long epgId = channel.epgId;
        boolean isActive = channel.isActive;
        boolean isPlayback = channel.isPlayback;
        boolean isRestartTv = channel.isRestartTV;
        boolean isStartOver = channel.isStartOver;
        boolean isAdvancedCdn = channel.isAdvancedCDNServices;
        long cdnBuffer = channel.cdnBuffer;
        boolean isSubscribed = channel.isSubscribed();
        String providerChannel = channel.providerChannel;
        if (providerChannel == null) {
            providerChannel = empty;
        }

        String lxdChannel = channel.lxdChannel;
        if (lxdChannel == null) {
            lxdChannel = empty;
        }

        boolean isDvr = channel.isDvr;
        String logoImageUrl = channel.logoImageURL;
        if (logoImageUrl == null) {
            logoImageUrl = empty;
        }

        String iconImageUrl = channel.iconImageURL;
        if (iconImageUrl == null) {
            iconImageUrl = empty;
        }

        String defaultLanguageOrders = channel.defaultLanguageOrders;
        if (defaultLanguageOrders == null) {
            defaultLanguageOrders = empty;
        }

        boolean isPvrManageable = channel.isPVRManagable;
        boolean isPvrPlayback = channel.isPVRPlayback;
        String deviceTypesIsPlayback = channel.deviceTypesIsPlayback;
        if (deviceTypesIsPlayback == null) {
            deviceTypesIsPlayback = empty;
        }

        String deviceTypesIsStartOver = channel.deviceTypesIsStartOver;
        if (deviceTypesIsStartOver == null) {
            deviceTypesIsStartOver = empty;
        }

        long distributorId = channel.distributorId;
        String channelMaps = channel.channelMaps;
        if (channelMaps == null) {
            channelMaps = empty;
        }

        // The mode uses the same modeOf rules as channelMode, applied to the channel's own flags.
        return new LiveChannelEntity(id, version, name, description, callLetter, channelNumber, epgId, isActive, isPlayback, isRestartTv, isStartOver, isAdvancedCdn, cdnBuffer, isSubscribed, providerChannel, lxdChannel, isDvr, logoImageUrl, iconImageUrl, defaultLanguageOrders, isPvrManageable, isPvrPlayback, deviceTypesIsPlayback, deviceTypesIsStartOver, distributorId, channelMaps, false, modeOf(channel.isActive, channel.isSubscribed(), channel.isPlayback), 67108864, null);
    }

}
