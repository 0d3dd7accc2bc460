/*
 * Holds one flag-style tag from JSON: an int type code, a boolean value and a creation time.
 * type() maps the code to TagType, and toString prints the mapped type rather than the raw int.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.type.TagType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag {

    @JsonProperty(value = "Type")
    public int type;

    @JsonProperty(value = "Value")
    public boolean value;

    @JsonProperty(value = "CreationDate")
    public long creationDate;

    @Override
    public String toString() {
        return "Tag [type=" + type() + ", value=" + value + ", creationDate=" + creationDate + "]";
    }

    public TagType type() {
        return TagType.fromInt(this.type);
    }

}
