/*
 * Maps subscription kinds to integer codes 0 to 5 and back. fromInt scans in order and returns
 * UNKNOWN for any code not listed, e.g. 6.
 */
package com.melvero.mca.gvpclient.model.type;

public enum SubscriptionType {
    UNKNOWN(0),
    NORMAL(1),
    FREE(2),
    VOD(3),
    ALLPLAYLISTS(4),
    TIMESHIFT(5);

    public final int value;

    private SubscriptionType(int value){
        this.value = value;
    }

    public int value(){
        return value;
    }

    public static SubscriptionType fromInt(int i){
        for(SubscriptionType l : SubscriptionType.values()){
            if(l.value() == i)
                return l;
        }
        return SubscriptionType.UNKNOWN;
    }

}
