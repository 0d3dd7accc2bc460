package app.live.channels;

import arrow.core.Either;

import app.aura.profile.ConfigListener;
import app.gvp.error.GvpError;

import com.melvero.mca.gvpclient.model.app.LiveChannel;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Offers callback loaders and Kotlin suspend getters; the suspend ones yield either an error or
 * the channel data.
 */
public interface LiveChannelSource {
    void loadChannel(long channelId, ConfigListener<LiveChannel> callback);

    void loadChannels(long deviceId, ConfigListener<List<LiveChannel>> callback);

    Object getChannel(long channelId, Continuation<? super Either<? extends GvpError, LiveChannel>> cont);

    Object getChannels(Continuation<? super Either<? extends GvpError, ? extends List<LiveChannel>>> cont);
}
