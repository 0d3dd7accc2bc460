/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

import android.view.SurfaceView;
import android.view.View;

public interface VOCommonPlayerControl {
    VOOSMPType.VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam initParam);
    VOOSMPType.VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener);
    VOOSMPType.VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag, VOOSMPType.VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam openParam);
    VOOSMPType.VO_OSMP_RETURN_CODE start();
    VOOSMPType.VO_OSMP_RETURN_CODE pause();
    VOOSMPType.VO_OSMP_RETURN_CODE stop();
    VOOSMPType.VO_OSMP_RETURN_CODE close();
    VOOSMPType.VO_OSMP_RETURN_CODE destroy();
    VOOSMPType.VO_OSMP_RETURN_CODE suspend(boolean keepAudio);
    VOOSMPType.VO_OSMP_RETURN_CODE resume(SurfaceView view);
    VOOSMPType.VO_OSMP_RETURN_CODE setView(View view);
    VOOSMPType.VO_OSMP_RETURN_CODE setViewSize(int width, int height);
    VOOSMPType.VO_OSMP_RETURN_CODE setSurfaceChangeFinished();
    boolean canBePaused();
    long setPosition(long position);
    long getPosition();
    long getDuration();
    long getMinPosition();
    boolean isLiveStreaming();
    int getValidBufferDuration();
    int[] getVideoDecodingBitrate();
    String getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE module);
}
