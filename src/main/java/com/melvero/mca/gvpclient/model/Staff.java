/*
 * Pairs a role code with a Person for one participation in a content. Instances are either
 * deserialized by Jackson or built through the getStaff factories, where the String overload
 * parses the id and delegates to the long overload.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.type.RoleType;

import app.gvp.util.ListStringUtils;

/**
 * A Staff item which describes every person and participation in a content
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Staff {

    @JsonProperty(value = "Role")
    public int role;

    @JsonProperty(value = "Person")
    public Person person;

    /**
     * Stores roleType.value() as the int role, so roleType must not be null; a fresh Person is
     * created on each call.
     */
    public static Staff getStaff(long personId, String personTitle, RoleType roleType) {
        Staff staff = new Staff();
        staff.role = roleType.value();
        Person person = new Person();
        staff.person = person;
        person.id = personId;
        person.title = personTitle;
        return staff;
    }

    public static Staff getStaff(String personId, String personTitle, RoleType roleType) {
        return getStaff(ListStringUtils.parseId(personId), personTitle, roleType);
    }

}
