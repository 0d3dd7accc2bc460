/*
 * Subtitle data arrives in the Quadezo-named fields below, and the inherited Subtitle fields are
 * filled from them only by compact, so compact has to run after binding and before the object is
 * read as a plain Subtitle.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.Language;
import com.melvero.mca.gvpclient.model.Subtitle;

import app.gvp.util.ListStringUtils;

/**
 * Subtitle as it comes from Quadezo. compact copies its JSON fields into the inherited Subtitle
 * fields.
 */
@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoSubtitle extends Subtitle
{
	@JsonProperty("Pid")
	public String pid;
	
	@JsonProperty("Title")
	public String title;
	
	@JsonProperty("ShortDescription")
	public String shortDescription;
	
	@JsonProperty("AgeRatingPid")
	public String ageRatingPid;
	
	@JsonProperty("Description")
	public String description;
	
	/**
	 * Left at 0 when the JSON has no AvailableUntil key.
	 */
	@JsonProperty("AvailableUntil")
	public long availableUntil;
	
	@JsonProperty("LanguageCode")
	public String languageCode;
	
	@JsonProperty("IsoLanguageCode")
	public String isoLanguageCode;
	
	@JsonProperty("SubtitleType")
	public String subtitleType;
	
	@JsonProperty("Url")
	public String urlQuadezo;
	
	@JsonProperty("Personal")
	public String personal;

	/**
	 * Does nothing when pid is null, leaving the inherited fields as they were; otherwise each
	 * call overwrites all five and creates a fresh Language object every time.
	 */
	public static void compact(QuadezoSubtitle subtitle)
	{
		if (subtitle.pid != null)
		{
			// The numeric id comes from parsing pid with ListStringUtils.parseId, not from a
			// separate JSON key.
			subtitle.id = ListStringUtils.parseId(subtitle.pid);
			subtitle.language = new Language();
			subtitle.language.code = subtitle.languageCode;
			subtitle.language.isoCode = subtitle.isoLanguageCode;
			subtitle.url = subtitle.urlQuadezo;
			// extension takes the subtitle's Title value, not any part of the URL.
			subtitle.extension = subtitle.title;
		}
	}
	
	@Override
	public String toString() {
		// Prints the inherited url, not urlQuadezo. The two hold the same value only after compact
		// has run.
		return "QuadezoSubtitle [pid=" + pid + ", title=" + title + ", shortDescription=" + shortDescription + ", ageRatingPid=" + ageRatingPid + ", description=" + description + ", availableUntil=" + availableUntil + ", languageCode=" + languageCode + ", isoLanguageCode=" + isoLanguageCode + ", subtitleType=" + subtitleType + ", url=" + url + ", personal=" + personal + "]";
	}
}
