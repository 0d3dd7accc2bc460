/*
 * Holds one service enabled for the user, read from JSON. The is-methods classify it by comparing
 * serviceTypeName to ServiceTypeName values, ignoring case.
 */
package com.melvero.mca.gvpclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melvero.mca.gvpclient.model.type.ServiceTypeName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserService {

    @JsonProperty(value = "ID")
    public long id;

    @JsonProperty(value = "Name")
    public String name;

    /**
     * Defaults to the UNKNOWN value so that a payload without ServiceTypeName still leaves
     * non-null text. Every is-method calls equalsIgnoreCase on this field and would throw
     * NullPointerException if it were null.
     */
    @JsonProperty(value = "ServiceTypeName")
    public String serviceTypeName = ServiceTypeName.UNKNOWN.value();

    @JsonProperty(value = "ServiceTypeId")
    public int serviceTypeId;

    @JsonProperty(value = "AgreementAccepted")
    public boolean agreementAccepted;

    @JsonProperty(value = "RequiresUserAgreement")
    public boolean requiresUserAgreement;

    public boolean isAdvancedTVService() {
        // Case-insensitive match, so a name that differs from ADVANCED_TV's value only in letter
        // case still counts. The other is-methods follow the same pattern against their own
        // constant.
        return serviceTypeName.equalsIgnoreCase(ServiceTypeName.ADVANCED_TV.value());
    }

    public boolean isBlockTVoDService() {
        return serviceTypeName.equalsIgnoreCase(ServiceTypeName.BLOCK_TVOD.value());
    }

    public boolean isCPVRService() {
        return serviceTypeName.equalsIgnoreCase(ServiceTypeName.C_PVR.value());
    }

    public boolean isLiveTVService() {
        return serviceTypeName.equalsIgnoreCase(ServiceTypeName.LIVE_TV.value());
    }

    public boolean isNPVRService() {
        return serviceTypeName.equalsIgnoreCase(ServiceTypeName.N_PVR.value());
    }

    @Override
    public String toString() {
        return "UserService{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", serviceTypeId=" + serviceTypeId +
                ", serviceTypeName='" + serviceTypeName + '\'' +
                ", agreementAccepted=" + agreementAccepted +
                ", requiresUserAgreement=" + requiresUserAgreement +
                '}';
    }
}
