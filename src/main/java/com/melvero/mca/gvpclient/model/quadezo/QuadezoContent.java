/*
 * Plain Jackson holder for one content entry. Each capitalized JSON key maps to a public field,
 * and unknown keys are ignored. Every value except the nested QuadezoAttributes stays a raw
 * string, so Quality, StreamingType and DRMType are not converted to enums here. toString renders
 * the fields as one bracketed line.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The Class Content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoContent {

  /** The pid. */
  @JsonProperty("Pid")
  public String pid;

  /** The title. */
  @JsonProperty("Title")
  public String title;

  /** The publicUrl. */
  @JsonProperty("PublicUrl")
  public String publicUrl;

  /** The Quality. */
  @JsonProperty("Quality")
  public String quality;

  /** The Streaming type. */
  @JsonProperty("StreamingType")
  public String streamingType;

  /** The DRM Type. */
  @JsonProperty("DRMType")
  public String drmType;
  
  /** Short Description. */
  @JsonProperty("ShortDescription")
  public String shortDescription;
  
  /** Age Rating pid. */
  @JsonProperty("AgeRatingPid")
  public String ageRatingPid;

  /** Extension. */
  @JsonProperty("Extension")
  public String extension;

  /** CDN Token Secret Key. */
  @JsonProperty("CdnTokenSecret")
  public String cdnTokenSecret;

  /** Media Type. */
  @JsonProperty("MediaType")
  public String mediaType;

  /** Language List. */
  @JsonProperty("LanguageList")
  public String languageList;
  
  /** Url. */
  @JsonProperty("Url")
  public String url;

  /** Language Code. */
  @JsonProperty("LanguageCode")
  public String languageCode;

  /** ISO Language Code. */
  @JsonProperty("IsoLanguageCode")
  public String isoLanguageCode;

  /** The attributes. */
  @JsonProperty("Attributes")
  public QuadezoAttributes attributes;


	/**
	 * Lists every field except attributes; any new field has to be appended here by hand to show
	 * up.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("QuadezoContent [");
		// StringBuilder writes a null field as the text null, e.g. pid p1 with no title gives
		// QuadezoContent [pid=p1, title=null , publicUrl=null and so on.
		result.append("pid=");
		result.append(pid);
		result.append(", title=");
		result.append(title);
		result.append(" , publicUrl=");
		result.append(publicUrl);
		result.append(" , quality=");
		result.append(quality);
		result.append(" , streamingType=");
		result.append(streamingType);
		result.append(" , drmType=");
		result.append(drmType);
		result.append(" , shortDescription=");
		result.append(shortDescription);
		result.append(" , ageRatingPid=");
		result.append(ageRatingPid);
		result.append(" , extension=");
		result.append(extension);
		result.append(" , cdnTokenSecret=");
		result.append(cdnTokenSecret);
		result.append(" , mediaType=");
		result.append(mediaType);
		result.append(" , languageList=");
		result.append(languageList);
		// Separators are not uniform: most labels start with " , ", this one with " ,", and the
		// last two with ", ".
		result.append(" ,url=");
		result.append(url);
		result.append(", languageCode=");
		result.append(languageCode);
		result.append(", isoLanguageCode=");
		result.append(isoLanguageCode);
		result.append("]");

		return result.toString();
	}
}
