/*
 * Describes a service offered by an instance, including whether the user must accept an agreement
 * and that agreement's text, and converts the raw service type name into a ServiceTypeName on
 * request.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.type.ServiceTypeName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceService {

    @JsonProperty("ID")
    public long id;

    @JsonProperty("Name")
    public String name;

    @JsonProperty("Description")
    public String description;

    @JsonProperty("InstanceId")
    public int instanceId;

    @JsonProperty("ServiceTypeId")
    public int serviceTypeId;

    /**
     * Kept as the raw string; serviceTypeId is stored alongside it with no check that the two
     * agree.
     */
    @JsonProperty("ServiceTypeName")
    public String serviceTypeName;

    @JsonProperty("RequiresUserAgreement")
    public boolean requiresUserAgreement;

    @JsonProperty("UserAgreementText")
    public String userAgreementText;

    public InstanceService() {
    }

    /**
     * Calls ServiceTypeName.fromString on every call instead of storing the result, so the raw
     * string field stays the only stored value.
     */
    public ServiceTypeName getServiceTypeName() {
        return ServiceTypeName.fromString(serviceTypeName);
    }

    @Override
    public String toString() {
        return "InstanceService [id=" + id + ", name=" + name + ", description=" + description + ", instanceId="
                + instanceId + ", serviceTypeId=" + serviceTypeId + ", serviceTypeName=" + serviceTypeName
                + ", requiresUserAgreement=" + requiresUserAgreement + ", userAgreementText=" + userAgreementText + "]";
    }
}
