package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A tag related with a content
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserTag {

    /**
     * Deserialized from ResumeValue as a plain int. Nothing in this class interprets it.
     */
    @JsonProperty(value = "ResumeValue")
    public int resumeValue;

    /**
     * Content to which the tag is related to
     */
    @JsonProperty(value = "TaggedContent")
    public SimpleItem taggedContent;

    /**
     * Id of the content
     */
    @JsonProperty(value = "TaggedContentID")
    public long taggedContentID;

    /**
     * Array rather than List. It is null when the Tags key is absent.
     */
    @JsonProperty(value = "Tags")
    public Tag[] tags;

    /**
     * Id of the user
     */
    @JsonProperty(value = "UserId")
    public long userId;

}
