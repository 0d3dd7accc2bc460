/*
 * Maps provider kinds to integer codes. The codes are not contiguous, so fromInt(2) matches
 * nothing and returns UNKNOWN, while fromInt(3) gives the last constant.
 */
package com.melvero.mca.gvpclient.model.type;

public enum TransparentProviderType {
    UNKNOWN(0),
    HBO(1),
    FOX(3);

    public final int type;

    private TransparentProviderType(int type){
        this.type = type;
    }

    public int value(){
        return type;
    }

    public static TransparentProviderType fromInt(int i){
        for(TransparentProviderType l : TransparentProviderType.values()){
            if(l.value() == i)
                return l;
        }
        return TransparentProviderType.UNKNOWN;
    }
}
