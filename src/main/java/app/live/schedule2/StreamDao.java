package app.live.schedule2;

import app.channel.entity.LiveStreamEntity;
import com.melvero.mca.gvpclient.model.app.LiveStream;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * getStreams is blocking; insertStreams is a suspend function yielding a Boolean.
 */
public interface StreamDao {
    List<LiveStream> getStreams(long id);

    Object insertStreams(List<LiveStreamEntity> entities, Continuation<? super Boolean> continuation);
}
