/*
 * Builds the SessionData record that player analytics use to describe a playback session:
 * createVodEvent for on-demand items, createLiveEvent for live channels. Both fill the same device
 * and app fields from the GvpConfiguration and DeviceUtils and leave resource and quality empty.
 * They differ in how the title, user, content id and item classification are derived, and in which
 * inputs may be null.
 */
package app.player.source2;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.ItemType;

import app.aura.profile.GvpConfiguration;
import app.common.DeviceUtils;
import app.model.vod.VodPlayableItem;
import analytics.player.monitor.SessionData;

import java.util.List;

public class AnalyticsEventFactory {

    /**
     * configuration and vodItem must be non-null; user may be null. Null commercialization or item
     * types fall back to UNKNOWN and NONE.
     */
    public static SessionData createVodEvent(GvpConfiguration configuration, String sessionId, User user, VodPlayableItem vodItem ,
                                             boolean networkIsConnected, List<? extends Video> videoList, String playSessionId){
        SessionData sessionData = new SessionData();
        sessionData.resource = "";
        // A missing user is written as an empty string.
        sessionData.user = user != null?  String.valueOf(user.id):"";
        sessionData.title = vodItem.title;
        sessionData.type = configuration.getDeviceTypeString();
        sessionData.system = DeviceUtils.getSystemName();
        sessionData.model = configuration.getModel();
        sessionData.connection = DeviceUtils.getConnectionType(networkIsConnected);
        // For VOD, the sessionId argument fills contentId, while playSessionId fills the sessionId
        // field below.
        sessionData.contentId = sessionId;

        sessionData.uniapiEnv = DeviceUtils.getUniapiEnvironment(configuration);
        sessionData.instanceId = configuration.getInstanceIdString();
        sessionData.deviceType = DeviceUtils.getDeviceType(configuration);
        sessionData.version = DeviceUtils.getAppVersion();
        sessionData.quality = "";
        sessionData.sessionId=playSessionId;

        CommercializationType commercializationType = vodItem.commercializationType;
        // The enum's value is stored as text. For example, a null type is recorded as
        // String.valueOf(CommercializationType.UNKNOWN.value()).
        sessionData.commercializationType = String.valueOf(commercializationType != null ? commercializationType.value() : CommercializationType.UNKNOWN.value());

        ItemType itemType = vodItem.itemType;
        sessionData.itemType = String.valueOf(itemType != null ? itemType.value() : ItemType.NONE.value());
        return sessionData;
    }

    /**
     * Unlike the VOD builder, user and commercializationType must be non-null here. A null
     * liveChannel gives an empty title and content id "0".
     */
    public static SessionData createLiveEvent(GvpConfiguration configuration,
                                              LiveChannel liveChannel,
                                              User user,
                                              boolean networkIsConnected,
                                              List<? extends Video> videoList,
                                              String sessionId,
                                              CommercializationType commercializationType
                                              ) {

        SessionData sessionData = new SessionData();
        sessionData.resource = "";
        // An id of -1 means no user and is written as an empty string, matching the VOD builder's
        // missing-user output.
        sessionData.user = user.id == -1 ? "" : String.valueOf(user.id);
        sessionData.title = liveChannel != null ? liveChannel.name : "";
        sessionData.type = configuration.getDeviceTypeString();
        sessionData.system = DeviceUtils.getSystemName();
        sessionData.model = configuration.getModel();
        sessionData.connection = DeviceUtils.getConnectionType(networkIsConnected);
        sessionData.contentId = liveChannel != null ? String.valueOf(liveChannel.getId()) : "0";
        sessionData.uniapiEnv = DeviceUtils.getUniapiEnvironment(configuration);
        sessionData.instanceId = configuration.getInstanceIdString();
        sessionData.deviceType = DeviceUtils.getDeviceType(configuration);
        sessionData.version = DeviceUtils.getAppVersion();
        sessionData.quality = "";
        sessionData.sessionId=sessionId;
        sessionData.commercializationType = String.valueOf(commercializationType.value());
        // Live sessions always report item type LCH, whatever the channel.
        sessionData.itemType = String.valueOf(ItemType.LCH.value());
        return sessionData;
    }




}
