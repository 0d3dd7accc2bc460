/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

public interface VOCommonPlayerSubtitle {
    VOOSMPType.VO_OSMP_RETURN_CODE enableSubtitle(boolean enable);
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitlePath(String path);
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleBoundingBox(int top, int left, int bottom, int right);
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleGravity(VOOSMPType.VO_OSMP_HORIZONTAL horizontal, VOOSMPType.VO_OSMP_VERTICAL vertical);
    VOOSMPType.VO_OSMP_RETURN_CODE setSubtitleFontSizeScale(int scale);
    VOOSMPType.VO_OSMP_RETURN_CODE commitSelection();
}
