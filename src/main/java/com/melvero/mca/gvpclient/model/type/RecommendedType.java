/*
 * Converts recommendation kinds to and from integer codes. fromInt scans the constants in order
 * and falls back to UNKNOWN, e.g. fromInt(7) returns UNKNOWN.
 */
package com.melvero.mca.gvpclient.model.type;

public enum RecommendedType {
    UNKNOWN(0),
    MOSTVIEW(1),
    BESTRATED(2),
    PERSONAL(3),
    EDITORIAL(4);

    public final int value;

    private RecommendedType(int value){
        this.value = value;
    }

    public int value(){
        return value;
    }

    public static RecommendedType fromInt(int i){
        for(RecommendedType l : RecommendedType.values()){
            if(l.value() == i)
                return l;
        }
        return RecommendedType.UNKNOWN;
    }


}
