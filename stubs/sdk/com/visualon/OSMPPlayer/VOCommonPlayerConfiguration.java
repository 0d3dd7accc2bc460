/* Stand-in for the VisualOn OSMP+ player SDK (served by no registry): only the members the app calls. */
package com.visualon.OSMPPlayer;

public interface VOCommonPlayerConfiguration {
    VOOSMPType.VO_OSMP_RETURN_CODE setInitialBufferingTime(int time);
    VOOSMPType.VO_OSMP_RETURN_CODE setMaxBufferingTime(int time);
    VOOSMPType.VO_OSMP_RETURN_CODE setPlaybackBufferingTime(int time);
    VOOSMPType.VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String libApiName);
    VOOSMPType.VO_OSMP_RETURN_CODE setLicenseContent(byte[] data);
    VOOSMPType.VO_OSMP_RETURN_CODE setPreference(VOOSMPType.VO_OSMP_PREFERENCE preference);
    VOOSMPType.VO_OSMP_RETURN_CODE enableHTTPGzipRequest(boolean enable);
    VOOSMPType.VO_OSMP_RETURN_CODE setHTTPHeader(String name, String value);
    VOOSMPType.VO_OSMP_RETURN_CODE addConfiguration(String json);
    VOOSMPType.VO_OSMP_RETURN_CODE setSmoothBAWhiteListFile(String path);
    VOOSMPType.VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path);
}
