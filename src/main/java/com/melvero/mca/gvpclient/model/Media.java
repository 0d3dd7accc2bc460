/*
 * Models one playable media item, either bound by Jackson from server JSON or converted from a
 * QuadezoContent by getMedia. Quality, DRM, play type and media type are kept as raw int codes.
 * The Video getters turn them into DrmType, QualityType and StreamingType values anew on each
 * call. Stream address, license server and token are read from the nested MediaUrl, and those
 * getters return null while mediaUrl is null.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.interfaces.Video;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoAttributes;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCompatibilityType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContent;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoDrmType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoQualityType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoStreamingType;
import com.melvero.mca.gvpclient.model.type.DrmType;
import com.melvero.mca.gvpclient.model.type.MediaType;
import com.melvero.mca.gvpclient.model.type.QualityType;
import com.melvero.mca.gvpclient.model.type.StreamingType;

import app.gvp.util.ListStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Media item read from server JSON, or built from an QuadezoContent by getMedia. Unknown JSON keys
 * are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Media implements Video, Serializable {
	@JsonProperty("ID")
	public long id;

	/**
	 * Raw codes as the server sends them. Quality, drm, playType and type each stay 0 when their
	 * JSON key is absent.
	 */
	@JsonProperty("Quality")
	public int quality;

	@JsonProperty("DRM")
	public int drm;

	@JsonProperty("PlayTypeValue")
	public int playType; // Ver enumerado StreamingType

	@JsonProperty("Languages")
	public List<Language> languages;

	@JsonProperty("MediaUrl")
	public MediaUrl mediaUrl;
	
	@JsonProperty("Type")
	public int type; // ver MediaType
	
	/**
	 * Carries no JsonProperty and getMedia leaves it null; getLocalMediaFile returns it.
	 */
	public String localMediaUrl;

	/**
	 * Stays 0 unless getMedia finds at least one compatibility type in the attributes.
	 */
	public int compatibilityType;

	/**
	 * Returns null when vid or its pid is null; otherwise it maps each text field of vid to the
	 * matching int code. The new MediaUrl holds only the public url, so getLicenseServerUrl and
	 * getToken give null for media built here.
	 */
	public static Media getMedia(QuadezoContent vid) {
		if (vid != null && vid.pid != null) {
			Media media = new Media();

			media.id = ListStringUtils.parseId(vid.pid);
			media.drm = QuadezoDrmType.fromString(vid.drmType).getIntValue();

			// Nota: de momento no se obtienen ni el token, ni la url de la
			// licencia
			media.mediaUrl = new MediaUrl();
			media.mediaUrl.url = vid.publicUrl;

			media.quality = QuadezoQualityType.fromString(vid.quality).getIntValue();
			media.playType = QuadezoStreamingType.fromString(vid.streamingType).getIntValue();
			media.type = MediaType.fromString(vid.mediaType).value();
			
			// languages stays null, not an empty list, when the list text is null or empty.
			if (vid.languageList != null && !vid.languageList.isEmpty()) {
				// Splits on commas with any spaces around them, so "es , en" gives the codes "es"
				// and "en". Spaces before the first code or after the last one are kept.
				List<String> languageCodes = Arrays.asList(vid.languageList.split("\\s*,\\s*"));

				media.languages = new ArrayList<Language>();
				for (String langItem : languageCodes) {
					Language language = new Language();
					language.code = langItem;
					media.languages.add(language);
				}
			}

			// Only the first entry of the list is converted; later entries are ignored.
			if (vid.attributes != null && vid.attributes.compatibilityType != null
					&& vid.attributes.compatibilityType.size() > 0) {
				// TODO: soporte para multiples valores
					media.compatibilityType = QuadezoCompatibilityType.fromString(vid.attributes.compatibilityType.get(0)).getIntValue();
			}

			return media;
		}

		return null;
	}

	@Override
	public DrmType getDrm() {
		return DrmType.Companion.fromInt(drm);
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getLicenseServerUrl() {
		return (mediaUrl != null ? mediaUrl.licenseServerUrl : null);
	}

	@Override
	public String getLocalMediaFile() {
		return localMediaUrl;
	}

	@Override
	public QualityType getQualityType() {
		return QualityType.Companion.fromInt(quality);
	}

	@Override
	public StreamingType getStreamingType() {
		return StreamingType.Companion.fromInt(playType);
	}

	@Override
	public String getToken() {
		return (mediaUrl != null ? mediaUrl.customData : null);
	}

	@Override
	public String getUrl() {
		return (mediaUrl != null ? mediaUrl.url : null);
	}

	@Override
	public boolean isDtp() {
		// True only when drm maps to DASH_WIDEVINE and the raw playType equals DASHAVC's int
		// value.
		return getDrm() == DrmType.DASH_WIDEVINE && playType == StreamingType.DASHAVC.getValue();
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "Media{" +
				"id=" + id +
				", quality=" + quality +
				", drm=" + drm +
				", playType=" + playType +
				", languages=" + languages +
				", mediaUrl=" + mediaUrl +
				", type=" + type +
				", localMediaUrl='" + localMediaUrl + '\'' +
				", compatibilityType=" + compatibilityType +
				'}';
	}
}
