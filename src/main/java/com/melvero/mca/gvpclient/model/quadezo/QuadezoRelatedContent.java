/*
 * Holds one related-content entry read from JSON, and compact derives its numeric id and relation
 * type from the nested content and the relation string.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.gvp.util.ListStringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoRelatedContent {

	@JsonProperty("Relation")
	public String relation;
	
	@JsonProperty("SourcePid")
	public String sourcePid;

	@JsonProperty("Content")
	public QuadezoContent content;
	
	/**
	 * Stays 0, and type stays null, until compact runs on an entry whose content is non-null.
	 */
	public long id;

	// control params
	public QuadezoRelatedContentType type;

	public static void compact(QuadezoRelatedContent quadezoRelatedContent) {
		if (quadezoRelatedContent.content != null ) {
			// Removes every "_EXTCTH" occurrence from the content pid before parsing, so pids with
			// and without that suffix are parsed from the same text. A null relation string maps
			// to MEDIA.
			String contentPid = quadezoRelatedContent.content.pid.contains("_EXTCTH") ? quadezoRelatedContent.content.pid.replaceAll("_EXTCTH", "") : quadezoRelatedContent.content.pid;
			quadezoRelatedContent.id =  ListStringUtils.parseId(contentPid);
			quadezoRelatedContent.type =  QuadezoRelatedContentType.fromString(quadezoRelatedContent.relation);
		}
	}
	
	@Override
	public String toString() {
		return "QuadezoRelatedContent [relation=" + relation + ", sourcePid=" + sourcePid + " ,content=" + content + "]";
	}
}
