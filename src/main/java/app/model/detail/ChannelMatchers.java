/*
 * Two static predicates compare a send-to-TV state with a playable VOD item: one checks content id
 * and media type, the other checks only whether the item supports the device type.
 */
package app.model.detail;

import com.melvero.mca.gvpclient.model.type.MediaType;

import app.model.vod.VodPlayableItem;

public final class ChannelMatchers {

    public static final boolean matchesChannelAndType(Send2TVInfo send2TVInfo, VodPlayableItem playable, MediaType matchingType) {
        return send2TVInfo.getPlayingContentId() == playable.getId() && send2TVInfo.getPlayingMediaType() == matchingType;
    }

    public static final boolean matchesChannel(Send2TVInfo send2TVInfo, VodPlayableItem playable) {
        return playable.supportsDeviceType(send2TVInfo.getDeviceType());
    }

}
