/*
 * Maps purchase states between their wire string, their integer code and enum constants. Each
 * constant carries both forms, and fromString and fromInt scan values() in declaration order and
 * return the first match. Any unmatched input yields values()[0], so UNKNOWN must stay declared
 * first.
 */
package com.melvero.mca.gvpclient.model.type;

public enum PurchaseStatusType {
    UNKNOWN("Unknown", 0),
    PENDING("Pending",1),
    FINISHED("Finished",2),
    ERROR("Error",3),
    CANCELLED("Cancelled",4),
    WAITING_PAYMENT("WaitingPayment",5),
    PENDING_OB_ACTIVATION("PendingOBActivation",6),
    PENDING_OB_CANCELLATION("PendingOBCancellation",7),
    CANCELLING("Cancelling",8),
    ACTIVE("Active",9),
    TRIAL("Trial",10),
    PENDING_OB_SYNCHRONIZATION("PendingOBSynchronization",11),
    PENDING_DEVICE_SYNCHRONIZATION("PendingDeviceSynchronization",12),
    CHARGED("Charged",13),
    TO_BE_CANCELLED("ToBeCancelled",14),
    REFUSED("Refused",15),
    FAILED("Failed",16),
    ERROR_IN_CANCELLATION("ErrorInCancellation",17),
    CANCELED_AT_SIA_PENDING_IN_GVP("CanceledAtSiaPendingInGvp",18),
    USER_NOT_AUTHORIZED("UserNotAuthorized",19),
    INVALID_REQUESTED_OPERATION("InvalidRequestedOperation",20);

    /**
     * String form that fromString matches against; the comparison is exact and case-sensitive.
     */
    public final String value;
    public final int valueInt;

    private PurchaseStatusType(String value, int valueInt){
        this.value = value;
        this.valueInt=valueInt;
    }

    public int getIntValue() {
        return valueInt;
    }

    public String value(){
        return value;
    }

    /**
     * Returns the constant whose string equals v, e.g. "Active" gives ACTIVE, while "active" or
     * null gives UNKNOWN because equals on null is false.
     */
    public static PurchaseStatusType fromString(String v){
        try{
            for(PurchaseStatusType p : PurchaseStatusType.values()){
                if(p.value().equals(v))
                    return p;
            }
            return PurchaseStatusType.values()[0];
        } catch(Exception ex){
            return PurchaseStatusType.values()[0];
        }
    }

    /**
     * Linear scan over the integer codes; fromInt(9) gives ACTIVE and fromInt(21) gives UNKNOWN.
     */
    public static PurchaseStatusType fromInt(int v){
        try{
            for(PurchaseStatusType p : PurchaseStatusType.values()){
                if(p.getIntValue()==v)
                    return p;
            }
            return PurchaseStatusType.values()[0];
        } catch(Exception ex){
            return PurchaseStatusType.values()[0];
        }
    }
}
