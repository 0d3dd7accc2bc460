/*
 * Groups catalog items read from JSON under a section title and a section type string; compact
 * takes a whole section and works on its item list in one call.
 */
package com.melvero.mca.gvpclient.model.quadezo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuadezoSection {

	@JsonProperty("SectionTitle")
	public String sectionTitle;

	@JsonProperty("SectionType")
	public String sectionType;

	/**
	 * Each element is deserialized as a QuadezoGenericCatalogItem; the list stays null when the
	 * payload has no List property.
	 */
	@JsonProperty("List")
	public List<QuadezoGenericCatalogItem> list;

	/**
	 * Skips a null section and a null or empty list. Otherwise the whole list is passed to
	 * QuadezoGenericCatalogItemKt.compact.
	 */
	public static void compact(QuadezoSection quadezoSection){
		if (quadezoSection != null && quadezoSection.list != null && !quadezoSection.list.isEmpty()){
			QuadezoGenericCatalogItemKt.compact(quadezoSection.list);
		}
	}
    
    /**
     * Prints every item in the list, so the output grows with the section size.
     */
    @Override
    public String toString() {
        return "QuadezoSection{" +
                "sectionTitle='" + sectionTitle + '\'' +
                ", sectionType='" + sectionType + '\'' +
                ", list=" + list +
                '}';
    }

}
