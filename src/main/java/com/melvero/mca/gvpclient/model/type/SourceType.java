/*
 * Converts recommendation sources to integer codes and back. fromInt scans all constants and
 * returns UNKNOWN when no code matches, e.g. fromInt(5).
 */
package com.melvero.mca.gvpclient.model.type;

public enum SourceType {
    UNKNOWN(0),
    POPULAR(1),
    HIGHRATED(2),
    PERSONAL(3),
    EDITORIAL(4);

    public final int type;

    private SourceType(int type){
        this.type = type;
    }

    public int value(){
        return type;
    }

    public static SourceType fromInt(int i){
        for(SourceType l : SourceType.values()){
            if(l.value() == i)
                return l;
        }
        return SourceType.UNKNOWN;
    }

}
