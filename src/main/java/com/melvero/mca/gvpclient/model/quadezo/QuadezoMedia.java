/*
 * Extends Media with the raw strings a JSON payload carries for one stream, and compact copies
 * them into the inherited Media fields. compact has to run after deserialization and before the
 * Media fields are read. It parses the id from pid, maps the quality, streaming type and media
 * type strings through their lookup enums, and builds language entries from the comma-separated
 * list.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.Language;
import com.melvero.mca.gvpclient.model.Media;
import com.melvero.mca.gvpclient.model.MediaUrl;
import com.melvero.mca.gvpclient.model.type.MovieType;

import app.gvp.util.ListStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoMedia extends Media {

	@JsonProperty("Pid")
	public String pid;

	@JsonProperty("Title")
	public String title;
	
	@JsonProperty("PublicUrl")
	public String publicUrl;

	@JsonProperty("Quality")
	public String qualityStr;
	
	@JsonProperty("StreamingType")
	public String streamingTypeStr;
	
	@JsonProperty("DRMType")
	public String drmTypeStr;
	
	@JsonProperty("LanguageList")
	public String languageStrList;

	@JsonProperty("MediaType")
	public String mediaTypeStr;

    /**
     * Does nothing at all when pid is null. Each call replaces mediaUrl with a new object that
     * holds publicUrl.
     */
    public static void compact(QuadezoMedia media) {
		if (media.pid != null) {
			media.setId(ListStringUtils.parseId(media.pid));
			media.quality = QuadezoDrmType.fromString(media.drmTypeStr).getIntValue();

			media.mediaUrl = new MediaUrl();

			media.mediaUrl.url = media.publicUrl;
			media.quality = QuadezoQualityType.fromString(media.qualityStr).getIntValue();
			media.playType = QuadezoStreamingType.fromString(media.streamingTypeStr).getIntValue();
			media.type = MovieType.fromString(media.mediaTypeStr).value();

            // Without a language list, languages keeps whatever it already held. Example: "es ,
            // en" gives the codes es and en. split drops trailing empty pieces, so "es," yields
            // only es, but a leading comma yields an empty first code.
            if (media.languageStrList != null && !media.languageStrList.isEmpty()) {
                // comma-separated list, whitespace around commas ignored
                List<String> languageList = Arrays.asList(media.languageStrList.split("\\s*,\\s*"));
                media.languages = new ArrayList<>();
                for (String languageAbbr: languageList) {
                    Language language = new Language();
                    language.code = languageAbbr;
                    media.languages.add(language);
                }
            }
		}
    }
    
    @Override
    public String toString() {
        return "QuadezoMedia [pid=" + pid + ", title=" + title + ", quality=" + qualityStr + ", streamingType="
                + streamingTypeStr + ", drmType=" + drmTypeStr + ", languageList=" + languageStrList + ", mediaType="
                + mediaTypeStr + "]";
    }

	
	
}
