/*
 * Pairs each subscription purchase mode with a string and an integer code. fromString and fromInt
 * scan values() in order and fall back to values()[0], which is UNKNOWN only while it stays
 * declared first.
 */
package com.melvero.mca.gvpclient.model.type;

public enum SubscriptionPurchaseType {
    UNKNOWN("Unknown", 0),
    APIONLY("ApiOnly",1),
    PROVISIONINGONLY("ProvisioningOnly",2),
    BOTH("Both",3);

    public final String value;
    public final int valueInt;

    private SubscriptionPurchaseType(String value, int valueInt){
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
     * Exact, case-sensitive match: "ApiOnly" gives APIONLY, while "apionly" or null gives UNKNOWN
     * since equals on null is false.
     */
    public static SubscriptionPurchaseType fromString(String v){
        try{
            for(SubscriptionPurchaseType p : SubscriptionPurchaseType.values()){
                if(p.value().equals(v))
                    return p;
            }
            return SubscriptionPurchaseType.values()[0];
        } catch(Exception ex){
            return SubscriptionPurchaseType.values()[0];
        }
    }

    /**
     * fromInt(3) gives BOTH; codes outside 0 to 3 give UNKNOWN.
     */
    public static SubscriptionPurchaseType fromInt(int v){
        try{
            for(SubscriptionPurchaseType p : SubscriptionPurchaseType.values()){
                if(p.getIntValue()==v)
                    return p;
            }
            return SubscriptionPurchaseType.values()[0];
        } catch(Exception ex){
            return SubscriptionPurchaseType.values()[0];
        }
    }

}
