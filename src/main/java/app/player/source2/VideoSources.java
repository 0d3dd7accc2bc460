package app.player.source2;

import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.melvero.mca.gvpclient.model.interfaces.Video;

import app.aura.api.AppSettings;
import app.aura.profile.GvpSessionManager;
import app.model.DrmData;
import app.model.HboDrmData;
import app.model.SessionConfig;
import app.model.type.DrmSystem;
import app.model.type.StreamProtocol;

import java.util.LinkedHashMap;
import java.util.List;

//Helper funtions for gvp VideoSources
public class VideoSources {

    /**
     * Check for valid license server url
     * @param video the video
     * @return the trimmed license server url if it is a valid http or https url, else null
     */
    @Nullable
    public static String validLicenseUrl(Video video){
        // Null when the server gives no license URL or an empty one. Otherwise the value is
        // trimmed before it is checked.
        String licenseServerUrl=null;
        if(video.getLicenseServerUrl()!=null && !video.getLicenseServerUrl().equals("")){
            licenseServerUrl = video.getLicenseServerUrl().trim();
        }
        // After trimming the value can still be empty (an all-blank input) or have inner spaces.
        // Either case returns null without the pattern checks.
        if (licenseServerUrl != null && licenseServerUrl.length() != 0 && !licenseServerUrl.contains(" ")) {
            if (Patterns.WEB_URL.matcher(licenseServerUrl).matches()) {
                if (URLUtil.isHttpUrl(licenseServerUrl) || URLUtil.isHttpsUrl(licenseServerUrl)) {
                    return licenseServerUrl;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * With no playlist info and no playlist id, this gives the plain DrmData (custom data under
     * "X-Authentication") and a three-argument SessionConfig.
     */
    public static SessionConfig createSource(Video video, String uniapiCustomData) {
        return createSourceWithOptions( video, uniapiCustomData, false, null);

    }

    /**
     *
     * @param video the video
     * @param uniapiCustomData custom data used when the video has no token
     * @param addPlaylistInfo whether the drm data carries the operator info
     * @param playlistId the playlist id, may be null or empty
     * @return the session config for the video
     */
    public static SessionConfig createSourceWithOptions(Video video, String uniapiCustomData, boolean addPlaylistInfo, String playlistId){
        // Custom-Data: the video token, or the given custom data when there is none
        String customData = (video.getToken()==null || video.getToken().trim().equals("")) ? uniapiCustomData : video.getToken() ;

        // This may be null, and the null is passed into DrmData unchanged.
        String licenseServerUrl = validLicenseUrl( video );
        DrmSystem drmType = ContentTrackUtils.toDrmScheme( video.getDrm() );
        StreamProtocol streamingType = ContentTrackUtils.toDeliveryType( video.getStreamingType() );
        // The quality type must be non-null. Its enum constant name is used as the quality string.
        String quality=video.getQualityType().name();

        String logMessage = "[videoToVideoSource]" + " MediaId[" + video.getId() + "]  customData[" + customData + "] drmType[" + drmType.value()+ "]" +" streamingType["+streamingType.value()+"]";
        DrmData drmData;
        // With playlist info, the custom data goes under "dt-custom-data" and the operator data
        // carries the configured country. Without it, the custom data goes under
        // "X-Authentication".
        if(addPlaylistInfo){
            String operator=GvpSessionManager.getGvpConfig().getCountry();
            HboDrmData hboDrmData =new HboDrmData("example-operator",operator);
            drmData = new DrmData( drmType, hboDrmData , licenseServerUrl, "dt-custom-data", customData);
        }else{
            drmData = new DrmData( drmType,  licenseServerUrl, "X-Authentication", customData);
        }
        // Playlist options are attached only when playlistId is neither null nor empty.
        return playlistId != null && ! playlistId.isEmpty() ? new SessionConfig(drmData,streamingType,quality, AppSettings.instance.getUrlPlaceholder(),playlistId )
                : new SessionConfig(drmData, streamingType, quality );
    }

    // Builds a SessionConfig for each video, keyed by the video url
    public static LinkedHashMap<String, SessionConfig> createSourceMap(List<? extends Video> videoList, String uniapiCustomData,boolean addPlaylist,String playlistId ) {
        // LinkedHashMap keeps the keys in the order of videoList.
        LinkedHashMap<String, SessionConfig> sources = new LinkedHashMap<>();
        if(videoList.size()>0) {
            for (Video video : videoList) {
                String streamUrl = video.getUrl();
                SessionConfig sessionConfig = createSourceWithOptions( video, uniapiCustomData,addPlaylist, playlistId);
                // If two videos share a URL, the later config replaces the earlier one but keeps
                // the first key's position.
                sources.put( streamUrl, sessionConfig);
            }
        }
        return sources;
    }



}
